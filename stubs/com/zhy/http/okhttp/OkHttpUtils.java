// Stands in for okhttputils (com.zhy.http.okhttp): GET requests run by OkHttp, their results handed to the callback on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    /**
     * Uses one fixed client with OkHttp defaults, while okhttputils lets initClient supply its
     * own.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /** The request id handed to callbacks; no caller gives one. */
    private static final int ID = 0;

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static class GetBuilder {
        private String url;
        private final Headers.Builder headers = new Headers.Builder();

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public GetBuilder addHeader(String name, String value) {
            headers.add(name, value);
            return this;
        }

        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(url).headers(headers.build()).get().build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /** Runs in the background; the parsed response (a reply other than 2xx is an error) or the error reaches the callback on the main thread. */
        public <T> void execute(Callback<T> callback) {
            // No onBefore or onAfter calls surround the request, unlike okhttputils.
            Handler main = new Handler(Looper.getMainLooper());
            CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    main.post(() -> callback.onError(call, e, ID));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (Response r = response) {
                        if (!r.isSuccessful()) {
                            throw new IOException("HTTP " + r.code() + " for " + request.url());
                        }
                        T result = callback.parseNetworkResponse(r, main, ID);
                        main.post(() -> callback.onResponse(result, ID));
                    } catch (IOException e) {
                        main.post(() -> callback.onError(call, e, ID));
                    }
                }
            });
        }
    }
}
