package com.bravoria.supermanager.api.requests;

/**
 * Body of joinLeague: the code of the private league to join.
 */
public class JoinLeagueRequest {
    private String code;

    public JoinLeagueRequest(String code) {
        this.code = code;
    }
}
