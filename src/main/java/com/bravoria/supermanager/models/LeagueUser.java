package com.bravoria.supermanager.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson-mapped league as seen by one user: the league itself, the user's membership and a preview
 * of its members and of the user's teams in it.
 */
public class LeagueUser {
    @SerializedName("league")
    private League league;

    @SerializedName("idUserLeague")
    private int idUserLeague;

    @SerializedName("idUser")
    private String idUser;

    @SerializedName("leagueIdCompetition")
    private int leagueIdCompetition;

    @SerializedName("totalTeams")
    private int totalTeams;

    @SerializedName("users")
    private ArrayList<User> users;

    @SerializedName("usersLeft")
    private int usersLeft;

    @SerializedName("teamPosition")
    private int teamPosition;

    @SerializedName("teams")
    private ArrayList<String> teams;

    @SerializedName("isUserJoined")
    private boolean isUserJoined;

    public League getLeague() {
        return league;
    }

    public int getIdUserLeague() {
        return idUserLeague;
    }

    public String getIdUser() {
        return idUser;
    }

    public int getLeagueIdCompetition() {
        return leagueIdCompetition;
    }

    public int getTotalTeams() {
        return totalTeams;
    }

    public int getUsersLeft() {
        return usersLeft;
    }

    public int getTeamPosition() {
        return teamPosition;
    }

    public boolean isUserJoined() {
        return isUserJoined;
    }

    /**
     * The member preview as JSON, "null" when there is none.
     */
    public String getUsersString() {
        return new Gson().toJson(users);
    }

    /**
     * The names of the user's teams as JSON, "null" when there are none.
     */
    public String getTeamsString() {
        return new Gson().toJson(teams);
    }
}
