package com.bravoria.supermanager.api.requests;

import com.google.gson.annotations.SerializedName;

/**
 * Body of doLogout: the refresh token the server revokes.
 */
public class LogoutRequest {
    @SerializedName("refresh_token")
    private String refreshToken;

    public LogoutRequest(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
