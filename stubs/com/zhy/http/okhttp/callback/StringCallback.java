// Stands in for okhttputils' StringCallback: receives a response body as text.
package com.zhy.http.okhttp.callback;

import android.os.Handler;

import java.io.IOException;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response, Handler main, int id) throws IOException {
        return response.body() != null ? response.body().string() : "";
    }
}
