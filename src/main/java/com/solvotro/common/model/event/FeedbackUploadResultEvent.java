/*
 * Event carrying the URL returned by a feedback upload, fixed at construction with no setter.
 */
package com.solvotro.common.model.event;

/**
 * 反馈意见上传结果
 */
public class FeedbackUploadResultEvent {
    private String uploadResultUrl;

    public FeedbackUploadResultEvent(String uploadResultUrl) {
        this.uploadResultUrl = uploadResultUrl;
    }

    public String getUploadResultUrl() {
        return uploadResultUrl;
    }
}
