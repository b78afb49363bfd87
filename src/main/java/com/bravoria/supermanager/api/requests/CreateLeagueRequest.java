package com.bravoria.supermanager.api.requests;

/**
 * Body of createLeague: the new league's name and whether it is private (joined by code).
 */
public class CreateLeagueRequest {
    private String name;
    private boolean isPrivate;

    public CreateLeagueRequest(String name, boolean isPrivate) {
        this.name = name;
        this.isPrivate = isPrivate;
    }
}
