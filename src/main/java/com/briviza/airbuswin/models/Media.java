/*
 * Room entity (per @Entity) holding one media record: remote and local link, modified and
 * downloaded dates, MIME type, size, playback position and duration, a tag, and optional inline
 * image bytes. The full constructor is the one Room can use, and it copies the dates and byte
 * array it is given. The @Ignore constructor builds a Media from an ImageLessMedia plus image
 * bytes supplied separately. The date and image setters copy their input, but the getters return
 * the stored objects themselves.
 */
package com.briviza.airbuswin.models;

import java.io.Serializable;
import java.util.Date;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity
public class Media implements Serializable {

    /**
     * id is the table's primary key, so two Media with the same id map to one row.
     */
    @PrimaryKey
    private int id;
    private String link;
    private String localLink;
    private Date modifiedDate;
    private Date downloadedDate;
    private String mimeType;
    private long size;
    private Integer thumbnailId;
    private byte [] imageData;

    private int currentTime;
    private int duration;
    private String mediaTag;

    /**
     * modifiedDate must not be null, because getTime() is called on it and would throw
     * NullPointerException; downloadedDate and imageData may be null and are then stored as null.
     */
    public Media(final int id, final String link, final Date modifiedDate, final String mimeType, final Date downloadedDate, final Integer thumbnailId, final byte [] imageData, final String localLink, final long size, final int currentTime, final int duration, final String mediaTag) {

        this.id = id;
        this.link = link;
        this.modifiedDate = new Date(modifiedDate.getTime());
        this.size = size;
        this.mimeType = mimeType;
        this.downloadedDate = (downloadedDate == null ? null : new Date(downloadedDate.getTime()));
        this.thumbnailId = thumbnailId;
        this.imageData = imageData != null ? imageData.clone() : null;
        this.localLink = localLink;
        this.currentTime = currentTime;
        this.duration = duration;
        this.mediaTag = mediaTag;
    }

    @Ignore
    public Media(final ImageLessMedia media, final byte [] imageData) {

        if(media != null) {
            this.id = media.getId();
            this.link = media.getLink();
            this.modifiedDate = media.getModifiedDate();
            this.size = media.getSize();
            this.mimeType = media.getMimeType();
            this.downloadedDate = media.getDownloadedDate();
            this.thumbnailId = media.getThumbnailId();
            this.localLink = media.getLocalLink();
            this.currentTime = media.getCurrentTime();
            this.duration = media.getDuration();
            this.mediaTag = media.getMediaTag();
            this.imageData = imageData;
        }
    }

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

    /**
     * A null argument throws NullPointerException here, so this setter cannot clear the modified
     * date.
     */
    public void setModifiedDate(Date modifiedDate) {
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

    /**
     * Unlike setModifiedDate, this setter accepts null and clears the downloaded date.
     */
    public void setDownloadedDate(Date downloadedDate) {
        if(downloadedDate != null) {
            this.downloadedDate = new Date(downloadedDate.getTime());
        }
        else{
            this.downloadedDate = null;
        }
    }

    public Integer getThumbnailId() {
        return thumbnailId;
    }

    public void setThumbnailId(Integer thumbnailId) {
        this.thumbnailId = thumbnailId;
    }

    /**
     * Returns the stored array itself, so a caller that edits it changes this record's image data.
     */
    public byte[] getImageData() {
        return imageData;
    }

    /**
     * A null argument is ignored and the previous bytes stay, so this setter cannot clear the
     * image; a non-null array is cloned, so later edits by the caller do not reach this record.
     */
    public void setImageData(byte[] imageData) {
        if(imageData != null) {
            this.imageData = imageData.clone();
        }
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
