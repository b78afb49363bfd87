/*
 * Holds one match between a local and a visiting team, decoded by Gson from the JSON keys named in
 * SerializedName and only read afterwards through getters. The two image getters turn stored logo
 * file names into full addresses under the logo files base.
 */
package com.bravoria.supermanager.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Match implements Serializable {
    public static String STATUS_FINISHED = "finished";

    @SerializedName("idMatch")
    private int idMatch;

    @SerializedName("idLocalTeam")
    private int idLocalTeam;

    @SerializedName("idVisitorTeam")
    private int idVisitorTeam;

    @SerializedName("datetimeStart")
    private String datetimeStart;

    /**
     * Kept as the server's string; its format is not checked or parsed here.
     */
    @SerializedName("result")
    private String result;

    @SerializedName("status")
    private String status;

    @SerializedName("shortNameLocal")
    private String shortNameLocal;

    @SerializedName("idJourney")
    private int idJourney;

    /**
     * Bound to the imageLocalNegative key, so the field name differs from the JSON name; the same
     * holds for imageVisitor.
     */
    @SerializedName("imageLocalNegative")
    private String imageLocal;

    @SerializedName("shortNameVisitor")
    private String shortNameVisitor;

    @SerializedName("imageVisitorNegative")
    private String imageVisitor;

    public int getIdMatch() {
        return idMatch;
    }

    public String getDatetimeStart() {
        return datetimeStart;
    }

    public String getResult() {
        return result;
    }

    public int getIdLocalTeam() {
        return idLocalTeam;
    }

    public int getIdVisitorTeam() {
        return idVisitorTeam;
    }

    public String getStatus() {
        return status;
    }

    public int getIdJourney() {
        return idJourney;
    }

    public String getShortNameLocal() {
        return shortNameLocal;
    }

    public String getImageLocal() {
        // A null imageLocal gives an address ending in "null", not null.
        return "https://api.example/files/logo/" + imageLocal;
    }

    public String getShortNameVisitor() {
        return shortNameVisitor;
    }

    public String getImageVisitor() {
        return "https://api.example/files/logo/" + imageVisitor;
    }
}
