/*
 * Opens and configures a legacy android.hardware.Camera for portrait preview on a given
 * SurfaceHolder, and supplies the settings the recorder needs. openCamera, or getCamera lazily,
 * opens the camera for cameraFacing. configureCamera then picks the focus mode, the preview and
 * video sizes and the display rotation, and startPreview binds the surface. The parameters field,
 * previewWidth/previewHeight and savedZoom are written during configureCamera and read later by
 * isVideoSizeSupported and zoomCamera, so those calls assume a configured camera. switchCamera
 * flips cameraFacing and reruns the same open, configure and preview sequence, reporting failures
 * through the listener's onError.
 */
package com.solvotro.common.ui.activity.video;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.solvotro.common.utils.AppSettings;
import com.solvotro.common.utils.ScreenUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraController {

    public Activity activity;
    public SurfaceHolder surfaceHolder;
    public VideoRecordListener callback;
    public String tag = CameraController.class.getSimpleName();
    /**
     * These two fields first hold the chosen preview size. chooseBestVideoSize then overwrites
     * them with the video size whenever the camera lists video sizes, so they can differ from the
     * preview size actually applied.
     */
    public int previewWidth;
    public int previewHeight;
    private int cameraFacing = 1; // 1: 使用0号摄像头(后置), 0: 使用前置摄像头
    private Camera camera;
    private Camera.Parameters parameters;
    private int displayOrientation;
    /**
     * This is the zoom level read right after configuration; zoomCamera toggles between this level
     * and one step above it.
     */
    private int savedZoom;

    public CameraController(Activity activity, SurfaceHolder surfaceHolder, VideoRecordListener callback) {
        this.activity = activity;
        this.surfaceHolder = surfaceHolder;
        this.callback = callback;
    }

    /**
     * Returns screen width over height. In portrait, 1080x1920 gives 0.5625, which matches a
     * 1920x1080 camera size because the size loops divide height by width.
     */
    private float getScreenRatio() {
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();
        return (float) width / (float) height;
    }

    /**
     * 选择合适的预览尺寸
     */
    private void chooseBestPreviewSize(Camera.Parameters parameters) {
        if (camera == null) {
            return;
        }
        // 获取所有支持的预览尺寸
        List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
        // 排序预览尺寸，默认降序
        Collections.sort(sizeList, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                // Ties return 0 and Collections.sort is stable, so sizes of equal width keep the
                // order the camera listed them in.
                if (lhs.width > rhs.width) {
                    return -1;
                } else if (lhs.width == rhs.width) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        Camera.Size best = null;
        // Any size whose ratio differs by less than 100 replaces this starting value, so the first
        // listed size normally becomes the initial best.
        float bestBias = 100F;
        float screenRatio = getScreenRatio();
        // 选择与手机屏幕ratio最接近的尺寸
        for (Camera.Size s : sizeList) {
            float ratio = (float) s.height / s.width;
            float bias = Math.abs(ratio - screenRatio);
            // Strict less-than keeps the earliest, and so widest, size among equally close ratios.
            // For example, with a 0.5625 screen both 1920x1080 and 1280x720 score 0, and 1920x1080
            // wins.
            if (bias < bestBias) {
                best = s;
                bestBias = bias;
            }
        }
        // 最佳预览尺寸
        AppSettings.logWarn(tag + "----best.width:" + best.width + "----best.height:" + best.height + "--ratio:" + screenRatio);
        parameters.setPreviewSize(best.width, best.height);
        previewWidth = best.width;
        previewHeight = best.height;
        // This runs after the preview fields are set because the video search prefers a size equal
        // to the preview size.
        chooseBestVideoSize(parameters);
    }

    /**
     * 设置相机预览对焦模式(连续对焦)
     */
    private void setFocusMode(Camera.Parameters parameters) {
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.size() != 0) {
            // 连续对焦
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
        }
    }

    /**
     * 选择合适的录制尺寸
     */
    private void chooseBestVideoSize(Camera.Parameters parameters) {
        if (camera == null) {
            return;
        }
        // 获取所有支持的录制尺寸
        List<Camera.Size> sizeList = parameters.getSupportedVideoSizes();
        // When no separate video sizes are listed, previewWidth/previewHeight keep the preview
        // size.
        if (parameters.getSupportedVideoSizes() == null || parameters.getSupportedVideoSizes().size() == 0) {
            return;
        }
        // 排序录制尺寸，默认降序
        Collections.sort(sizeList, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                if (lhs.width > rhs.width) {
                    return -1;
                } else if (lhs.width == rhs.width) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        Camera.Size best = null;
        float bestBias = 100F;
        float screenRatio = getScreenRatio();
        // 选择与预览尺寸相同的值，否则选择与手机屏幕ratio最接近的尺寸
        for (Camera.Size s : sizeList) {
            // An exact match of the preview size wins at once; otherwise the same closest-ratio
            // rule as the preview search applies.
            if (previewWidth == s.width && previewHeight == s.height) {
                best = s;
                break;
            }
            float ratio = (float) s.height / s.width;
            float bias = Math.abs(ratio - screenRatio);
            if (bias < bestBias) {
                best = s;
                bestBias = bias;
            }
        }
        // This overwrites the fields with the video size; the preview size already placed in
        // parameters is not changed here.
        previewWidth = best.width;
        previewHeight = best.height;
    }

    public void switchCamera() {
        try {
            if (camera == null) {
                return;
            }
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int cameraCount = Camera.getNumberOfCameras();
            AppSettings.logWarn(tag + "---changeCamera--cameraCount:" + cameraCount);
            // Moves to the first camera facing the other way. The old camera is released before
            // opening the new one, and dropped so a failed open leaves no released camera here. If
            // no such camera exists, nothing changes.
            for (int i = 0; i < cameraCount; i++) {
                // 获取指定id(后置、前置)的信息
                Camera.getCameraInfo(i, cameraInfo);
                // cameraFacing changes before the release and open, so a later openCamera or
                // getCamera targets the new side even if Camera.open throws.
                if (cameraFacing == 1) {
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        cameraFacing = 0;
                        camera.stopPreview();
                        camera.release();
                        camera = null;
                        camera = Camera.open(i);
                        configureCamera(camera);
                        startPreview();
                        break;
                    }
                } else if (cameraFacing == 0) {
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        cameraFacing = 1;
                        camera.stopPreview();
                        camera.release();
                        camera = null;
                        camera = Camera.open(i);
                        configureCamera(camera);
                        startPreview();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError();
        }
    }

    /**
     * Checks for an exact width and height match against the sizes cached by configureCamera, so
     * it must follow openCamera. A request for 720x1280 does not match a listed 1280x720.
     */
    public boolean isVideoSizeSupported(int width, int height) {
        boolean result = false;
        List<Camera.Size> videoSizes = parameters.getSupportedVideoSizes();
        if (parameters.getSupportedVideoSizes() == null || parameters.getSupportedVideoSizes().size() == 0) {
            return result;
        }
        for (Camera.Size s : videoSizes) {
            AppSettings.logWarn("-----setVideoSize---s.width:" + s.width + "----s.height:" + s.height);
            if (s.height == height && s.width == width) {
                result = true;
                break;
            }
        }
        return result;
    }

    public int calculateDisplayOrientation(Activity activity) {
        int result;
        // Maps facing to a camera id the same way openCamera does: facing 0 reads id 1, and facing
        // 1 reads id 0.
        int cameraId = (cameraFacing == 0) ? 1 : 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        // Front cameras are mirrored, so the sum is negated: orientation 270 at ROTATION_0 gives
        // (360 - 270) % 360 = 90. For a back camera, orientation 90 at ROTATION_90 gives (90 - 90
        // + 360) % 360 = 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        AppSettings.logWarn(tag + "---resultDegrees:" + result);
        return result;
    }

    public Camera getCamera() {
        if (camera == null) {
            // Opens the camera of the current facing lazily when none is open.
            openCamera();
        }
        return camera;
    }

    /**
     * Gives a fixed recording rotation for portrait use, 270 for the front side and 90 for the
     * back, independent of the current display rotation.
     */
    public int getOrientationHint() {
        return cameraFacing == 0 ? 270 : 90;
    }

    /**
     * 打开相机
     */
    public void openCamera() {
        try {
            // An already open camera is reused and simply reconfigured and restarted.
            if (camera == null) {
                camera = Camera.open(cameraFacing == 0 ? 1 : 0); // 当前朝向的摄像头(默认后置)
            }
            configureCamera(camera);
            startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError();
        }
    }

    /**
     * 设置相机的参数
     */
    public void configureCamera(Camera camera) {
        // Parameters are collected first and applied in one setParameters call, and only then is
        // the display orientation set. The fetched object is kept in the parameters field for
        // isVideoSizeSupported.
        this.parameters = camera.getParameters();
        // 支持连续对焦
        setFocusMode(this.parameters);
        // 设置竖屏显示
        this.parameters.set("orientation", "portrait");
        // 根据当前屏幕尺寸选择预览尺寸
        chooseBestPreviewSize(this.parameters);
        // 保存缩放
        savedZoom = this.parameters.getZoom();
        // 设置相机cameraParam参数
        camera.setParameters(this.parameters);
        // This is recomputed from the facing and the current display rotation on every configure,
        // including after switchCamera.
        displayOrientation = calculateDisplayOrientation(activity);
        // 调节预览显示
        camera.setDisplayOrientation(displayOrientation); // 设置预览角度
    }

    /**
     * 释放相机
     */
    public void releaseCamera() {
        try {
            if (camera != null) {
                // Detaches the surface before stopping and releasing. Nulling camera lets
                // getCamera or openCamera open a fresh one later.
                camera.setPreviewDisplay(null);
                camera.stopPreview();
                camera.release();
                camera = null;
                AppSettings.logWarn(tag + "----camera--release--" + camera);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 放大预览
     */
    public void zoomCamera() {
        try {
            if (camera == null) {
                camera = Camera.open(cameraFacing == 0 ? 1 : 0);
            }
            Camera.Parameters parameters = camera.getParameters();
            int maxZoom = parameters.getMaxZoom();
            int zoom = parameters.getZoom();

            if (parameters.isZoomSupported()) {
                // Works as a two-state toggle with a step of maxZoom / 10 (integer division). With
                // maxZoom 30 and savedZoom 0, zoom goes from 0 to 3, then from 3 back to 0. Any
                // other current zoom is left unchanged, and a maxZoom under 10 gives a step of 0.
                if (savedZoom == zoom) {
                    parameters.setZoom(savedZoom + maxZoom / 10);
                } else {
                    if (zoom == (savedZoom + maxZoom / 10)) {
                        parameters.setZoom(savedZoom);
                    }
                }
                camera.setParameters(parameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError();
        }
    }

    /**
     * 预览相机
     */
    public void startPreview() {
        // Uses the holder passed at construction; an IOException from binding it is reported
        // through onError.
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();  // 开始预览
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError();
        }
    }
}
