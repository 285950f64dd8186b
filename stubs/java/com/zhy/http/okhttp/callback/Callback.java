// Replacement for com.zhy.http.okhttp (okhttputils), which no registry serves; written from this
// project's calls.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Turns a response into T (on okhttp's thread) and hears the outcome (on the main thread).
 */
public abstract class Callback<T> {
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);

    /** Download progress: progress from 0 to 1 of total bytes. */
    public void inProgress(float progress, long total) {
    }
}
