/*
 * Persists with Realm a flat snapshot of one user's membership in a league, merging fields of a
 * LeagueUser with those of its nested League. loadInfo fills the snapshot, keeping the member
 * users and teams as JSON text, and getUsers and getTeams decode that text with Gson on each call.
 * getLeague rebuilds only a partial League from the stored name and code. loadInfo never assigns
 * idLeague, the primary key, so the key has to be supplied when the object is created.
 */
package com.bravoria.supermanager.persistence;

import com.bravoria.supermanager.models.League;
import com.bravoria.supermanager.models.LeagueUser;
import com.bravoria.supermanager.models.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class LeagueRealm extends RealmObject {

    /**
     * Primary key; queries refer to it through the ID constant.
     */
    @PrimaryKey
    private int idLeague;
    private String idUser;
    private int idUserLeague;
    private int leagueIdCompetition;
    private String name;
    private int maxTeam;
    private int maxUserTeam;
    private boolean isPrivate;
    private String datetime;
    private int changes;
    private int initialAmount;
    private String code;
    private boolean isSponsor;
    private int usersLeft;
    private int totalTeams;
    private int teamPosition;
    /**
     * JSON text of the member list, decoded by getUsers; teams below holds a JSON array of strings
     * decoded by getTeams.
     */
    private String users;
    private String teams;
    private String urlImage;
    private boolean isUserJoined;

    /**
     * Realm queries name fields as strings, so this value has to match the idLeague field name
     * exactly or queries fail at runtime.
     */
    public final static String ID = "idLeague";

    /**
     * Name and code start empty so getLeague passes non-null values before loadInfo runs;
     * isUserJoined starts true.
     */
    public LeagueRealm() {
        name = "";
        code = "";
        isUserJoined = true;
    }

    /**
     * Copies everything except idLeague. info.getLeague() is called for each league field, so a
     * LeagueUser without a League throws NullPointerException on the first such call. On a
     * Realm-managed instance these assignments write live data, which Realm permits only inside a
     * write transaction.
     */
    public void loadInfo(LeagueUser info) {
        this.idUserLeague = info.getIdUserLeague();
        this.idUser = info.getIdUser();
        this.name = info.getLeague().getName();
        this.maxTeam = info.getLeague().getMaxTeam();
        this.maxUserTeam = info.getLeague().getMaxUserTeam();
        this.isPrivate = info.getLeague().isPrivate();
        this.datetime = info.getLeague().getDatetime();
        this.changes = info.getLeague().getChanges();
        this.initialAmount = info.getLeague().getInitialAmount();
        this.code = info.getLeague().getCode();
        this.isSponsor = info.getLeague().isSponsor();
        this.totalTeams = info.getTotalTeams();
        this.users = info.getUsersString();
        this.usersLeft = info.getUsersLeft();
        this.teamPosition = info.getTeamPosition();
        this.teams = info.getTeamsString();
        this.urlImage = info.getLeague().getUrlImage();
        this.isUserJoined = info.isUserJoined();
        this.leagueIdCompetition = info.getLeagueIdCompetition();
    }

    /**
     * Returns a new, unmanaged League carrying only name and code; all its other fields keep
     * League's own defaults.
     */
    public League getLeague() {
        League league = new League();
        league.setName(this.name);
        league.setCode(this.code);
        return league;
    }

    public int getIdLeague() {
        return idLeague;
    }

    public int getIdUserLeague() {
        return idUserLeague;
    }

    public String getIdUser() {
        return idUser;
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

    public int getTotalTeams() {
        return totalTeams;
    }

    public int getUsersLeft() {
        return usersLeft;
    }

    public int getTeamPosition() {
        return teamPosition;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public boolean isUserJoined() {
        return isUserJoined;
    }

    public ArrayList<User> getUsers() {
        // A null string, as before loadInfo or when the source had none, gives an empty list
        // instead of null.
        if (users != null) {
            // The anonymous TypeToken subclass keeps the generic type ArrayList<User>, so Gson
            // builds User elements rather than generic maps.
            Type listType = new TypeToken<ArrayList<User>>() {}.getType();
            return new Gson().fromJson(users, listType);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Each call parses afresh and returns a new list, so editing the result does not change what
     * is stored.
     */
    public ArrayList<String> getTeams() {
        if (teams != null) {
            Type listType = new TypeToken<ArrayList<String>>() {}.getType();
            return new Gson().fromJson(teams, listType);
        } else {
            return new ArrayList<>();
        }
    }

    public int getLeagueIdCompetition() {
        return leagueIdCompetition;
    }

}
