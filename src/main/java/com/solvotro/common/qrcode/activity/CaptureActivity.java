/*
 * Shows the back camera preview on a SurfaceView and decodes QR codes one frame at a time. A
 * one-shot preview callback hands over a frame and the single decode thread tries it. Back on the
 * main thread, the result is either returned to the caller or the next frame is requested. The
 * camera opens only while the activity is resumed and the surface exists, and it is released in
 * onPause.
 */
package com.solvotro.common.qrcode.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solvotro.common.R;
import com.solvotro.common.ui.activity.BaseActivity;
import com.solvotro.common.utils.ToastUtils;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫一扫：从相机预览帧中识别二维码，识别成功后以 10001 返回，结果放在 "Qrcode_Result"
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final int RESULT_CODE_QR_SCAN = 10001;
    public static final String INTENT_EXTRA_KEY_QR_SCAN = "Qrcode_Result";

    private final QRCodeReader reader = new QRCodeReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    // 解码放在单独线程，预览回调只负责取帧
    private final ExecutorService decodeExecutor = Executors.newSingleThreadExecutor();

    private SurfaceHolder surfaceHolder;
    /**
     * True between surfaceCreated and surfaceDestroyed; openCamera needs the surface for
     * setPreviewDisplay.
     */
    private boolean hasSurface;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        initTitleBar(getString(R.string.web_toolbar_scan));
        initComponent();
    }

    @Override
    protected void initViews() {
        SurfaceView surfaceView = findViewById(R.id.preview_view);
        surfaceHolder = surfaceView.getHolder();
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initData() {
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasSurface) {
            openCamera();
        } else {
            // No surface yet, so the camera opens from surfaceCreated instead.
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        // While the surface lives, the callback stays registered and a later onResume opens the
        // camera directly; otherwise it is removed so onResume can add it again without
        // duplicates.
        if (!hasSurface) {
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        decodeExecutor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void openCamera() {
        // Keeps openCamera idempotent, so a repeated call does not try to open a camera this
        // activity already holds.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // Rotates only the on-screen preview for portrait; the frame bytes passed to
            // onPreviewFrame stay in the sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            // One-shot, so a single frame arrives and at most one frame is being decoded at any
            // time.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            closeCamera();
            ToastUtils.showShortToastRes(R.string.capture_camera_error);
            finish();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        // Read here on the main thread, which opened the camera, so the decode thread never
        // touches the camera object.
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decodeExecutor.execute(() -> {
            String text = decodeFrame(data, width, height);
            runOnUiThread(() -> {
                // camera is null after onPause, so a late miss does not re-arm a released camera,
                // while a found text still goes to onDecoded.
                if (text != null) {
                    onDecoded(text);
                } else if (camera != null) {
                    // 没识别到就取下一帧
                    camera.setOneShotPreviewCallback(this);
                }
            });
        });
    }

    /**
     * 识别一帧 NV21 预览数据（亮度平面在前），没有二维码时返回 null
     */
    String decodeFrame(byte[] nv21, int width, int height) {
        // Reads the first width*height bytes as luminance, which in NV21 is the Y plane; a
        // 1280x720 frame gives 921,600 luminance bytes, and the chroma after them is ignored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false);
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Reset after every attempt so no reader state carries over into the next frame.
            reader.reset();
        }
    }

    private void onDecoded(String text) {
        if (isFinishing()) {
            return;
        }
        Intent result = new Intent();
        result.putExtra(INTENT_EXTRA_KEY_QR_SCAN, text);
        setResult(RESULT_CODE_QR_SCAN, result);
        finish();
    }
}
