/*
 * Payment result callback, taking either a result string or a raw activity result.
 */
package com.solvotro.common.webbrower.interactor;

import android.content.Intent;

/**
 * 支付回调
 */
public interface PayCallBack {

    void payResult(String result);

    void payResult(Intent data, int requestCode, int resultCode);
}
