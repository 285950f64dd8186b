// Replacement for com.zhy.http.okhttp (okhttputils), which no registry serves; written from this
// project's calls.
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

/**
 * A callback that hands on the response body as a string.
 */
public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }
}
