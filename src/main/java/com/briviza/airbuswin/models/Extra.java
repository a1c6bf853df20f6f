/*
 * Room entity for an extra item: a title, an int extraVideo value, creation and modification
 * dates, a display order and a downloadable flag. It is also Parcelable; CREATOR rebuilds an
 * instance through the Parcel constructor, which Room ignores. The constructor and the date
 * setters copy the given Dates, while the getters return the internal objects.
 */
package com.briviza.airbuswin.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity
public class Extra implements Parcelable {

    // Fields

    @PrimaryKey
    private int id;
    private String title;
    private int extraVideo;
    private Date creationDate;
    private Date modifiedDate;
    private int order;
    private boolean downloadable;

    // Constructors

    public Extra(int id, String title, int extraVideo, Date creationDate, Date modifiedDate, int order, boolean downloadable) {
        this.id = id;
        this.title = title;
        this.extraVideo = extraVideo;
        this.creationDate = new Date(creationDate.getTime());
        this.modifiedDate = new Date(modifiedDate.getTime());
        this.order = order;
        this.downloadable = downloadable;
    }

    // Constructor from Parcelabel
    @Ignore
    public Extra(Parcel in) {
        // Fields are read in the same order writeToParcel writes them: id, title, extraVideo, the
        // two dates, order and downloadable. Changing the order on one side without the other
        // shifts every later field.
        this.id = in.readInt();
        this.title = in.readString();
        this.extraVideo = in.readInt();
        this.creationDate = (Date) in.readSerializable();
        this.modifiedDate = (Date) in.readSerializable();
        this.order = in.readInt();
        // The Boolean cast and unboxing work because writeToParcel autoboxes a primitive boolean,
        // so the value read back is never null.
        this.downloadable = (Boolean) in.readSerializable();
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getExtraVideo() {
        return extraVideo;
    }

    public void setExtraVideo(int extraVideo) {
        this.extraVideo = extraVideo;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    /**
     * A null argument throws, since getTime is called to copy it; unlike the constructor, this
     * setter replaces only the one date.
     */
    public void setCreationDate(Date creationDate) {
        this.creationDate = new Date(creationDate.getTime());
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = new Date(modifiedDate.getTime());
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    public void setDownloadable(boolean downloadable) {
        this.downloadable = downloadable;
    }

    /*
     * Overridden methods for Parcelabel
     */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeInt(this.extraVideo);
        // The dates are written as Serializable objects, which the Parcel constructor casts back
        // to Date.
        dest.writeSerializable(this.creationDate);
        dest.writeSerializable(this.modifiedDate);
        dest.writeInt(this.order);
        dest.writeSerializable(this.downloadable);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public Extra createFromParcel(Parcel source) {

            return new Extra(source);
        }

        @Override
        public Extra[] newArray(int size) {

            return new Extra[size];
        }
    };
}
