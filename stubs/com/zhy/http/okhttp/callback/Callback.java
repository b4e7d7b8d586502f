// Stands in for okhttputils' Callback: turns a response into T on the request's background thread, then hears the result or the error.
package com.zhy.http.okhttp.callback;

import android.os.Handler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * parseNetworkResponse takes an extra Handler here, unlike okhttputils.
 */
public abstract class Callback<T> {
    /** Called on the request's background thread; {@code main} posts to the main thread. */
    public abstract T parseNetworkResponse(Response response, Handler main, int id) throws IOException;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
