package com.bravoria.supermanager.persistence;

import com.bravoria.supermanager.models.Player;
import com.bravoria.supermanager.models.TeamPlayer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Realm-persisted copy of one of the user's teams, keyed by idUserTeam. The amount is kept as the
 * dotted text TeamPlayer formats, and the squad as JSON decoded on every read.
 */
public class TeamPlayerRealm extends RealmObject {

    @PrimaryKey
    private int idUserTeam;
    private int idCompetition;
    private String nameTeam;
    private String amount;
    private double totalPlayerPoints;
    private int position;
    private boolean isNew;
    private String players;

    public TeamPlayerRealm() {
    }

    /**
     * Copies everything except idUserTeam, the primary key.
     */
    public void loadInfo(TeamPlayer team) {
        this.idCompetition = team.getIdCompetition();
        this.nameTeam = team.getNameTeam();
        this.amount = team.getAmount();
        this.totalPlayerPoints = team.getTotalPlayerPoints();
        this.position = team.getPosition();
        this.isNew = team.isNew();
        this.players = team.getPlayersString();
    }

    public int getIdUserTeam() {
        return idUserTeam;
    }

    public int getIdCompetition() {
        return idCompetition;
    }

    public String getNameTeam() {
        return nameTeam;
    }

    /**
     * Grouped with dots, e.g. "2.500.000".
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public double getTotalPlayerPoints() {
        return totalPlayerPoints;
    }

    public int getPosition() {
        return position;
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * Decodes the squad on each call into a new list, so edits to it are not stored. No squad
     * gives an empty list.
     */
    public ArrayList<Player> getPlayers() {
        if (players != null && !players.equals("null")) {
            Type listType = new TypeToken<ArrayList<Player>>() {}.getType();
            return new Gson().fromJson(players, listType);
        } else {
            return new ArrayList<>();
        }
    }
}
