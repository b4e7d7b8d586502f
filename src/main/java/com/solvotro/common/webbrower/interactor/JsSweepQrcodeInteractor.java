/*
 * Receives the activity result of a QR scan so the returned data can be handled.
 */
package com.solvotro.common.webbrower.interactor;

import android.content.Intent;

public interface JsSweepQrcodeInteractor {
    /**
     * 处理返回的二维码信息。
     */
    void scanningRecult(Intent data, int requestCode, int resultCode);
}
