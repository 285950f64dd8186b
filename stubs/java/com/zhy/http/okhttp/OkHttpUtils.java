// Replacement for com.zhy.http.okhttp (okhttputils), which no registry serves; written from this
// project's calls.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.OkHttpClient;

/**
 * Entry point for requests (get, postString, post form) sent through one shared OkHttpClient,
 * which initClient replaces.
 */
public class OkHttpUtils {
    private static OkHttpClient sClient = new OkHttpClient();

    public static void initClient(OkHttpClient client) {
        sClient = client;
    }

    public static OkHttpClient getOkHttpClient() {
        return sClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
