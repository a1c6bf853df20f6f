package com.briviza.airbuswin.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * Links a catalog element id to an aircraft name. The name is part of the key, so it is never null.
 */
@Entity(primaryKeys = {"catalogElementId", "aircraftName"})
public class CatalogElementAircraft {

    private int catalogElementId;
    @NonNull
    private String aircraftName;

    public CatalogElementAircraft(int catalogElementId, String aircraftName) {
        this.catalogElementId = catalogElementId;
        this.aircraftName = aircraftName;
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

    public String getAircraftName() {
        return aircraftName;
    }

    public void setAircraftName(String aircraftName) {
        this.aircraftName = aircraftName;
    }
}
