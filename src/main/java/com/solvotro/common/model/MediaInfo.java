/*
 * Holder filled field by field through setters; text tags, bitrate and date stay strings, while
 * duration and size are doubles.
 */
package com.solvotro.common.model;

/**
 * Metadata of a media file (MediaUtils): duration in ms, size in MB.
 */
public class MediaInfo {
    private String title;
    private String album;
    private String mime;
    private String artist;
    /**
     * A double, so fractions of a millisecond are kept.
     */
    private double duration;
    private String bitrate;
    private String date;
    /**
     * Megabytes as a double, so a 1.5 MB file is stored as 1.5.
     */
    private double size;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSize(double size) {
        this.size = size;
    }
}
