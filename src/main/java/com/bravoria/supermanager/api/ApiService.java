/*
 * Builds the Retrofit instance the app uses to reach the fantasy API and declares its endpoints as
 * a Retrofit interface. Each call passes through a logging interceptor. Just before the request is
 * sent, ApiInterceptor stamps it with the JSON content type and the stored access token. A 401
 * reply goes to ApiAuthenticator, which obtains a token and retries once. Callers get the
 * interface from getApi, and callbacks of enqueued calls run on the Android main thread.
 */
package com.bravoria.supermanager.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bravoria.supermanager.BuildConfig;
import com.bravoria.supermanager.SuperManagerApp;
import com.bravoria.supermanager.api.requests.AddTeamsLeagueRequest;
import com.bravoria.supermanager.api.requests.CancelPlayerRequest;
import com.bravoria.supermanager.api.requests.ChangeEmailRequest;
import com.bravoria.supermanager.api.requests.ChangeLocationRequest;
import com.bravoria.supermanager.api.requests.ChangePasswordRequest;
import com.bravoria.supermanager.api.requests.ChangePlayerPreviousRequest;
import com.bravoria.supermanager.api.requests.ChangePlayerRequestNew;
import com.bravoria.supermanager.api.requests.ChangeTeamRequest;
import com.bravoria.supermanager.api.requests.ChangeUsernameRequest;
import com.bravoria.supermanager.api.requests.CheckEmailRequest;
import com.bravoria.supermanager.api.requests.ConfirmationEmailRequest;
import com.bravoria.supermanager.api.requests.CreateLeagueRequest;
import com.bravoria.supermanager.api.requests.CreateProfileRequest;
import com.bravoria.supermanager.api.requests.CreateTeamRequest;
import com.bravoria.supermanager.api.requests.JoinCompetitionRequest;
import com.bravoria.supermanager.api.requests.JoinLeagueRequest;
import com.bravoria.supermanager.api.requests.LeaveLeagueRequest;
import com.bravoria.supermanager.api.requests.LoginGoogleRequest;
import com.bravoria.supermanager.api.requests.LoginRequest;
import com.bravoria.supermanager.api.requests.LogoutRequest;
import com.bravoria.supermanager.api.requests.NotificationsRequest;
import com.bravoria.supermanager.api.requests.RecoveryPasswordRequest;
import com.bravoria.supermanager.api.requests.RefreshTokenRequest;
import com.bravoria.supermanager.api.requests.RegisterRequest;
import com.bravoria.supermanager.api.responses.ChangePlayerResponse;
import com.bravoria.supermanager.api.responses.JoinCompetitionResponse;
import com.bravoria.supermanager.api.responses.JourneysResponse;
import com.bravoria.supermanager.api.responses.RankingResponse;
import com.bravoria.supermanager.api.responses.StatusApiResponse;
import com.bravoria.supermanager.api.responses.TokenResponse;
import com.bravoria.supermanager.models.Activity;
import com.bravoria.supermanager.models.Competition;
import com.bravoria.supermanager.models.LeagueUser;
import com.bravoria.supermanager.models.Match;
import com.bravoria.supermanager.models.New;
import com.bravoria.supermanager.models.Player;
import com.bravoria.supermanager.models.Team;
import com.bravoria.supermanager.models.TeamPlayer;
import com.bravoria.supermanager.models.TeamPoints;
import com.bravoria.supermanager.models.Term;
import com.bravoria.supermanager.models.User;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * This class represents one of the communication methods our client may use:
 * - Endpoints that are available to make a request
 * - Methods to capsulate the data that we have just received from the API
 * - Queries to filter or sort or select which data we want
 */
public class ApiService {

    /**
     * Applies only to reads and writes; the connect timeout stays at OkHttp's default of 10
     * seconds.
     */
    private static final int TIMEOUT_SECONDS = 40;

    /**
     * Holds the client, base URL and Gson converter for the lifetime of this ApiService.
     */
    private Retrofit retrofit;

    /**
     * The context is used only by ApiAuthenticator.
     */
    public ApiService(Context context) {

        // As a network interceptor, ApiInterceptor runs again for the retry the authenticator
        // builds and for redirects, each time picking up whatever token is stored at that moment.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(new ApiInterceptor())
                .authenticator(new ApiAuthenticator(context));

        // Request bodies carry passwords and tokens, so only request lines are logged
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // As an application interceptor it logs once per call, so authenticator retries and
        // redirects do not appear as separate entries.
        httpClient.addInterceptor(logging);

        httpClient.readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        httpClient.writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);

        // Default Gson matches field names exactly and leaves null fields out when serialising
        // request bodies.
        final Gson gson = new GsonBuilder().create();

