// Replacement for com.zhy.http.okhttp (okhttputils), which no registry serves; written from this
// project's calls.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Builds a POST request with a form-encoded body of the added params.
 */
public class PostFormBuilder {
    private String mUrl;
    private final FormBody.Builder mForm = new FormBody.Builder();

    public PostFormBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public PostFormBuilder addParams(String key, String value) {
        mForm.add(key, value);
        return this;
    }

    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(mUrl).post(mForm.build()).build());
    }
}
