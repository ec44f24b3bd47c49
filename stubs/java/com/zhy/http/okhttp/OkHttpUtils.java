// Stand-in for okhttputils (com.zhy.http.okhttp, not served by the registry): starts a form POST
// that is sent through okhttp3 (from the registry).
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

/**
 * Offers only post(); the library also has get(), postString() and getInstance().
 */
public class OkHttpUtils {

    private OkHttpUtils() {
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
