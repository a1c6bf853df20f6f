/*
 * A Room entity for one carousel slide, with a plain getter and setter for each of its five
 * columns; Room rebuilds rows through the only constructor.
 */
package com.briviza.airbuswin.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * A slide of the home carousel: a title over the image of its featured media.
 */
@Entity
public class CarrouselElement {

    // Fields

    @PrimaryKey
    private int id;
    private String title;
    /**
     * Holds a Media id as a plain int with no declared foreign key, so removing that Media row
     * leaves this value pointing at nothing.
     */
    private int featuredMedia;
    /**
     * Stored as epoch milliseconds through the database's DateConverter.
     */
    private Date modifiedDate;
    /**
     * The sort key for CarrouselElementDao.getAll.
     */
    private int order;

    // Constructors

    public CarrouselElement(int id, String title, int featuredMedia, Date modifiedDate, int order) {
        this.id = id;
        this.title = title;
        this.featuredMedia = featuredMedia;
        this.modifiedDate = modifiedDate;
        this.order = order;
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

    public int getFeaturedMedia() {
        return featuredMedia;
    }

    public void setFeaturedMedia(int featuredMedia) {
        this.featuredMedia = featuredMedia;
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
}
