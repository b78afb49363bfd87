package com.bravoria.supermanager.api.requests;

/**
 * Body of joinCompetition: the competition the user joins.
 */
public class JoinCompetitionRequest {
    private int idCompetition;

    public JoinCompetitionRequest(int idCompetition) {
        this.idCompetition = idCompetition;
    }
}
