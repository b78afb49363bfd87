/*
 * Gson builds a Team from JSON through the no-argument constructor. The other two constructors
 * build partial teams in code and leave codeTeam and the four logo fields null. Being
 * Serializable, a Team can travel as a serialized extra.
 */
package com.bravoria.supermanager.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped basketball team. The logos are raw file names; TeamRealm adds the base URL.
 */
public class Team implements Serializable {
    @SerializedName("idTeam")
    private int idTeam;

    @SerializedName("fullName")
    private String fullName;

    @SerializedName("shortName")
    private String shortName;

    @SerializedName("codeTeam")
    private String codeTeam;

    @SerializedName("logoNegative")
    private String logoNegative;

    @SerializedName("logoPositive")
    private String logoPositive;

    @SerializedName("logo48Negative")
    private String logo48Negative;

    @SerializedName("logo48Positive")
    private String logo48Positive;

    /**
     * Gson uses this when it creates a Team from JSON. Fields start at 0 or null until the keys
     * are applied.
     */
    public Team() {}

    /**
     * Builds a team known only by its id, so every name and logo stays null and readers must allow
     * for that.
     */
    public Team(int idTeam) {
        this.idTeam = idTeam;
    }

    public Team(int idTeam, String fullName, String shortName) {
        this.idTeam = idTeam;
        this.fullName = fullName;
        this.shortName = shortName;
    }

    public int getIdTeam() {
        return idTeam;
    }

    public String getFullName() {
        return fullName;
    }

    public String getShortName() {
        return shortName;
    }

    public String getCodeTeam() {
        return codeTeam;
    }

    public String getLogoNegative() {
        return logoNegative;
    }

    public String getLogoPositive() {
        return logoPositive;
    }

    public String getLogo48Negative() {
        return logo48Negative;
    }

    public String getLogo48Positive() {
        return logo48Positive;
    }
}
