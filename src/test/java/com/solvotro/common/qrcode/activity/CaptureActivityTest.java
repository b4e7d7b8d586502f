/*
 * Checks that CaptureActivity decodes a QR code from a camera preview frame and finishes with
 * result code 10001 and the text in the "Qrcode_Result" extra. The frame is built by hand in NV21
 * at the shadow camera's preview size. Decoding completes off the calling thread, so the test
 * polls until the activity finishes.
 */
package com.solvotro.common.qrcode.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.solvotro.common.utils.QrCodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /** An NV21 preview frame of the camera's size with the bitmap in the middle of a white field. */
    private static byte[] nv21(Bitmap picture, int width, int height) {
        // NV21 is a full-size luma plane followed by interleaved chroma at quarter resolution, so
        // a 640×480 frame needs 640*480*3/2 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 255);
        // A chroma value of 128 is neutral, which leaves a plain grey-scale image.
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        // The picture is centred and must fit inside the frame: a 360-pixel code in a 640×480
        // frame starts at left 140 and top 60, while a larger picture would give negative offsets
        // and wrong or out-of-range indexes.
        int left = (width - picture.getWidth()) / 2;
        int top = (height - picture.getHeight()) / 2;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                // The code is black on white, so the red channel alone serves as the luma value.
                frame[(top + y) * width + left + x] = (byte) Color.red(picture.getPixel(x, y));
            }
        }
        return frame;
    }

    @Test
    public void previewFrameWithQrCodeReturns10001AndTheText() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("i1", 1);
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        String text = "https://example.org/sheep?tag=156123456789012";
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();

        activity.onPreviewFrame(nv21(QrCodeUtils.createQrCode(text, 360, 360), size.width, size.height), camera);
        // Waits up to 500 × 10 ms = 5 s, idling the main looper on each pass so that results
        // posted to it are handled.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(10001, shadowOf(activity).getResultCode());
        assertEquals(text, shadowOf(activity).getResultIntent().getStringExtra("Qrcode_Result"));
        camera.release();
    }
}
