// Stands in for the face liveness SDK's detection screen: a plain screen whose outcome a caller delivers.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;
import android.widget.FrameLayout;

import com.baidu.idl.face.platform.FaceStatusEnum;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class FaceLivenessActivity extends Activity {
    /** Set once detection has ended with OK. */
    protected boolean mIsCompletion;
    /** The face image taken (decoded from the first image of the OK outcome), or null. */
    protected byte[] faceImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows an empty layout and opens no camera; the face SDK's screen runs the camera preview
        // and liveness prompts.
        setContentView(new FrameLayout(this));
    }

    /**
     * Test hook: ends detection as the SDK does, on the main thread, with a status, a message and the
     * captured images as Base64 text by name.
     */
    public void deliverOutcome(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        runOnUiThread(() -> onLivenessCompletion(status, message, base64ImageMap));
    }

    /** Called when detection ends; on OK marks completion and takes the first image by name as the face image. */
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        if (status != FaceStatusEnum.OK) {
            return;
        }
        mIsCompletion = true;
        faceImage = null;
        if (base64ImageMap == null) {
            return;
        }
        for (Map.Entry<String, String> e : new TreeMap<>(base64ImageMap).entrySet()) {
            try {
                faceImage = e.getValue() == null ? null : Base64.decode(e.getValue(), Base64.DEFAULT);
            } catch (IllegalArgumentException bad) {
                faceImage = null;
            }
            if (faceImage != null && faceImage.length > 0) {
                return;
            }
        }
        faceImage = null;
    }
}
