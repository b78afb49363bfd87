/*
 * Holds one competition as decoded by Gson, with each field bound to its JSON key through
 * SerializedName, and is Serializable so instances can go through Java serialization. Nearly every
 * value is read-only after decoding; only the team-name list and the journey number can change, by
 * replacing the list, appending to it or setting the number.
 */
package com.bravoria.supermanager.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Competition implements Serializable {
    @SerializedName("idCompetition")
    private int idCompetition;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("urlImage")
    private String urlImage;

    /**
     * A plain journey number under key actualJourney, separate from the Journey object under
     * journeyActual below; setActualJourney changes only this number.
     */
    @SerializedName("actualJourney")
    private int actualJourney;

    @SerializedName("journeyActual")
    private Journey journeyActual;

    @SerializedName("journeyNext")
    private Journey journeyNext;

    @SerializedName("userResult")
    private UserJourneyResult userJourneyResult;

    @SerializedName("teams")
    private ArrayList<String> teams;

    @SerializedName("team")
    private Team team;

    @SerializedName("changes")
    private int changes;

    @SerializedName("messagePopUp")
    private String messagePopUp;

    public int getIdCompetition() {
        return idCompetition;
    }

    public String getName() {
        return name;
    }

    public Journey getJourneyActual() {
        return journeyActual;
    }

    public Journey getJourneyNext() {
        return journeyNext;
    }

    public UserJourneyResult getUserJourneyResult() {
        return userJourneyResult;
    }

    public int getActualJourney() {
        return actualJourney;
    }

    public String getDescription() {
        return description;
    }

    public String getUrlImage() {
        // Prepends the fixed files base to the stored name, so a null urlImage yields a string
        // ending in "null", never null.
        return "https://api.example/files/" + urlImage;
    }

    public ArrayList<String> getTeams() {
        return teams;
    }

    public Team getTeam() {
        return team;
    }

    public void addTeamToTeams(String teamName) {
        // Creates the list on first use, so adding works after decoding JSON without a teams key
        // or after setTeams(null); duplicate names are kept.
        if (teams == null) {
            teams = new ArrayList<>();
        }
        teams.add(teamName);
    }

    public void setTeams(ArrayList<String> teams) {
        this.teams = teams;
    }

    public void setActualJourney(int actualJourney) {
        this.actualJourney = actualJourney;
    }

    public int getPossibleChanges() {
        return changes;
    }

    public String getMessagePopUp() {
        return messagePopUp;
    }
}
