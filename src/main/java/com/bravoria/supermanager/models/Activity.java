/*
 * Read-only holder that Gson fills from the feed reply. With no setters, every value comes from
 * the JSON alone, and a missing key leaves 0 or null.
 */
package com.bravoria.supermanager.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped entry of the competition's activity feed. category is one of "General", "Mercado",
 * "Jornada" or "Logros".
 */
public class Activity {
    @SerializedName("idActivity")
    private int idActivity;

    @SerializedName("category")
    private String category;

    @SerializedName("nameTeam")
    private String nameTeam;

    @SerializedName("description")
    private String description;

    /**
     * Kept as the server's raw string; nothing here parses it.
     */
    @SerializedName("date")
    private String date;

    public int getIdActivity() {
        return idActivity;
    }

    public String getCategory() {
        return category;
    }

    public String getNameTeam() {
        return nameTeam;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }
}
