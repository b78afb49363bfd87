/*
 * Recovers from rejected requests on the OkHttp client that ApiService builds: it gets a new
 * access token and returns the original request with a Bearer header, so OkHttp retries it once.
 * With no stored access token it logs in with the saved email, password and push token; otherwise
 * it exchanges the stored refresh token. Token calls go through a separate Retrofit client that
 * has neither an authenticator nor the token interceptor. A token reply that is not successful
 * clears the stored tokens and user data and restarts the app.
 */
package com.bravoria.supermanager.api;

import android.content.Context;
import android.content.Intent;

import com.bravoria.supermanager.BuildConfig;
import com.bravoria.supermanager.SuperManagerApp;
import com.bravoria.supermanager.api.requests.LoginRequest;
import com.bravoria.supermanager.api.requests.RefreshTokenRequest;
import com.bravoria.supermanager.api.responses.TokenResponse;
import com.bravoria.supermanager.models.User;
import com.bravoria.supermanager.persistence.PersistenceController;
import com.bravoria.supermanager.utils.SuperManagerPreferences;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiAuthenticator implements Authenticator {

    private Context context;
    private SuperManagerPreferences smPref;

    /**
     * Package-private and built by ApiService for its client; the context serves preferences,
     * persistence and the relaunch.
     */
    ApiAuthenticator(Context context) {
        this.context = context;
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {

        smPref = SuperManagerPreferences.getInstance(context);

        // Counts this response plus every earlier one in its chain. The first 401 gives 1 and
        // fetches a token. If the retried request is also rejected, the count is 2, and returning
        // null makes OkHttp hand that response to the caller.
        if (responseCount(response) >= 2) return null;

        User user = smPref.getUserProfile();
        String password = SuperManagerApp.getInstance().getPreferences().getPassword();
        String email;
        if (user != null) {
            email = user.getEmail();
        } else {
            email = smPref.getEmail();
        }

        // Request bodies carry passwords and tokens, so only request lines are logged
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(logging);

        httpClient.addInterceptor(chain -> {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();

            return chain.proceed(builder.build());
        });
        // This client has no authenticator, so a 401 from the token endpoint cannot re-enter this
        // method. It also has no token interceptor, so no stale Bearer header is sent.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BuildConfig.API_URL)
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiService.Api api = retrofit.create(ApiService.Api.class);

        Call<TokenResponse> call;

        if (smPref.getToken() == null) {
            LoginRequest loginRequest = new LoginRequest(email, password, smPref.getPushToken());
            call = api.getToken(loginRequest);
        } else {
            // Refresh the expired token
            RefreshTokenRequest refreshTokenRequest = new RefreshTokenRequest(smPref.getRefreshToken());
            call = api.refreshToken(refreshTokenRequest);
        }

        try {
            retrofit2.Response<TokenResponse> tokenResponse = call.execute();
            if (tokenResponse.isSuccessful()) {
                //Get new Access Token & Refresh Token
                String accessToken = tokenResponse.body().getAccessToken();
                String refreshToken = tokenResponse.body().getRefreshToken();
                smPref.setToken(accessToken);
                smPref.setRefreshToken(refreshToken);
                //Refresh user info
                smPref.deleteUserInfo();

                //Retry request
                return response.request().newBuilder()
                        .header("Authorization", "Bearer " + accessToken)
                        .build();

            } else {
                // Any token reply outside 2xx ends the session: tokens and persisted user data are
                // wiped, the launch activity is started and the process exits.
                smPref.deleteToken();
                smPref.deleteRefreshToken();

                PersistenceController persistenceController = new PersistenceController();
                persistenceController.clearUserInformationAll(context);

                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                // The flag is needed because the activity is started from the application context,
                // not from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(intent);

                System.exit(0);
            }
        } catch (IOException e) {
        }
        // Reached when the token call throws an I/O error; the original rejected response then
        // goes back to the caller.
        return null;
    }

    private int responseCount(Response response) {
        int result = 1;
        while ((response = response.priorResponse()) != null) result++;
        return result;
    }
}
