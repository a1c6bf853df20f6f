package com.briviza.airbuswin.models;

/**
 * Links a catalog element id to an aircraft name. It does no validation, so the name may be null.
 */
public class CatalogElementAircraft {

    private int catalogElementId;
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
