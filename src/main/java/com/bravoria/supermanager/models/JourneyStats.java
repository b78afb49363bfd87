package com.bravoria.supermanager.models;

/**
 * One row of a player's journey breakdown: the stat's name, its value as shown and the points it
 * gave.
 */
public class JourneyStats {
    private int points;
    private String value;
    private String name;

    public JourneyStats(int points, String value, String name) {
        this.points = points;
        this.value = value;
        this.name = name;
    }

    public int getPoints() {
        return points;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
