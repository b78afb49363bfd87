/*
 * Holds one user's team in a league as decoded by Gson, read through getters only. Money values
 * are shown through the same int-cast, dot-grouped formatting, and the players list is exposed
 * only as a JSON string re-encoded with Gson.
 */
package com.bravoria.supermanager.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class TeamPlayer implements Serializable {
    @SerializedName("idUserTeam")
    private int idUserTeam;

    @SerializedName("nameTeam")
    private String nameTeam;

    @SerializedName("idUserLeague")
    private int idUserLeague;

    @SerializedName("amount")
    private double amount;

    @SerializedName("totalPlayerPoints")
    private double totalPlayerPoints;

    @SerializedName("position")
    private int position;

    @SerializedName("userAvatar")
    private String userAvatar;

    @SerializedName("username")
    private String username;

    @SerializedName("idCompetition")
    private int idCompetition;

    @SerializedName("arrow")
    private int arrow;

    @SerializedName("players")
    private ArrayList<Player> players;

    @SerializedName("brokerArrow")
    private int brokerArrow;

    @SerializedName("brokerValor")
    private double brokerValor;

    @SerializedName("isNew")
    private boolean isNew;

    public int getIdUserTeam() {
        return idUserTeam;
    }

    public String getNameTeam() {
        return nameTeam;
    }

    public int getIdUserLeague() {
        return idUserLeague;
    }

    public String getAmount() {
        // Truncates to int and swaps US comma grouping for dots: 1500000.75 gives 1.500.000;
        // values beyond the int range clamp at the cast.
        return String.format(Locale.US, "%,d", (int)amount).replace(',', '.');
    }

    public double getTotalPlayerPoints() {
        return totalPlayerPoints;
    }

    public int getPosition() {
        return position;
    }

    public String getUsername() {
        return username;
    }

    public String getUserAvatar() {
        return "https://api.example/files/" + userAvatar;
    }

    public int getIdCompetition() {
        return idCompetition;
    }

    public int getArrow() {
        return arrow;
    }

    public int getBrokerArrow() {
        return brokerArrow;
    }

    public String getPlayersString() {
        // A new Gson per call re-encodes players with the same SerializedName keys, so the text
        // can be decoded back into Player objects; null players gives "null" and an empty list
        // "[]".
        Gson gson = new Gson();
        return gson.toJson(players);
    }

    public String getBrokerValor() {
        // Formatted like getAmount, so 2500.0 gives 2.500.
        return String.format(Locale.US, "%,d", (int)brokerValor).replace(',', '.');
    }

    public boolean isNew() {
        return isNew;
    }
}
