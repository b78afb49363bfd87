package com.bravoria.supermanager.api.requests;

/**
 * Body of changePlayerNew: a buy or sell (action, see Player.ACTION_*) of a player for a team.
 */
public class ChangePlayerRequestNew {
    private int idUserTeam;
    private int idPlayer;
    private int action;

    public ChangePlayerRequestNew(int idUserTeam, int idPlayer, int action) {
        this.idUserTeam = idUserTeam;
        this.idPlayer = idPlayer;
        this.action = action;
    }
}
