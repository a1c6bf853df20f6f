/*
 * Pairs a catalog element with the aircraft names it applies to, as a Parcelable that is not
 * stored by Room. The constructor and the setter copy the given names into a new list, so later
 * changes to the caller's list don't show here, but getAircrafts hands out the internal list. In
 * the Parcel, the element is written first through its own writeToParcel and then the names; the
 * private constructor reads them back in that order.
 */
package com.briviza.airbuswin.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DetailedCatalogElement implements Parcelable {

    // Fields

    private CatalogElement element;
    private List<String> aircrafts;

    // Constructors

    public DetailedCatalogElement(CatalogElement element, List<String> aircrafts) {
        this.element = element;
        this.aircrafts = new ArrayList<>();
        this.aircrafts.addAll(aircrafts);
    }

    private DetailedCatalogElement(Parcel in) {

        // The class loader of CatalogElement is passed so the Parcel can find that class's CREATOR
        // when rebuilding the element.
        this.element = in.readParcelable(CatalogElement.class.getClassLoader());
        this.aircrafts = new ArrayList<>();
        in.readStringList(this.aircrafts);
    }

    /*
     * Getters and setters
     */

    public CatalogElement getElement() {
        return element;
    }

    public void setElement(CatalogElement element) {
        this.element = element;
    }

    public List<String> getAircrafts() {
        return aircrafts;
    }

    public void setAircrafts(List<String> aircrafts) {
        this.aircrafts = new ArrayList<>();
        this.aircrafts.addAll(aircrafts);
    }

    /**
     * Override of the writeToParcel method of Parcelable
     * @param dest    Parcel where to write data
     * @param flags   Flag
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {

        dest.writeParcelable(this.element, flags);
        dest.writeStringList(this.aircrafts);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Necessary field for the class to implement Parcelable
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public DetailedCatalogElement createFromParcel(final Parcel source) {

            return new DetailedCatalogElement(source);
        }

        @Override
        public DetailedCatalogElement[] newArray(final int size) {

            return new DetailedCatalogElement[size];
        }
    };
}
