package com.bravoria.supermanager.api.requests;

/**
 * Body of cancelChangePlayer: the pending change to undo.
 */
public class CancelPlayerRequest {
    private int idUserTeamPlayerChange;

    public CancelPlayerRequest(int idUserTeamPlayerChange) {
        this.idUserTeamPlayerChange = idUserTeamPlayerChange;
    }
}
