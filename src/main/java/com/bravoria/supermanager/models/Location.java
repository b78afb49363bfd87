package com.bravoria.supermanager.models;

import java.io.Serializable;

/**
 * A province picked in LocationSelectorActivity, passed back under "Location".
 */
public class Location implements Serializable {
    private String name;

    public Location(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
