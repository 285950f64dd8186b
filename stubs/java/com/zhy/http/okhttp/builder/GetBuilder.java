// Replacement for com.zhy.http.okhttp (okhttputils), which no registry serves; written from this
// project's calls.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Builds a GET request; params are added to the URL's query.
 */
public class GetBuilder {
    private HttpUrl.Builder mUrl;

    public GetBuilder url(String url) {
        mUrl = HttpUrl.get(url).newBuilder();
        return this;
    }

    public GetBuilder addParams(String key, String value) {
        mUrl.addQueryParameter(key, value);
        return this;
    }

    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(mUrl.build()).build());
    }
}
