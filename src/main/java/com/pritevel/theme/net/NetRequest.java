/*
 * Sends a POST with the given parameters through OkHttpUtils and returns the response body as a
 * string. The call blocks the calling thread, and any error is thrown to the caller.
 */
package com.pritevel.theme.net;

import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

/**
 * [网络访问类]
 *
 *
 */
public class NetRequest {
    /**
     * [通过post同步获取]
     */
    public static String postSync(String url, Map<String, String> params) throws Exception {
        String json = OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute()
                .body()
                .string();

        return json;
    }
}
