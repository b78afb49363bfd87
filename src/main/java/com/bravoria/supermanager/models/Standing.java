package com.bravoria.supermanager.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped row of a journey's standings shown beside a team's points.
 */
public class Standing {
    @SerializedName("position")
    private int position;

    @SerializedName("nameTeam")
    private String nameTeam;

    @SerializedName("points")
    private double points;

    public int getPosition() {
        return position;
    }

    public String getNameTeam() {
        return nameTeam;
    }

    public double getPoints() {
        return points;
    }
}
