package com.briviza.airbuswin.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A tag of the portal. Its lower-cased name may also name a colour resource, which then colours
 * the documents that carry it.
 */
@Entity
public class Tag implements Parcelable {

    // Fields

    @PrimaryKey
    private int id;
    private String name;

    // Constructors

    public Tag(int id, String name) {
        this.id = id;
        this.name = name;
    }

    // Constructor from Parcelabel
    @Ignore
    public Tag(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
        dest.writeString(this.name);
    }

    public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {

        @Override
        public Tag createFromParcel(Parcel source) {

            return new Tag(source);
        }

        @Override
        public Tag[] newArray(int size) {

            return new Tag[size];
        }
    };
}
