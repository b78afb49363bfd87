package com.bravoria.supermanager.persistence;

import com.bravoria.supermanager.models.PlayerStats;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm-persisted journey entry of a player, keyed by a sequential id and found by playerId. A
 * pointsJourney of -999 means no score (a journey not played yet).
 */
public class PlayerStatsRealm extends RealmObject {

    @PrimaryKey
    private int id;
    private int playerId;
    private double pointsJourney = -999;
    private boolean isLocal;
    private String team;

    public PlayerStatsRealm() {
    }

    /**
     * Copies everything except id, the primary key. The opponent is stored as its logo URL, or
     * null when the entry has none.
     */
    public void loadInfo(PlayerStats stats) {
        this.playerId = stats.getPlayerId();
        this.pointsJourney = stats.getPointsJourney();
        this.isLocal = stats.isLocal();
        this.team = stats.getTeam() == null ? null : stats.getTeamPath();
    }

    public int getId() {
        return id;
    }

    public int getPlayerId() {
        return playerId;
    }

    public double getPointsJourney() {
        return pointsJourney;
    }

    public boolean isLocal() {
        return isLocal;
    }

    /**
     * The opponent's logo URL, or null when there is no opponent.
     */
    public String getTeam() {
        return team;
    }
}
