package com.bravoria.supermanager.api.requests;

/**
 * Body of changeTeam: the user's new favourite team, -1 for none.
 */
public class ChangeTeamRequest {
    private int idTeam;

    public ChangeTeamRequest(int idTeam) {
        this.idTeam = idTeam;
    }
}
