package com.briviza.airbuswin.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * Links a carrousel element id to an aircraft name. The name is part of the key, so it is never
 * null.
 */
@Entity(primaryKeys = {"carrouselElementId", "aircraftName"})
public class CarrouselElementAircraft {

    private int carrouselElementId;
    @NonNull
    private String aircraftName;

    public CarrouselElementAircraft(int carrouselElementId, String aircraftName) {
        this.carrouselElementId = carrouselElementId;
        this.aircraftName = aircraftName;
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

    public String getAircraftName() {
        return aircraftName;
    }

    public void setAircraftName(String aircraftName) {
        this.aircraftName = aircraftName;
    }
}
