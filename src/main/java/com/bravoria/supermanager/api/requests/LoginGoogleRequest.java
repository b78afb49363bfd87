package com.bravoria.supermanager.api.requests;

import com.bravoria.supermanager.BuildConfig;
import com.google.gson.annotations.SerializedName;

/**
 * Body of doLoginRegisterGoogle: the Google id token and address, with the app's client
 * credentials and the device's push token.
 */
public class LoginGoogleRequest {
    @SerializedName("client_id")
    private String clientId = BuildConfig.API_CLIENT_ID;

    @SerializedName("client_secret")
    private String clientSecret = BuildConfig.API_CLIENT_SECRET;

    private String idToken;
    private String email;
    private String pushToken;

    public LoginGoogleRequest(String idToken, String email, String pushToken) {
        this.idToken = idToken;
        this.email = email;
        this.pushToken = pushToken;
    }
}
