package com.bravoria.supermanager.api.requests;

/**
 * Body of changeUsername: the new profile name.
 */
public class ChangeUsernameRequest {
    private String nameProfile;

    public ChangeUsernameRequest(String nameProfile) {
        this.nameProfile = nameProfile;
    }
}
