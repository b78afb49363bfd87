package com.bravoria.supermanager.api.requests;

/**
 * Body of createTeam: the new team's name and its competition.
 */
public class CreateTeamRequest {
    private String nameTeam;
    private int idCompetition;

    public CreateTeamRequest(String nameTeam, int idCompetition) {
        this.nameTeam = nameTeam;
        this.idCompetition = idCompetition;
    }
}
