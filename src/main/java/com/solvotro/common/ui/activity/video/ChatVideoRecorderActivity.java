/*
 * Drives one recording session on top of VideoPlayer, which this screen uses for preview,
 * recording and playback and which reports back through the VideoRecordListener methods here. Two
 * fields carry the state: recording is true between a start tap and the outcome, and a non-null
 * videoPath means a saved clip is waiting to be used or retaken. Taps on the ring call
 * toggleRecording; each outcome callback clears recording through resetRecording, and a success
 * stores the clip and swaps the record controls for retake and use.
 */
package com.solvotro.common.ui.activity.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import com.solvotro.common.R;
import com.solvotro.common.model.event.VideoRecordResultEvent;
import com.solvotro.common.utils.FileHelper;
import com.solvotro.common.utils.ToastUtils;
import com.solvotro.common.view.RecorderVideoProgressBar;

import org.greenrobot.eventbus.EventBus;

/**
 * 小视频录制: records one clip of at most i1 ms with the camera preview on a SurfaceView. The ring is
 * the record button (tap to start, tap again to stop; the maximum duration also stops). A saved clip
 * loops on the same surface until it is retaken or used; using it posts VideoRecordResultEvent with
 * the tag i2, the path and the length in seconds, and closes the screen.
 */
public class ChatVideoRecorderActivity extends Activity implements VideoRecordListener {

    VideoPlayer videoPlayer;
    private RecorderVideoProgressBar recordButton;
    private View switchButton;
    private View retakeButton;
    private View confirmButton;
    /**
     * Milliseconds from extra "i1", 10000 when absent; it also sizes the progress ring.
     */
    private int maxDuration;
    /**
     * Extra "i2" (0 when absent), passed back unchanged in the result event.
     */
    private long shotTag;
    private boolean recording = false;
    private String videoPath;
    /**
     * Whole seconds as given by onRecordSuccess; sent as text in the result event.
     */
    private int videoDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_video_recorder);
        maxDuration = getIntent().getIntExtra("i1", 10000);
        shotTag = getIntent().getLongExtra("i2", 0);

        SurfaceView surfaceView = findViewById(R.id.surface_view);
        recordButton = findViewById(R.id.progress_record);
        switchButton = findViewById(R.id.tv_switch_camera);
        retakeButton = findViewById(R.id.tv_retake);
        confirmButton = findViewById(R.id.tv_confirm);

        videoPlayer = new VideoPlayer(this, surfaceView, maxDuration, recordButton);
        // The callback must be set before the surface exists: surfaceCreated hands it to the camera.
        videoPlayer.setVideoCallback(this);
        surfaceView.getHolder().addCallback(videoPlayer);
        // A double tap on the preview calls zoomCamera.
        surfaceView.setOnTouchListener(new DoubleClickListener(() -> videoPlayer.zoomCamera()));

        recordButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onSingleClick(View v) {
                toggleRecording();
            }
        });
        switchButton.setOnClickListener(v -> videoPlayer.switchCamera());
        retakeButton.setOnClickListener(v -> retake());
        confirmButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onSingleClick(View v) {
                confirm();
            }
        });
        findViewById(R.id.tv_close).setOnClickListener(v -> finish());
    }

    private void toggleRecording() {
        // A saved clip waits for retake or use; without a surface there is no camera yet.
        if (videoPath != null || !videoPlayer.isSurfaceReady()) {
            return;
        }
        if (!recording) {
            recording = true;
            // The camera switch stays hidden for the whole take; resetRecording shows it again.
            // For the ring, 10000 ms gives 100 units; below 100 ms the division gives 0 and
            // Math.max raises it to 1.
            switchButton.setVisibility(View.GONE);
            // The ring advances one unit per 100 ms, so it is full when the maximum duration is reached.
            recordButton.startProgress(Math.max(1, maxDuration / 100));
            videoPlayer.startRecording();
        } else {
            recording = false;
            recordButton.stopProgress();
            // The outcome comes back through onRecordSuccess or onRecordFailed.
            videoPlayer.stopRecording();
        }
    }

    /**
     * Throws away the saved clip and returns to the live camera; the record ring and camera switch
     * come back through showClipButtons(false).
     */
    private void retake() {
        FileHelper.deleteFile(videoPath);
        videoPath = null;
        showClipButtons(false);
        videoPlayer.startCameraPreview();
    }

    /**
     * Does nothing until a clip is saved. The result goes out on the default EventBus before the
     * screen closes, with the duration as a decimal string such as "7".
     */
    private void confirm() {
        if (videoPath == null) {
            return;
        }
        VideoRecordResultEvent event = new VideoRecordResultEvent();
        event.setShotTag(shotTag);
        event.setVideoPath(videoPath);
        event.setVideoDuration(String.valueOf(videoDuration));
        EventBus.getDefault().post(event);
        finish();
    }

    /**
     * true shows only retake and use; false shows only record and switch.
     */
    private void showClipButtons(boolean clip) {
        retakeButton.setVisibility(clip ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(clip ? View.VISIBLE : View.GONE);
        recordButton.setVisibility(clip ? View.GONE : View.VISIBLE);
        switchButton.setVisibility(clip ? View.GONE : View.VISIBLE);
    }

    /**
     * Shared by every outcome callback, so the ring stops filling and the next tap starts a new
     * take.
     */
    private void resetRecording() {
        recording = false;
        recordButton.stopProgress();
        switchButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRecordSuccess(String path, int duration, boolean isTimeUpStop) {
        resetRecording();
        videoPath = path;
        videoDuration = duration;
        showClipButtons(true);
        // A stop by tap plays the clip in VideoPlayer.stopRecording; a stop by time-up does not.
        if (isTimeUpStop) {
            videoPlayer.playVideo(path);
        }
    }

    @Override
    public void onRecordFailed() {
        // No clip is stored, so videoPath stays null and the ring accepts a new take.
        resetRecording();
    }

    @Override
    public void onError() {
        resetRecording();
        // Errors reported while the screen is already closing show no toast.
        if (!isFinishing()) {
            ToastUtils.showShortToastRes(R.string.chat_record_error);
        }
    }

    @Override
    public void onPlayError() {
        // The saved clip and the buttons are left as they are; only a toast is shown.
        ToastUtils.showShortToastRes(R.string.chat_play_error);
    }

    @Override
    protected void onDestroy() {
        // Camera, recorder and player are released before the activity itself is torn down.
        videoPlayer.releaseAllResource();
        super.onDestroy();
    }
}
