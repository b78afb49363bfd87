package com.bravoria.supermanager.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped price prediction of a player, the three figures of its value tab: up 15%, keep and
 * down 15%.
 */
public class ValuePlayer implements Serializable {
    @SerializedName("up15")
    private double up15;

    @SerializedName("keep")
    private double keep;

    @SerializedName("down15")
    private double down15;

    public double getUp15() {
        return up15;
    }

    public void setUp15(double up15) {
        this.up15 = up15;
    }

    public double getKeep() {
        return keep;
    }

    public void setKeep(double keep) {
        this.keep = keep;
    }

    public double getDown15() {
        return down15;
    }

    public void setDown15(double down15) {
        this.down15 = down15;
    }
}
