/*
 * Round-trips a string through QrCodeUtils.createQrCode and the ZXing QRCodeReader to show that
 * the bitmap encodes the exact text, including non-ASCII characters, and that bad input gives
 * null.
 */
package com.solvotro.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrCodeUtilsTest {

    @Test
    public void qrCodeBitmapDecodesToItsText() throws Exception {
        String text = "https://example.com/耳标?id=900123456789012";
        Bitmap bitmap = QrCodeUtils.createQrCode(text, 240, 240);
        int[] pixels = new int[240 * 240];
        // Copies the 240 by 240 bitmap into an ARGB int array, which RGBLuminanceSource takes as
        // input.
        bitmap.getPixels(pixels, 0, 240, 0, 0, 240, 240);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(240, 240, pixels)));
        assertEquals(text, new QRCodeReader().decode(image).getText());
        // An empty text or a zero width gets null instead of a bitmap.
        assertNull(QrCodeUtils.createQrCode("", 240, 240));
        assertNull(QrCodeUtils.createQrCode("x", 0, 240));
    }
}
