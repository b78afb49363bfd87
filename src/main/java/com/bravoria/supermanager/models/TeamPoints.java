package com.bravoria.supermanager.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson-mapped result of one user team in one journey: the squad that played, its total and the
 * journey's standings.
 */
public class TeamPoints {
    @SerializedName("number")
    private int number;

    @SerializedName("playerList")
    private ArrayList<Player> playerList;

    @SerializedName("standing")
    private ArrayList<Standing> standing;

    @SerializedName("totalStats")
    private TotalStats totalStats;

    public int getNumber() {
        return number;
    }

    public ArrayList<Player> getPlayerList() {
        return playerList;
    }

    public ArrayList<Standing> getStanding() {
        return standing;
    }

    public TotalStats getTotalStats() {
        return totalStats;
    }

    /**
     * The team's totals for the journey.
     */
    public static class TotalStats {
        @SerializedName("totalPoints")
        private double totalPoints;

        public double getTotalPoints() {
            return totalPoints;
        }
    }
}
