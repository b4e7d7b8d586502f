/*
 * Records MPEG-4 video with audio from the CameraController's camera into a new timestamped file
 * for each take. startRecording configures a MediaRecorder through prepareRecorder and notes the
 * start time. stopRecording, called by the player or by onInfo when maxDuration elapses, stops the
 * recorder and measures the clip. It then reports success with a rounded duration, or failure,
 * through the listener. The recording flag keeps start and stop paired, and the same file path
 * feeds duration checks, frame capture and deletion of rejected clips.
 */
package com.solvotro.common.ui.activity.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.solvotro.common.R;
import com.solvotro.common.constant.AppConstants;
import com.solvotro.common.utils.AppSettings;
import com.solvotro.common.utils.ImageCompressor;
import com.solvotro.common.utils.DateUtils;
import com.solvotro.common.utils.FileHelper;
import com.solvotro.common.utils.MediaUtils;
import com.solvotro.common.utils.ToastUtils;
import com.solvotro.common.view.RecorderVideoProgressBar;

import java.io.File;
import java.math.BigDecimal;

public class VideoRecorder implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

    public Activity activity;
    public String logTag = VideoRecorder.class.getSimpleName();
    public Camera camera;
    public MediaRecorder recorder;
    public CameraController cameraController;
    public SurfaceHolder surfaceHolder;
    public VideoRecordListener callback;
    private String videoPath;
    private long startTime;
    private long stopTime;
    private RecorderVideoProgressBar progressBar;
    private String frameImagePath = "";
    private boolean recording = false;
    /**
     * Maximum length in milliseconds handed to setMaxDuration; the constructor value replaces the
     * 10000 default.
     */
    private int maxDuration = 10000;

    public VideoRecorder(Activity activity, CameraController cameraController, SurfaceHolder surfaceHolder, VideoRecordListener callback, int maxDuration, RecorderVideoProgressBar progressBar) {
        this.activity = activity;
        this.cameraController = cameraController;
        this.surfaceHolder = surfaceHolder;
        this.callback = callback;
        this.maxDuration = maxDuration;
        this.progressBar = progressBar;
    }

    private boolean isDurationValid(double duration) {
        File videoFile = new File(getVideoPath());
        if (!videoFile.exists()) {
            return false;
        }

        boolean result = true;
        // Clips under one second are rejected, shown in a toast and deleted. A missing file
        // returns false without a toast.
        if (duration < 1) {
            ToastUtils.showShortToastRes(R.string.chat_record_video_small);
            deleteFile(getVideoPath());
            result = false;
        }

        return result;
    }

    private void deleteFile(String filePath) {
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            FileHelper.deleteFile(filePath);
        }
    }

    /**
     * 设置录制视频尺寸
     */
    private void configureVideoSize(MediaRecorder recorder) {
        // Only an exact 1280x720 entry in the camera's video sizes selects that size; otherwise
        // 640x480 is requested.
        if (cameraController.isVideoSizeSupported(1280, 720)) {
            recorder.setVideoSize(1280, 720);
        } else {
            recorder.setVideoSize(640, 480);
        }
    }

    /**
     * 获取视频时长
     */
    public double getVideoDuration() {
        double videoFileLongTime = 0;
        String vLocalPath = getVideoPath();
        double mediaTime = MediaUtils.durationFromPath(vLocalPath);
        // Metadata gives milliseconds, so 3456 becomes 3.456 seconds. A zero result triggers the
        // wall-clock fallback below.
        if (mediaTime != 0) {
            videoFileLongTime = mediaTime / 1000;
            AppSettings.logWarn(logTag + "----getVideoFileLongTime--mediaTime:" + mediaTime + "---result:" + videoFileLongTime);
        }

        if (videoFileLongTime == 0) {
            stopTime = System.currentTimeMillis();
            long dxTime = stopTime - startTime;
            // The fallback uses wall time elapsed since startRecording and also moves the progress
            // bar in tenths of a second. For example, 3456 ms gives progress 34 and a duration of
            // 3.456.
            progressBar.setProgress((int) (dxTime / 100));
            videoFileLongTime = (double) (int) dxTime / 1000;//视频时长
            AppSettings.logWarn(logTag + "----getVideoFileLongTime--result:" + videoFileLongTime + "--dxTime:" + dxTime);
        }
        return videoFileLongTime;
    }

    /**
     * 获取视频存储路径
     */
    public String getVideoPath() {
        return videoPath;
    }

    /**
     * 保存视频截图
     */
    public String saveVideoFrame() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        Bitmap bitmap = retriever.getFrameAtTime();
        // Release failures are only logged, and the frame already fetched is still saved.
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Saves a JPEG with a timestamp name under the frame directory; when no frame is decoded,
        // an empty path is returned.
        if (null != bitmap) {
            frameImagePath = AppConstants.VIDEO_FRAME_DIR + "videoFrame_" + DateUtils.getTimestampKey() + ".jpg";
            ImageCompressor.saveBitmap(bitmap, frameImagePath);
        } else {
            frameImagePath = "";
        }
        return frameImagePath;
    }

    /**
     * 准备录制参数
     */
    public void prepareRecorder() {
        // getCamera may open the camera lazily; returning early leaves recorder unconfigured.
        camera = cameraController.getCamera();
        if (camera == null) {
            return;
        }
        if (recorder == null) {
            recorder = new MediaRecorder();
            // 实现该接口在录制失败时能收到错误回调
            recorder.setOnErrorListener(this);
        } else {
            // An existing recorder is reset to its initial state so it can be configured again.
            recorder.reset();
        }
        // The camera is unlocked so MediaRecorder can use it. Sources are set before the output
        // format, and sizes, rates and encoders after it, in the order MediaRecorder's state
        // machine requires.
        camera.unlock();
        // 音视频输入源
        recorder.setCamera(camera);
        recorder.setPreviewDisplay(surfaceHolder.getSurface());
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // The 480p profile supplies only the bitrate and frame rate; the frame size comes from
        // configureVideoSize.
        CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
        // 配置对应录制尺寸
        configureVideoSize(recorder);
        recorder.setAudioEncodingBitRate(44100);
        // 设置码率
        int bitRate;
        // Video bitrate is capped at 2 * 1024 * 1024 = 2097152 bps. A profile rate of 2500000 is
        // lowered to the cap, while 1500000 passes through unchanged.
        if (profile.videoBitRate > 2 * 1024 * 1024) {
            bitRate = 2 * 1024 * 1024;
            recorder.setVideoEncodingBitRate(bitRate);
        } else {
            bitRate = profile.videoBitRate;
            recorder.setVideoEncodingBitRate(bitRate);
        }
        // 设置帧率
        recorder.setVideoFrameRate(profile.videoFrameRate);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setOrientationHint(cameraController.getOrientationHint());
        // 设置录制时长
        recorder.setMaxDuration(maxDuration);
        // A new file name is built on each prepare, so each take writes its own file and
        // getVideoPath refers to the latest one.
        videoPath = AppConstants.VIDEO_DIR + DateUtils.getTimestampKey() + ".mp4";
        recorder.setOutputFile(videoPath);
        // This listener drives the max-duration stop in onInfo.
        recorder.setOnInfoListener(this);
    }

    /**
     * 释放MediaRecorder资源
     */
    public void releaseRecorder() {
        if (recorder == null) {
            return;
        }
        // The error listener is cleared before release so no callbacks arrive for a released
        // recorder. Nulling the field makes prepareRecorder create a new one.
        recorder.setOnErrorListener(null);
        recorder.release();
        recorder = null;
    }

    public void logVolumes() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int volumeSystem = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        int volumeMusic = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int volumeAlarm = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        int volumeDTMF = audioManager.getStreamVolume(AudioManager.STREAM_DTMF);
        int volumeNotification = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        int volumeRing = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        AppSettings.logWarn(logTag + "---STREAM_SYSTEM:" + volumeSystem + "---STREAM_MUSIC:" + volumeMusic + "--STREAM_ALARM:" + volumeAlarm + "---STREAM_DTMF:" + volumeDTMF + "---STREAM_NOTIFICATION:" + volumeNotification + "---STREAM_RING:" + volumeRing);
    }

    /**
     * 静音各音频流
     */
    public void muteAudio() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // System and music streams are muted, and the others are set to volume 0 with flags 0, so
        // no volume UI is shown.
        audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true); // 静音
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0); // 音量设为0
        audioManager.setStreamVolume(AudioManager.STREAM_DTMF, 0, 0);
        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
        audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
    }

    /**
     * 开始录制
     */
    public void startRecording() {
        // Repeated starts while already recording are ignored.
        if (recording) {
            return;
        }
        try {
            prepareRecorder();
            recorder.prepare();
            recorder.start();
            recording = true;
            // startTime is taken after start succeeds and drives the duration fallback in
            // getVideoDuration.
            startTime = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
            recording = false;
            callback.onError();
        }
    }

    /**
     * 停止录制
     */
    public boolean stopRecording(boolean isTimeUpStop) {
        // stopTime is stamped even when nothing is recording, and false is returned in that case.
        stopTime = System.currentTimeMillis();
        if (recorder == null || !recording) {
            return false;
        }

        boolean result = false;
        try {
            // The error listener and preview are detached before stop. After release the field is
            // nulled so the next start builds a new recorder.
            recorder.setOnErrorListener(null);
            recorder.setPreviewDisplay(null);
            recorder.stop(); // 停止视频的录制
            recorder.reset(); // 重新设置参数 ,如果要录制多个视频文件这时就需要重新设置编码等参数
            recorder.release(); // 释放MediaRecorder的资源
            recorder = null;

            // The duration may come from file metadata or from elapsed time, as computed in
            // getVideoDuration.
            double duration = getVideoDuration();
            boolean durationValid = isDurationValid(duration);
            result = durationValid;
            if (durationValid) {
                // 保留整数
                BigDecimal exact = new BigDecimal(duration);
                // Rounds half up to whole seconds: 2.5 becomes 3, and 1.4 becomes 1.
                double rounded = exact.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
                int videoDuration = (int) rounded;
                // Camera preview is stopped only on success, leaving the surface to the player
                // that shows the clip.
                camera.stopPreview(); // 停止相机的预览功能
                camera.setPreviewDisplay(null); // 设置预览为null
                callback.onRecordSuccess(getVideoPath(), videoDuration, isTimeUpStop);
            } else {
                callback.onRecordFailed();
            }
            AppSettings.logWarn(logTag + "-----stopRecorderVideo---" + durationValid);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            callback.onError();
            deleteFile(getVideoPath());
            callback.onRecordFailed();
            return false;
        } catch (RuntimeException e) {
            e.printStackTrace();
            File videoFile = new File(getVideoPath());
            // A stop failure on a clip longer than a second is reported as an error; a shorter one
            // only gets a retry toast.
            if (videoFile.exists() && getVideoDuration() > 1) {
                callback.onError();
            } else {
                ToastUtils.showShortToastRes(R.string.chat_record_again);
            }
            deleteFile(getVideoPath());
            callback.onRecordFailed();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError();
            deleteFile(getVideoPath());
            callback.onRecordFailed();
            return false;
        } finally {
            // The flag is cleared on every path so a new recording can start.
            recording = false;
        }
        return result;
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        try {
            if (mr != null) {
                // Resets the recorder that reported the error; a failure while resetting goes to
                // onError.
                mr.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError();
        }
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        AppSettings.logWarn(logTag + "----what:" + what + "---extra:" + extra);
        // The max-duration stop passes true so the listener can tell a time-up stop from a manual
        // one.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            // 录制时长到达
            stopRecording(true);
        }
    }
}
