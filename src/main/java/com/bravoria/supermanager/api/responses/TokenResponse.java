package com.bravoria.supermanager.api.responses;

import com.google.gson.annotations.SerializedName;

/**
 * OAuth token reply of the login, Google login and refresh calls.
 */
public class TokenResponse {
    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("refresh_token")
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
