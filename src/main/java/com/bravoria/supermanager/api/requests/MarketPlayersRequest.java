/*
 * Holds one filter condition: field competition.idCompetition, operator "=", the given competition
 * id as value, joined with AND.
 */
package com.bravoria.supermanager.api.requests;

public class MarketPlayersRequest {
    private String field = "competition.idCompetition";
    private int value = 1;
    private String operator = "=";
    private String condition = "AND";

    public MarketPlayersRequest(int idCompetition) {
        this.value = idCompetition;
    }
}
