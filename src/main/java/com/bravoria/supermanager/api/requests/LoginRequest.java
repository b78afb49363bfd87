/*
 * Gson serialises these fields into the token request. The constructor sets only the three user
 * values, while the client pair and grant type come from field initialisers, so every instance
 * carries them.
 */
package com.bravoria.supermanager.api.requests;

import com.bravoria.supermanager.BuildConfig;
import com.google.gson.annotations.SerializedName;

/**
 * OAuth password-grant body of getToken, with the app's client credentials and the device's push
 * token.
 */
public class LoginRequest {
    @SerializedName("client_id")
    private String clientId = BuildConfig.API_CLIENT_ID;

    @SerializedName("client_secret")
    private String clientSecret = BuildConfig.API_CLIENT_SECRET;

    @SerializedName("grant_type")
    private String grantType = "password";

    private String username;
    private String password;
    private String pushToken;

    public LoginRequest(String email, String password, String pushToken) {
        // The email goes under username, the key the password grant reads.
        this.username = email;
        this.password = password;
        this.pushToken = pushToken;
    }
}
