/*
 * Carries a recorded video's file path, its duration as a string and a numeric shot tag. Each
 * starts unset (null or 0) until its setter is called.
 */
package com.solvotro.common.model.event;

public class VideoRecordResultEvent {
    private String videoPath;
    private String videoDuration;
    private long shotTag;


    public long getShotTag() {
        return shotTag;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setShotTag(long shotTag) {
        this.shotTag = shotTag;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
