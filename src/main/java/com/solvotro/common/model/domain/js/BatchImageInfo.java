/*
 * Bean filled through setters from the server reply; only the file and preview addresses can be
 * read back, and the other fields are held as set.
 */
package com.solvotro.common.model.domain.js;

/**
 * One uploaded file as the upload server answers it.
 */
public class BatchImageInfo {
    private String fileUrl;
    private String previewUrl;
    private String bucket;
    private String fileName;
    private String code;
    /**
     * fsize and fileSize are int, so each holds sizes up to 2,147,483,647.
     */
    private int fsize;
    private int fileSize;
    private String key;
    private String hash;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFsize(int fsize) {
        this.fsize = fsize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

}
