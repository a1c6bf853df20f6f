package com.briviza.airbuswin.models;

/**
 * Links a carrousel element id to an aircraft name. It does no validation, so the name may be
 * null.
 */
public class CarrouselElementAircraft {

    private int carrouselElementId;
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
