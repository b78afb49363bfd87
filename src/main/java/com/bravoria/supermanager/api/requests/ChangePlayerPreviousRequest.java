package com.bravoria.supermanager.api.requests;

/**
 * Body of changePlayerPrevious: a buy or sell (action, see Player.ACTION_*) that replaces the
 * pending change idUserTeamPlayerChange.
 */
public class ChangePlayerPreviousRequest {
    private int idUserTeam;
    private int idPlayer;
    private int action;
    private int idUserTeamPlayerChange;

    public ChangePlayerPreviousRequest(int idUserTeam, int idPlayer, int action, int idUserTeamPlayerChange) {
        this.idUserTeam = idUserTeam;
        this.idPlayer = idPlayer;
        this.action = action;
        this.idUserTeamPlayerChange = idUserTeamPlayerChange;
    }
}
