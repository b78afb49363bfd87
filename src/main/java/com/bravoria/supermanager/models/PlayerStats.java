/*
 * Holds one player's stat line for one journey as decoded by Gson, with no setters beyond id and
 * playerId. Most categories come as a pair of fields, a value field with the figure sent by the
 * server and a points field with the points tied to it, each bound to its own JSON key. Two fields
 * start with markers that survive missing keys, because Gson builds the object with the implicit
 * no-argument constructor: valueTimePlayed stays null and pointsJourney stays -999.
 */
package com.bravoria.supermanager.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlayerStats implements Serializable {
    @SerializedName("id")
    private int id;

    /**
     * Bound to key idPlayer, distinct from playerId below, which reads key playerId; setPlayerId
     * changes only the latter, so the two can differ.
     */
    @SerializedName("idPlayer")
    private int idPlayer;

    @SerializedName("nameJourney")
    private String nameJourney;

    @SerializedName("numberJourney")
    private int numberJourney;

    @SerializedName("idJourney")
    private int idJourney;

    /**
     * Bound to key teamNegative; getTeam returns the raw name and getTeamPath the address under
     * the logo base.
     */
    @SerializedName("teamNegative")
    private String team;

    @SerializedName("isLocal")
    private boolean isLocal;

    @SerializedName("playerId")
    private int playerId;

    /**
     * A double, while the other points fields are ints.
     */
    @SerializedName("bonusVictory")
    private double bonusVictory;

    /**
     * Boxed and null by default, so callers must null-check before unboxing; null here means the
     * key was missing or sent as null.
     */
    @SerializedName("valueTimePlayed")
    private Integer valueTimePlayed = null;
    @SerializedName("pointsTimePlayed")
    private int pointsTimePlayed;

    @SerializedName("valuePoints")
    private int valuePoints;
    @SerializedName("pointsPoints")
    private int pointsPoints;

    /**
     * The T2, T3 and TL figures are strings, unlike the other int figures, and are passed through
     * unparsed.
     */
    @SerializedName("valueT2")
    private String valueT2;
    @SerializedName("pointsT2")
    private int pointsT2;

    @SerializedName("valueT3")
    private String valueT3;
    @SerializedName("pointsT3")
    private int pointsT3;

    @SerializedName("valueTL")
    private String valueTL;
    @SerializedName("pointsTL")
    private int pointsTL;

    @SerializedName("valueRebounds")
    private int valueRebounds;
    @SerializedName("pointsRebounds")
    private int pointsRebounds;

    @SerializedName("valueAssists")
    private int valueAssists;
    @SerializedName("pointsAssists")
    private int pointsAssists;

    @SerializedName("valueSteals")
    private int valueSteals;
    @SerializedName("pointsSteals")
    private int pointsSteals;

    @SerializedName("valueTurnover")
    private int valueTurnover;
    @SerializedName("pointsTurnover")
    private int pointsTurnover;

    @SerializedName("valueBlocks")
    private int valueBlocks;
    @SerializedName("pointsBlocks")
    private int pointsBlocks;

    @SerializedName("valueBlocksAgainst")
    private int valueBlocksAgainst;
    @SerializedName("pointsBlocksAgainst")
    private int pointsBlocksAgainst;

    @SerializedName("valueFoul")
    private int valueFoul;
    @SerializedName("pointsFoul")
    private int pointsFoul;

    @SerializedName("valueFoulReceived")
    private int valueFoulReceived;
    @SerializedName("pointsFoulReceived")
    private int pointsFoulReceived;

    @SerializedName("playerPrice")
    private double playerPrice;

    /**
     * When the key is missing this stays -999, which a caller can compare against to tell a
     * missing value from a real score, zero and negatives included.
     */
    @SerializedName("pointsJourney")
    private double pointsJourney = -999;

    public double getPointsJourney() {
        return pointsJourney;
    }

    public String getNameJourney() {
        return nameJourney;
    }

    public String getTeamPath() {
        // A null team yields an address ending in "null", not null.
        return "https://api.example/files/logo/" + team;
    }

    public String getTeam() {
        return team;
    }

    public boolean isLocal() {
        return isLocal;
    }

    /**
     * Apart from playerId, id is the only identifier with a setter; idPlayer and idJourney are
     * fixed once decoded.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPlayerId() {
        return playerId;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public int getNumberJourney() {
        return numberJourney;
    }

    public int getIdJourney() {
        return idJourney;
    }

    public int getIdPlayer() {
        return idPlayer;
    }

    public double getBonusVictory() {
        return bonusVictory;
    }

    public Integer getValueTimePlayed() {
        return valueTimePlayed;
    }

    public int getPointsTimePlayed() {
        return pointsTimePlayed;
    }

    public int getValuePoints() {
        return valuePoints;
    }

    public int getPointsPoints() {
        return pointsPoints;
    }

    public String getValueT2() {
        return valueT2;
    }

    public int getPointsT2() {
        return pointsT2;
    }

    public String getValueT3() {
        return valueT3;
    }

    public int getPointsT3() {
        return pointsT3;
    }

    public String getValueTL() {
        return valueTL;
    }

    public int getPointsTL() {
        return pointsTL;
    }

    public int getValueRebounds() {
        return valueRebounds;
    }

    public int getPointsRebounds() {
        return pointsRebounds;
    }

    public int getValueAssists() {
        return valueAssists;
    }

    public int getPointsAssists() {
        return pointsAssists;
    }

    public int getValueSteals() {
        return valueSteals;
    }

    public int getPointsSteals() {
        return pointsSteals;
    }

    public int getValueTurnover() {
        return valueTurnover;
    }

    public int getPointsTurnover() {
        return pointsTurnover;
    }

    public int getValueBlocks() {
        return valueBlocks;
    }

    public int getPointsBlocks() {
        return pointsBlocks;
    }

    public int getValueBlocksAgainst() {
        return valueBlocksAgainst;
    }

    public int getPointsBlocksAgainst() {
        return pointsBlocksAgainst;
    }

    public int getValueFoul() {
        return valueFoul;
    }

    public int getPointsFoul() {
        return pointsFoul;
    }

    public int getValueFoulReceived() {
        return valueFoulReceived;
    }

    public int getPointsFoulReceived() {
        return pointsFoulReceived;
    }

    /**
     * Returned as the raw double, with none of the dot-grouped formatting that Player's
     * getPriceFormated applies.
     */
    public double getPlayerPrice() {
        return playerPrice;
    }
}
