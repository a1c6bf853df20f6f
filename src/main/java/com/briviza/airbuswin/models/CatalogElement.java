/*
 * Room entity for a catalog element that can also be passed between Android components as a
 * Parcelable. Room builds rows through the seven-argument constructor, while CREATOR rebuilds an
 * element through the Parcel constructor, which Room ignores. writeToParcel and the Parcel
 * constructor must keep the same field order. Dates are copied on the way in so a caller's later
 * change to its Date doesn't alter this element.
 */
package com.briviza.airbuswin.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity
public class CatalogElement implements Parcelable {

    // Fields

    @PrimaryKey
    private int id;
    private String title;
    private String content;
    /**
     * Kept as Integer so a null file id can be stored, although the main constructor takes an int
     * and so always sets a value.
     */
    private Integer catalogFileId;
    private Date creationDate;
    private Date modifiedDate;
    private boolean downloadable;

    // Constructors

    public CatalogElement(int id, String title, String content, int catalogFileId, Date creationDate, Date modifiedDate, boolean downloadable) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.catalogFileId = catalogFileId;
        this.creationDate = new Date(creationDate.getTime());
        this.modifiedDate = new Date(modifiedDate.getTime());
        this.downloadable = downloadable;
    }

    // Constructor from Parcelabel
    @Ignore
    public CatalogElement(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        // The nullable fields are read as Serializable so a null written by writeToParcel comes
        // back as null; each read must follow the write order exactly, or every later field is
        // shifted.
        this.catalogFileId = (Integer) in.readSerializable();
        this.creationDate = (Date) in.readSerializable();
        this.modifiedDate = (Date) in.readSerializable();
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getCatalogFileId() {
        return catalogFileId;
    }

    public void setCatalogFileId(Integer catalogFileId) {
        this.catalogFileId = catalogFileId;
    }

    /**
     * Returns the internal Date itself, not a copy, so a caller that mutates it changes this
     * element.
     */
    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = new Date(creationDate.getTime());
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = new Date(modifiedDate.getTime());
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
        dest.writeString(this.content);
        dest.writeSerializable(this.catalogFileId);
        dest.writeSerializable(this.creationDate);
        dest.writeSerializable(this.modifiedDate);
        // The boolean is autoboxed and written as Serializable, which the Parcel constructor casts
        // back to Boolean and unboxes.
        dest.writeSerializable(this.downloadable);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public CatalogElement createFromParcel(Parcel source) {

            return new CatalogElement(source);
        }

        @Override
        public CatalogElement[] newArray(int size) {

            return new CatalogElement[size];
        }
    };
}
