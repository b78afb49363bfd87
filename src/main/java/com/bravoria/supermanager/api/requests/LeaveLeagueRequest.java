package com.bravoria.supermanager.api.requests;

/**
 * Body of leaveLeague: the user's membership to end.
 */
public class LeaveLeagueRequest {
    private int idUserLeague;

    public LeaveLeagueRequest(int idUserLeague) {
        this.idUserLeague = idUserLeague;
    }
}
