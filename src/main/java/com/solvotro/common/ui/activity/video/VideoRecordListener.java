package com.solvotro.common.ui.activity.video;

/**
 * 录制/播放回调: what CameraController, VideoRecorder and VideoPlayer report to the recorder screen.
 */
public interface VideoRecordListener {

    /**
     * The camera or the recorder failed (open, preview, start or release).
     */
    void onError();

    /**
     * The recorded clip could not be played back.
     */
    void onPlayError();

    /**
     * A clip of at least 1 second was saved.
     *
     * @param videoPath     the MP4 file
     * @param videoDuration whole seconds, rounded half up
     * @param isTimeUpStop  true when the maximum duration ended the clip
     */
    void onRecordSuccess(String videoPath, int videoDuration, boolean isTimeUpStop);

    /**
     * Stopping gave no usable clip (too short or a recorder error); its file is gone.
     */
    void onRecordFailed();
}
