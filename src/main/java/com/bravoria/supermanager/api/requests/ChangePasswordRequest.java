package com.bravoria.supermanager.api.requests;

/**
 * Body of changePassword: the current password and the new one.
 */
public class ChangePasswordRequest {
    private String currentPassword;
    private String newPassword;

    public ChangePasswordRequest(String currentPassword, String newPassword) {
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
    }
}
