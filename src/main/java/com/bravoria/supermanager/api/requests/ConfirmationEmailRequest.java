package com.bravoria.supermanager.api.requests;

/**
 * Body of sendConfirmationEmail: the address the confirmation goes to.
 */
public class ConfirmationEmailRequest {
    private String email;

    public ConfirmationEmailRequest(String email) {
        this.email = email;
    }
}
