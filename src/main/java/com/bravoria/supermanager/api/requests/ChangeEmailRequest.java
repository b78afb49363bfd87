package com.bravoria.supermanager.api.requests;

/**
 * Body of changeEmail: the current password and the new address.
 */
public class ChangeEmailRequest {
    private String password;
    private String email;

    public ChangeEmailRequest(String password, String email) {
        this.password = password;
        this.email = email;
    }
}
