/*
 * Plain holder, not a Room entity, for a media record's fields without any image data: remote
 * link, local path, size, MIME type, dates, thumbnail id, playback position, duration and tag. It
 * has a single constructor that takes every field. modifiedDate must be non-null and is copied,
 * while downloadedDate may be null and is copied only when present. Getters return the internal
 * Date objects, not copies.
 */
package com.briviza.airbuswin.models;

import java.util.Date;

public class ImageLessMedia {

    // Fields

    private int id;
    private String link;
    private Date modifiedDate;
    private long size;
    private String mimeType;
    private Date downloadedDate;
    /**
     * An Integer, so a media record with no thumbnail can hold null.
     */
    private Integer thumbnailId;
    private String localLink;
    private int currentTime;
    private int duration;
    private String mediaTag;

    // Constructors

    public ImageLessMedia(int id, String link, Date modifiedDate, String mimeType, Date downloadedDate, Integer thumbnailId, String localLink, long size, int currentTime, int duration, String mediaTag) {
        this.id = id;
        this.link = link;
        this.modifiedDate = new Date(modifiedDate.getTime());
        this.size = size;
        this.mimeType = mimeType;
        // A null download date is kept as null instead of being copied; the setter follows the
        // same rule.
        this.downloadedDate = downloadedDate == null ? null : new Date(downloadedDate.getTime());
        this.thumbnailId = thumbnailId;
        this.localLink = localLink;
        this.currentTime = currentTime;
        this.duration = duration;
        this.mediaTag = mediaTag;
    }

    /*
     * Getters and setters
     */

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        // Unlike setDownloadedDate, this setter doesn't accept null, since getTime is called on
        // the argument.
        this.modifiedDate = new Date(modifiedDate.getTime());
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public Date getDownloadedDate() {
        return downloadedDate;
    }

    public void setDownloadedDate(Date downloadedDate) {

        if (downloadedDate != null) {
            this.downloadedDate = new Date(downloadedDate.getTime());
        } else {
            this.downloadedDate = null;
        }
    }

    public Integer getThumbnailId() {
        return thumbnailId;
    }

    public void setThumbnailId(Integer thumbnailId) {
        this.thumbnailId = thumbnailId;
    }

    public String getLocalLink() {
        return localLink;
    }

    public void setLocalLink(String localLink) {
        this.localLink = localLink;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getMediaTag() {
        return mediaTag;
    }

    public void setMediaTag(String mediaTag) {
        this.mediaTag = mediaTag;
    }
}
