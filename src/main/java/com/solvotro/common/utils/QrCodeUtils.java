/*
 * Renders text as a QR code bitmap with ZXing: the public entry fixes encoding options and colors,
 * and the private encoder builds hints, encodes a bit matrix of the requested size and paints each
 * module pixel by pixel.
 */
package com.solvotro.common.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 二维码生成
 */

public class QrCodeUtils {

    /**
     * Black on white, UTF-8, error correction level H and a two-module margin. Returns null for
     * empty data, a size of zero or less or an encode failure.
     */
    public static @androidx.annotation.Nullable Bitmap createQrCode(String data, int widthPix, int heightPix) {
        return encodeQrCode(data, widthPix, heightPix, "UTF-8", "H", "2", Color.BLACK, Color.WHITE);
    }

    /**
     * A null or empty characterSet, errorCorrection or margin is left out of the hints, so ZXing
     * uses its own default for that option.
     */
    private static @androidx.annotation.Nullable Bitmap encodeQrCode(String data, int widthPix, int heightPix, @androidx.annotation.Nullable String characterSet, @androidx.annotation.Nullable String errorCorrection, @androidx.annotation.Nullable String margin, @androidx.annotation.ColorInt int foregroundColor, @androidx.annotation.ColorInt int backgroundColor) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        if (widthPix <= 0 || heightPix <= 0) {
            return null;
        }

        try {
            // All hint values are passed as strings, such as "H" for the error correction level
            // and "2" for the margin.
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            if (!TextUtils.isEmpty(characterSet)) {
                hints.put(EncodeHintType.CHARACTER_SET, characterSet); // 字符转码格式设置
            }
            if (!TextUtils.isEmpty(errorCorrection)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection); // 容错级别设置
            }
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin); // 空白边距设置
            }
            BitMatrix matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // Row-major ARGB array: pixel (col, row) sits at row * widthPix + col, so with width
            // 200 the pixel at column 5, row 3 is index 605; matrix.get takes the column first.
            int[] pixels = new int[widthPix * heightPix];
            for (int row = 0; row < heightPix; row++) {
                for (int col = 0; col < widthPix; col++) {
                    if (matrix.get(col, row)) {
                        pixels[row * widthPix + col] = foregroundColor;
                    } else {
                        pixels[row * widthPix + col] = backgroundColor;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return null;
    }
}
