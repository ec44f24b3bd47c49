// Stand-in for okhttputils (com.zhy.http.okhttp, not served by the registry): sends a form POST
// through one shared okhttp3 client and gives back okhttp3's Response.
package com.zhy.http.okhttp.request;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    /**
     * Every call shares this default client; there are no per-call timeouts or async
     * execute(Callback) as in the library.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final Map<String, String> params;

    public RequestCall(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public Response execute() throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        return CLIENT.newCall(request).execute();
    }
}
