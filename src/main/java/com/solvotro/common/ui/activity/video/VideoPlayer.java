/*
 * Drives one SurfaceView through camera preview, recording and looped playback of the recorded
 * file. surfaceCreated builds the CameraController and VideoRecorder with whatever callback is set
 * at that moment, so setVideoCallback must come first. Recording calls are ignored until the
 * recorder exists. After a valid manual stop the same surface switches to MediaPlayer playback,
 * startCameraPreview switches it back, and releaseAllResource tears down the player, recorder and
 * camera.
 */
package com.solvotro.common.ui.activity.video;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.solvotro.common.R;
import com.solvotro.common.utils.AppSettings;
import com.solvotro.common.view.RecorderVideoProgressBar;

public class VideoPlayer implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener {

    private Handler handler;
    private VideoRecorder recorder;
    private SurfaceHolder surfaceHolder;
    private Activity activity;
    private MediaPlayer mediaPlayer;
    private String logTag = VideoPlayer.class.getSimpleName();
    private SurfaceView surfaceView;
    private CameraController cameraController;
    private int state = 0; // 状态: 0.初始 1.预览 2.播放
    private VideoRecordListener callback;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed or releaseAllResource; read through
     * isSurfaceReady.
     */
    private boolean surfaceReady = false;
    private RecorderVideoProgressBar progressBar;
    private int maxDuration;

    public VideoPlayer(Activity activity, SurfaceView surfaceView, int maxDuration, RecorderVideoProgressBar progressBar) {
        this.surfaceView = surfaceView;
        this.activity = activity;
        this.handler = new Handler();
        this.maxDuration = maxDuration;
        this.progressBar = progressBar;
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        if (cameraController != null) {
            cameraController.switchCamera();
        }
    }

    public boolean isSurfaceReady() {
        return surfaceReady;
    }

    public void playVideo(String path) {
        AppSettings.logWarn(logTag + "----initMediaPlayer--videoPath:" + path);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        state = 2;
        // A call made while already playing keeps the current video, though state is still set to
        // 2.
        if (mediaPlayer.isPlaying()) {
            return;
        }
        try {
            AppSettings.logWarn(logTag + "----initMediaPlayer--mSurfaceHolder:" + surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setLooping(true);
            mediaPlayer.setDataSource(path);
            // Playback starts later in onPrepared. A failure in any setup step reports onPlayError
            // and resets state to 0.
            mediaPlayer.prepareAsync(); // 准备播放器。这种方式为异步模式
            mediaPlayer.setOnPreparedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onPlayError();
            state = 0;
        }
    }

    public void startCameraPreview() {
        try {
            // Releases the player before restarting camera preview on the same holder.
            releasePlayer();
            cameraController.startPreview();
            state = 1;
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError();
            state = 0;
        }
    }

    public void releaseAllResource() {
        AppSettings.logWarn(logTag + "---releaseAllResource--hasSurface:" + surfaceReady);
        try {
            // 释放MediaPlayer
            releasePlayer();
            // 移除Callback
            if (surfaceHolder != null) {
                // Removing this callback stops further surface events from reaching this object.
                // The recorder is then released before the camera it records from.
                surfaceHolder.removeCallback(this);
            }
            if (recorder != null) {
                recorder.releaseRecorder();
            }
            // 释放相机
            cameraController.releaseCamera();
            surfaceView = null;
            surfaceHolder = null;
            surfaceReady = false;
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError();
        }
    }

    public void releasePlayer() {
        if (mediaPlayer == null) {
            return;
        }
        // Stops, detaches the display and releases the player, then nulls it so the next playVideo
        // creates a fresh one.
        mediaPlayer.stop();
        mediaPlayer.setDisplay(null);
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * 放大预览
     */
    public void zoomCamera() {
        cameraController.zoomCamera();
    }

    /**
     * 设置回调
     */
    public void setVideoCallback(VideoRecordListener videoCallback) {
        callback = videoCallback;
    }

    public void startRecording() {
        if (recorder == null) {
            return;
        }
        recorder.startRecording();
    }

    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        // A false result skips playback. Time-up stops go through VideoRecorder.onInfo instead and
        // never start playback here.
        boolean durationValid = recorder.stopRecording(false);
        if (durationValid) {
            playVideo(recorder.getVideoPath());
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp == null) {
            return;
        }
        mp.start(); // 开始播放
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        AppSettings.logWarn(logTag + "-----surfaceChanged----");
        // Only the stored holder is updated; the controller and recorder keep the holder they were
        // built with.
        surfaceHolder = holder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        AppSettings.logWarn(logTag + "-----surfaceCreated----screenWidth");
        try {
            surfaceReady = true;
            surfaceHolder = holder;
            // A new controller and recorder are built on every surface creation. The camera opens
            // here rather than in the constructor because preview needs a live surface.
            cameraController = new CameraController(activity, surfaceHolder, callback);
            cameraController.openCamera();
            state = 1;

            recorder = new VideoRecorder(activity, cameraController, surfaceHolder, callback, maxDuration, progressBar);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the surface is painted black and state returns to 0.
            surfaceView.setBackgroundColor(activity.getResources().getColor(R.color.black));
            callback.onError();
            state = 0;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        AppSettings.logWarn(logTag + "-----surfaceDestroyed----");
        // Only the flag changes here; the camera and player are released by releaseAllResource.
        surfaceReady = false;
    }
}
