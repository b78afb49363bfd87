package com.bravoria.supermanager.api.requests;

/**
 * Body of recoveryPassword: the address the reset mail goes to.
 */
public class RecoveryPasswordRequest {
    private String email;

    public RecoveryPasswordRequest(String email) {
        this.email = email;
    }
}
