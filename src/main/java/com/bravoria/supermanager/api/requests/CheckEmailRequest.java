package com.bravoria.supermanager.api.requests;

/**
 * Body of checkEmail: the address to check before registering.
 */
public class CheckEmailRequest {
    private String email;

    public CheckEmailRequest(String email) {
        this.email = email;
    }
}
