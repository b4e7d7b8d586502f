// Stands in for the one-click login SDK's result callbacks (init, prefetch, auth page, login).
package com.chuanglan.shanyan_sdk.g;

public interface ResultListener {
    void onResult(int code, String result);
}
