/*
 * A Room entity for the alert table that can also be passed between Android components as a
 * Parcel. Room builds rows through the five-argument constructor, since the Parcel constructor is
 * marked @Ignore. The Parcel constructor reads the fields in the exact order writeToParcel writes
 * them.
 */
package com.briviza.airbuswin.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * An alert of the portal, listed in the alerts screen and counted on the drawer badge.
 */
@Entity
public class Alert implements Parcelable {

    // Fields

    @PrimaryKey
    private int id;
    private String title;
    private String content;
    private Date modifiedDate;
    /**
     * The sort key for AlertDao.getAll; the column name is an SQL keyword, which is why that query
     * quotes it.
     */
    private int order;

    // Constructors

    public Alert(int id, String title, String content, Date modifiedDate, int order) {
        // Room fills all five columns from a row through this constructor.
        this.id = id;
        this.title = title;
        this.content = content;
        this.modifiedDate = modifiedDate;
        this.order = order;
    }

    // Constructor from Parcelabel
    @Ignore
    public Alert(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        // The Date travels as a Serializable, so a null date is restored as null.
        this.modifiedDate = (Date) in.readSerializable();
        this.order = in.readInt();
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

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /*
     * Overridden methods for Parcelabel
     */

    @Override
    public int describeContents() {
        // Zero, because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here is the order the Parcel constructor reads back.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeSerializable(this.modifiedDate);
        dest.writeInt(this.order);
    }

    /**
     * Android finds this static CREATOR by name to rebuild Alerts, and arrays of them, from a
     * Parcel.
     */
    public static final Parcelable.Creator<Alert> CREATOR = new Parcelable.Creator<Alert>() {

        @Override
        public Alert createFromParcel(Parcel source) {

            return new Alert(source);
        }

        @Override
        public Alert[] newArray(int size) {

            return new Alert[size];
        }
    };
}
