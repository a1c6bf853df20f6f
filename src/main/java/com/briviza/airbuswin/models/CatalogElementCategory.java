/*
 * Room join entity linking a catalog element id to a category id; the two ids together are the
 * composite primary key, so each element can be tied to a given category only once.
 */
package com.briviza.airbuswin.models;

import androidx.room.Entity;

@Entity(primaryKeys = {"catalogElementId", "categoryId"})
public class CatalogElementCategory {

    private int catalogElementId;
    private int categoryId;

    public CatalogElementCategory(int catalogElementId, int categoryId) {
        this.catalogElementId = catalogElementId;
        this.categoryId = categoryId;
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

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
