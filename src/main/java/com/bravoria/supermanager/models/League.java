/*
 * Holds a league as decoded by Gson, plus a copy constructor that turns a shared league into one
 * user's entry by adding that user's idUserLeague and idUser. The no-argument constructor lets
 * Gson build an instance before filling fields by their SerializedName keys. Only name and code
 * can be changed afterwards; every other value comes from JSON or from the copy.
 */
package com.bravoria.supermanager.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class League implements Serializable {
    @SerializedName("idLeague")
    private int idLeague;

    @SerializedName("name")
    private String name;

    @SerializedName("maxTeam")
    private int maxTeam;

    @SerializedName("maxUserTeam")
    private int maxUserTeam;

    @SerializedName("isPrivate")
    private boolean isPrivate;

    @SerializedName("isSponsor")
    private boolean isSponsor;

    /**
     * Kept as the raw JSON string; nothing here parses it.
     */
    @SerializedName("datetime")
    private String datetime;

    @SerializedName("changes")
    private int changes;

    @SerializedName("initialAmount")
    private int initialAmount;

    @SerializedName("code")
    private String code;

    @SerializedName("urlImage")
    private String urlImage;

    /**
     * Zero and null unless set by JSON or by the copy constructor; no getter here exposes
     * idUserLeague or idUser.
     */
    @SerializedName("idUserLeague")
    private int idUserLeague;

    @SerializedName("idUser")
    private String idUser;

    public League() {}

    public int getIdLeague() {
        return idLeague;
    }

    public String getName() {
        return name;
    }

    public int getMaxTeam() {
        return maxTeam;
    }

    public int getMaxUserTeam() {
        return maxUserTeam;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public String getDatetime() {
        return datetime;
    }

    public int getChanges() {
        return changes;
    }

    public int getInitialAmount() {
        return initialAmount;
    }

    public String getCode() {
        return code;
    }

    public boolean isSponsor() {
        return isSponsor;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * If urlImage is null, the result ends in "null" instead of being null.
     */
    public String getUrlImage() {
        return "https://api.example/files/" + urlImage;
    }

    /**
     * Takes idUserLeague and idUser from the arguments and copies every other league field. league
     * must be non-null or this throws NullPointerException.
     */
    public League(int idUserLeague, String idUser, League league) {
        this.idUserLeague = idUserLeague;
        this.idUser = idUser;
        this.idLeague = league.getIdLeague();
        this.name = league.getName();
        this.maxTeam = league.getMaxTeam();
        this.maxUserTeam = league.getMaxUserTeam();
        this.isPrivate = league.isPrivate;
        this.isSponsor = league.isSponsor;
        this.datetime = league.getDatetime();
        this.changes = league.getChanges();
        this.initialAmount = league.getInitialAmount();
        this.code = league.getCode();
        // Copies the raw field rather than calling getUrlImage(), which would store the already
        // prefixed address and prefix it a second time on the next getUrlImage() call.
        this.urlImage = league.urlImage;
    }
}
