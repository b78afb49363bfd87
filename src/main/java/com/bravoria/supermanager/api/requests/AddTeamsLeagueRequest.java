package com.bravoria.supermanager.api.requests;

import java.util.ArrayList;

/**
 * Body of addTeamsLeague: the user's teams (idUserTeam) to enter into the league the user has
 * joined (idUserLeague).
 */
public class AddTeamsLeagueRequest {
    private int idUserLeague;
    private ArrayList<Integer> idUserTeams;

    public AddTeamsLeagueRequest(int idUserLeague, ArrayList<Integer> idUserTeams) {
        this.idUserLeague = idUserLeague;
        this.idUserTeams = idUserTeams;
    }
}
