/*
 * Room join entity that links a carrousel element id to a tag id; both ids together form the
 * composite primary key, so the same pair can't be stored as two rows.
 */
package com.briviza.airbuswin.models;

import androidx.room.Entity;

@Entity(primaryKeys = {"carrouselElementId", "tagId"})
public class CarrouselElementTag {

    private int carrouselElementId;
    private int tagId;

    public CarrouselElementTag(int carrouselElementId, int tagId) {
        this.carrouselElementId = carrouselElementId;
        this.tagId = tagId;
    }

    /*
     * Getters and setters
     */

    public int getCarrouselElementId() {
        return carrouselElementId;
    }

    public void setCarrouselElementId(int carrouselElementId) {
        this.carrouselElementId = carrouselElementId;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }
}