        // Posting through a main-looper Handler makes the Callback methods of enqueued calls run
        // on the UI thread; execute() is unaffected and stays on the calling thread.
        this.retrofit = new Retrofit.Builder()
                .baseUrl(BuildConfig.API_URL)
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }

    /**
     * Each call creates a new proxy, but Retrofit caches the parsed method annotations, and every
     * proxy shares the same client, interceptors and authenticator.
     */
    public Api getApi() {
        return retrofit.create(Api.class);
    }

    interface Api {

        // region LOGIN

        @POST("oauth/V2/token/open")
        Call<TokenResponse> getToken(@Body LoginRequest loginRequest);

        /**
         * Returns the same TokenResponse type as the password and refresh endpoints.
         */
        @POST("oauth/V2/token/open/google")
        Call<TokenResponse> doLoginRegisterGoogle(@Body LoginGoogleRequest loginGoogleRequest);

        // endregion

        // region REGISTER

        @POST("oauth/V2/open/register")
        Call<Void> register(@Body RegisterRequest registerRequest);

        /**
         * Call<Void> parses no body, so only the HTTP status tells success or failure.
         */
        @POST("oauth/V2/open/register/validEmail")
        Call<Void> sendConfirmationEmail(@Body ConfirmationEmailRequest confirmationEmailRequest);


        // endregion

        // region RECOVERY PASSWORD

        @POST("/oauth/V2/open/recovery")
        Call<Void> recoveryPassword(@Body RecoveryPasswordRequest recoveryPasswordRequest);

        // endregion

        // region REFRESH TOKEN

        @POST("oauth/V2/open/refresh")
        Call<TokenResponse> refreshToken(@Body RefreshTokenRequest refreshTokenRequest);

        // endregion

        // region LOGOUT

        @POST("/oauth/V2/basic/logout")
        Call<Void> doLogout(@Body LogoutRequest logoutRequest);

        // endregion

        // region USER

        @PUT("oauth/V2/basic/account")
        Call<Void> changePassword(@Body ChangePasswordRequest changePasswordRequest);

        @POST("oauth/V2/open/account/checkEmail")
        Call<Void> checkEmail(@Body CheckEmailRequest checkEmailRequest);

        @PUT("api/basic/user/updateEmail")
        Call<Void> changeEmail(@Body ChangeEmailRequest changeEmailRequest);

        @PUT("api/basic/user/push")
        Call<Void> changeNotifications(@Body NotificationsRequest notificationsRequest);

        /**
         * Unlike the Void updates above, these PUTs and createProfile parse a User from the reply
         * body.
         */
        @PUT("api/basic/user/changeProvince")
        Call<User> changeLocation(@Body ChangeLocationRequest changeLocationRequest);

        @PUT("api/basic/user/changeTeam")
        Call<User> changeTeam(@Body ChangeTeamRequest changeTeamRequest);

        @PUT("api/basic/user/changeNameProfile")
        Call<User> changeUsername(@Body ChangeUsernameRequest changeUsernameRequest);

        @POST("api/basic/user/create")
        Call<User> createProfile(@Body CreateProfileRequest createProfileRequest);

        @GET("api/basic/user/me")
        Call<User> getUserProfile();

        //endregion

        // region TOKEN

        @GET("api/open/status")
        Call<StatusApiResponse> checkApiStatus();

        //endregion

        // region COMPETITION

        @GET("api/basic/competition")
        Call<ArrayList<Competition>> getCompetitions(@Query("cache") boolean cache);

        /**
         * Posts to the userleague path and replies with a JoinCompetitionResponse rather than a
         * LeagueUser.
         */
        @POST("api/basic/userleague/join")
        Call<JoinCompetitionResponse> joinCompetition(@Body JoinCompetitionRequest joinCompetitionRequest);

        // endregion

        // region NEWS

        @GET("api/basic/news")
        Call<ArrayList<New>> getNews(@Query("_page") int page);

        // endregion

        // region ACTIVITY

        @GET("api/basic/activity/{idCompetition}")
        Call<ArrayList<Activity>> getActivity(@Path("idCompetition") int idCompetition, @Query("_page") int page);

        // endregion

        // region PLAYERS

        @GET("api/basic/playerstats/1/{playerId}")
        Call<Player> getPlayerStats(@Path("playerId") int playerId);

        /**
         * The filters string is sent as the _filters query parameter and URL-encoded by Retrofit;
         * its format comes from the caller.
         */
        @GET("api/basic/player")
        Call<ArrayList<Player>> getPlayers(@Query("_filters") String filters);

        // Para equipos de la liga
        @GET("api/basic/userteamplayer/{idTeam}")
        Call<ArrayList<Player>> getTeamPlayers(@Path("idTeam") int idTeam);

        @PUT("api/basic/userteamplayerchange/cancel")
        Call<ChangePlayerResponse> cancelChangePlayer(@Body CancelPlayerRequest cancelPlayerRequest);

        /**
         * changePlayerPrevious and changePlayerNew post to the same URL and differ only in the
         * request body class that Gson serialises.
         */
        @POST("api/basic/userteamplayerchange/do")
        Call<ChangePlayerResponse> changePlayerPrevious(@Body ChangePlayerPreviousRequest changePlayerPreviousRequest);

        @POST("api/basic/userteamplayerchange/do")
        Call<ChangePlayerResponse> changePlayerNew(@Body ChangePlayerRequestNew changePlayerRequestNew);

        /**
         * Unlike cancelChangePlayer, this sends no body: the user team is named only by the path.
         */
        @GET("api/basic/userteamplayerchange/cancelAll/{idUserTeam}")
        Call<ChangePlayerResponse> cancelAll(@Path("idUserTeam") int idUserTeam);

        // endregion

        // region MATCHES

        @GET("api/basic/match/journey/{idJourney}")
        Call<ArrayList<Match>> getJourneyMatches(@Path("idJourney") int idJourney);

        /**
         * Requests the same URL as getJourneyMatches; the two differ only by name.
         */
        @GET("api/basic/match/journey/{idJourney}")
        Call<ArrayList<Match>> getCompetitionLastMatches(@Path("idJourney") int idJourney);

        // endregion

        // region RANKING

        @GET("api/basic/userteam/standing/{idCompetition}")
        Call<ArrayList<RankingResponse>> getRanking(@Path("idCompetition") int idCompetition,
                                                    @Query("category") int category,
                                                    @Query("type") int type,
                                                    @Query("numJourney") Integer numJourney,
                                                    @Query("community") boolean community,
                                                    @Query("favTeam") String favTeam,
                                                    @Query("_page") int page
        );

        // Puntuaciones jornadas equipo
        @GET("api/basic/userteamplayer/journeys/{idTeam}")
        Call<ArrayList<TeamPoints>> getTeamPoints(@Path("idTeam") int idTeam);

        // Ranking de los usuarios de mi liga
        @GET("api/basic/userteam/standing/{idCompetition}")
        Call<ArrayList<RankingResponse>> getRankingTeamsLeague(@Path("idCompetition") int idCompetition,
                                                               @Query("category") int category,
                                                               @Query("type") int type,
                                                               @Query("numJourney") Integer numJourney,
                                                               @Query("idLeague") Integer idLeague,
                                                               @Query("_page") int page
        );

        // endregion

        // region USER_LEAGUE

        @GET("api/basic/userleague/competition/{idCompetition}")
        Call<ArrayList<LeagueUser>> getUserLeagues(@Path("idCompetition") int idCompetition);

        @POST("api/basic/league/{idCompetition}/create")
        Call<LeagueUser> createLeague(@Body CreateLeagueRequest createLeagueRequest, @Path("idCompetition") int idCompetition);

        @POST("api/basic/userleague/join/private")
        Call<LeagueUser> joinLeague(@Body JoinLeagueRequest joinLeagueRequest);

        @PUT("api/basic/userleague/exit")
        Call<Void> leaveLeague(@Body LeaveLeagueRequest leaveLeagueRequest);

        // endregion

        // region USER_TEAM

        @GET("api/basic/userteam/competition/{idCompetition}")
        Call<ArrayList<TeamPlayer>> getTeamsCompetitionUser(@Path("idCompetition") int idCompetition, @Query("player") boolean player);

        /**
         * getTeamsCompetitionUser above sends its boolean as player=true or player=false; this
         * call sends no query.
         */
        @GET("api/basic/userteam/{leagueId}")
        Call<ArrayList<TeamPlayer>> getTeamsUser(@Path("leagueId") int leagueId);

        /**
         * Gson reads the reply as a bare JSON boolean.
         */
        @PUT("api/basic/userteam/import")
        Call<Boolean> addTeamsLeague(@Body AddTeamsLeagueRequest addTeamsLeagueRequest);

        @POST("api/basic/userteam/create")
        Call<Void> createTeam(@Body CreateTeamRequest createTeamRequest);

        // endregion

        // region TEAM

        @GET("api/basic/editionteam/{idCompetition}")
        Call<ArrayList<Team>> getTeamsCompetition(@Path("idCompetition") int idCompetition);

        /**
         * Unlike getTeamsCompetition, this takes no competition id.
         */
        @GET("api/basic/team")
        Call<ArrayList<Team>> getTeams();

        // endregion

        // region JOURNEY

        @GET("api/basic/journey/competition/{idCompetition}")
        Call<ArrayList<JourneysResponse>> getJourneys(@Path("idCompetition") int idCompetition);

        // endregion

        // region TERM

        @GET("oauth/V2/open/terms")
        Call<ArrayList<Term>> getTerms();

        // endregion
    }

    /**
     * Reads the token from the application's preferences on every request instead of caching it,
     * so a token saved by ApiAuthenticator is used by the next request.
     */
    private class ApiInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            String accessToken = SuperManagerApp.getInstance().getPreferences().getToken();
            Request.Builder builder = chain.request().newBuilder();
            // header() replaces any existing value, so every request, GET included, is sent as
            // application/json.
            builder.header("Content-Type", "application/json");
            // With no stored token the request goes out without Authorization; a 401 then sends
            // ApiAuthenticator down its login path.
            if (accessToken != null) {
                builder.header("Authorization", "Bearer " + accessToken);
            }
            return chain.proceed(builder.build());
        }
    }
}
