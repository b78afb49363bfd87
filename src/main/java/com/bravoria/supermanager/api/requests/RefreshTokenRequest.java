/*
 * Carries one refresh token in the body Gson serialises for a new token pair. The client pair and
 * grant_type come from field initialisers, so only the token differs between instances.
 */
package com.bravoria.supermanager.api.requests;

import com.bravoria.supermanager.BuildConfig;
import com.google.gson.annotations.SerializedName;

/**
 * OAuth refresh-grant body of refreshToken, with the app's client credentials.
 */
public class RefreshTokenRequest {
    @SerializedName("client_id")
    private String clientId = BuildConfig.API_CLIENT_ID;

    @SerializedName("client_secret")
    private String clientSecret = BuildConfig.API_CLIENT_SECRET;

    @SerializedName("grant_type")
    private String grantType = "refresh_token";

    @SerializedName("refresh_token")
    private String refreshToken;

    public RefreshTokenRequest(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
