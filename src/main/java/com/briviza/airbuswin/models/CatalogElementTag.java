/*
 * Room join entity that ties a catalog element id to a tag id, using both ids as its composite
 * primary key, so a given element and tag can't be linked twice.
 */
package com.briviza.airbuswin.models;

import androidx.room.Entity;

@Entity(primaryKeys = {"catalogElementId", "tagId"})
public class CatalogElementTag {

    private int catalogElementId;
    private int tagId;

    public CatalogElementTag(int catalogElementId, int tagId) {
        this.catalogElementId = catalogElementId;
        this.tagId = tagId;
    }

    /*
     * Getters and setters
     */

    public int getCatalogElementId() {
        return catalogElementId;
    }

    public void setCatalogElementId(int catalogElementId) {
        this.catalogElementId = catalogElementId;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }
}
