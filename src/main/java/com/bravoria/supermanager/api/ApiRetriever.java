/*
 * Turns each app action into one HTTP request through the API object reached via
 * SuperManagerApp.getInstance().getApiService().getApi(), then routes Retrofit's reply to a
 * listener interface declared beside it, one interface per endpoint. Data flows from the caller's
 * arguments into a fresh Call, sometimes after being repackaged here into a request object or a
 * JSON string, and comes back as a decoded body or a list of server errors. The class has no
 * fields, so calls share no state and can be issued in any order; each invocation builds its own
 * Call and its own Gson. Callers learn the outcome only through the listener they pass, never
 * through a return value.
 */
package com.bravoria.supermanager.api;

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
import com.bravoria.supermanager.api.requests.MarketEditionRequest;
import com.bravoria.supermanager.api.requests.MarketPlayersRequest;
import com.bravoria.supermanager.api.requests.NotificationsRequest;
import com.bravoria.supermanager.api.requests.RecoveryPasswordRequest;
import com.bravoria.supermanager.api.requests.RegisterRequest;
import com.bravoria.supermanager.api.responses.ChangePlayerResponse;
import com.bravoria.supermanager.api.responses.JoinCompetitionResponse;
import com.bravoria.supermanager.api.responses.JourneysResponse;
import com.bravoria.supermanager.api.responses.RankingResponse;
import com.bravoria.supermanager.api.responses.StatusApiResponse;
import com.bravoria.supermanager.api.responses.TokenResponse;
import com.bravoria.supermanager.models.Activity;
import com.bravoria.supermanager.models.Competition;
import com.bravoria.supermanager.models.Error;
import com.bravoria.supermanager.models.LeagueUser;
import com.bravoria.supermanager.models.Match;
import com.bravoria.supermanager.models.New;
import com.bravoria.supermanager.models.Player;
import com.bravoria.supermanager.models.Team;
import com.bravoria.supermanager.models.TeamPlayer;
import com.bravoria.supermanager.models.TeamPoints;
import com.bravoria.supermanager.models.Term;
import com.bravoria.supermanager.models.User;
import com.bravoria.supermanager.persistence.LeagueRealm;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static gateway that wraps each REST call of the app in a Retrofit enqueue and reports the
 * outcome through one of three callback methods. The "Successfully" method fires for any 2xx
 * reply. The "Failed" method fires for codes 400 through 500 inclusive, with the error body parsed
 * as a list of Error. The "Error" method fires for every other code, for an error body that does
 * not parse, and for failures Retrofit reports through onFailure. Every call is asynchronous, so each method returns before any
 * callback runs. A null callback is accepted: the request is still sent and its outcome is
 * dropped. Error in this file is com.bravoria.supermanager.models.Error, which the explicit import
 * places ahead of java.lang.Error.
 */
public class ApiRetriever {

    /**
     * Listener for doGetAccessToken. Each branch of that method's response handler calls a single
     * one of these methods, and with a null listener none of them runs.
     */
    public interface GetAccessTokenCallback {
        /**
         * Gets response.body() unchanged. Retrofit hands back a null body for a 204 or 205 reply,
         * so an implementation should be ready for a null TokenResponse even on success.
         */
        void onGetAccessTokenSuccessfully(TokenResponse tokenResponse);

        /**
         * Gets the list Gson built from the error body of a 400 to 500 reply; an empty JSON array
         * arrives as an empty list rather than as an Error call.
         */
        void onGetAccessTokenFailed(ArrayList<Error> errors);

        /**
         * Takes no argument, so the cause is not passed on: a transport failure, a code outside
         * both ranges and an error body that is not a JSON array all look the same to the
         * implementation.
         */
        void onGetAccessTokenError();
    }

    /**
     * Listener for doDoLoginRegisterGoogle; it mirrors GetAccessTokenCallback and also receives a
     * TokenResponse on success, so both login routes end with the same response type.
     */
    public interface DoLoginRegisterGoogleCallback {
        void onDoLoginRegisterGoogleSuccessfully(TokenResponse tokenResponse);

        void onDoLoginRegisterGoogleFailed(ArrayList<Error> errors);

        void onDoLoginRegisterGoogleError();
    }

    /**
     * Listener for doRegisterUser. The success method carries nothing because that call is typed
     * Call<Void>; any 2xx code, such as 200 or 201, counts the same.
     */
    public interface RegisterUserCallback {
        void onRegisterUserSuccessfully();

        /**
         * Receives the parsed errors of a rejected registration; the class does not look inside
         * them, so any mapping of error codes to messages belongs to the implementation.
         */
        void onRegisterUserFailed(ArrayList<Error> errors);

        void onRegisterUserError();
    }

    /**
     * Listener for doCheckApiStatus; success delivers the decoded StatusApiResponse, whose fields
     * this class never inspects, so any decision based on the status is left to the
     * implementation.
     */
    public interface CheckApiStatusCallback {
        void onCheckApiStatusSuccessfully(StatusApiResponse status);

        void onCheckApiStatusFailed(ArrayList<Error> errors);

        void onCheckApiStatusError();
    }

    /**
     * Listener for doGetUserProfile; success passes the User decoded from the reply body, or null
     * for a 204 or 205 reply.
     */
    public interface GetUserProfileCallback {
        void onGetUserProfileSuccessfully(User user);

        void onGetUserProfileFailed(ArrayList<Error> errors);

        void onGetUserProfileError();
    }

    /**
     * Listener for getTerms; the list arrives exactly as decoded, so an empty JSON array gives an
     * empty list and the order is the order of the reply.
     */
    public interface GetTermsCallback {
        void onGetTermsSuccessfully(ArrayList<Term> terms);

        void onGetTermsFailed(ArrayList<Error> errors);

        void onGetTermsError();
    }

    /**
     * Listener for doRecoveryPassword. Success has no payload since the call is typed Call<Void>.
     */
    public interface RecoveryPasswordCallback {
        void onRecoveryPasswordSuccessfully();

        void onRecoveryPasswordFailed(ArrayList<Error> errors);

        void onRecoveryPasswordError();
    }

    /**
     * Listener for doCheckEmail; its Failed method has a wider trigger than in the other
     * listeners, as the comment inside doCheckEmail describes, so an implementation may see it for
     * 3xx and 5xx codes as well.
     */
    public interface CheckEmailCallback {
        void onCheckEmailSuccessfully();

        void onCheckEmailFailed(ArrayList<Error> errors);

        void onCheckEmailError();
    }

    /**
     * Listener for doSendConfirmationEmail; success carries nothing, so the implementation only
     * learns that a 2xx code came back.
     */
    public interface SendConfirmationEmailCallback {
        void onSendConfirmationEmailSuccessfully();

        void onSendConfirmationEmailFailed(ArrayList<Error> errors);

        void onSendConfirmationEmailError();
    }

    /**
     * Listener for getTeams; the list is passed on as decoded, with no filtering or sorting in
     * this class.
     */
    public interface GetTeamsCallback {
        void onGetTeamsSuccessfully(ArrayList<Team> teams);

        void onGetTeamsFailed(ArrayList<Error> errors);

        void onGetTeamsError();
    }

    /**
     * Listener for getTeamsCompetition; it shares the Team element type with GetTeamsCallback but
     * is a separate interface, so one object can implement both and tell the two replies apart by
     * method name.
     */
    public interface GetTeamsCompetitionCallback {
        void onGetTeamsCompetitionSuccessfully(ArrayList<Team> teams);

        void onGetTeamsCompetitionFailed(ArrayList<Error> errors);

        void onGetTeamsCompetitionError();
    }

    /**
     * Listener for getPlayers; it gets the Player list sent back for the two-part JSON query that
     * getPlayers builds.
     */
    public interface GetPlayersCallback {
        void onGetPlayersSuccessfully(ArrayList<Player> players);

        void onGetPlayersFailed(ArrayList<Error> errors);

        void onGetPlayersError();
    }

    /**
     * Listener for getActivity; paged like GetNewsCallback.
     */
    public interface GetActivityCallback {
        /**
         * page is the value the caller passed to getActivity, echoed back rather than read from
         * the reply, which lets an implementation that issued several page requests match each
         * reply to its page.
         */
        void onGetActivitySuccessfully(ArrayList<Activity> activities, int page);

        void onGetActivityFailed(ArrayList<Error> errors);

        void onGetActivityError();
    }

    /**
     * Listener for createProfile; success carries the User decoded from the reply.
     */
    public interface CreateProfileCallback {
        void onCreateProfileSuccessfully(User user);

        void onCreateProfileFailed(ArrayList<Error> errors);

        void onCreateProfileError();
    }

    /**
     * Listener for doChangePassword; success has no payload.
     */
    public interface ChangePasswordCallback {
        void onChangePasswordSuccessfully();

        void onChangePasswordFailed(ArrayList<Error> errors);

        void onChangePasswordError();
    }

    /**
     * Listener for doChangeUsername; unlike ChangeEmailCallback its success method receives a
     * User, because doChangeUsername is typed Call<User>.
     */
    public interface ChangeUsernameCallback {
        void onChangeUsernameSuccessfully(User user);

        void onChangeUsernameFailed(ArrayList<Error> errors);

        void onChangeUsernameError();
    }

    /**
     * Listener for doChangeEmail; success has no payload because that call is typed Call<Void>.
     */
    public interface ChangeEmailCallback {
        void onChangeEmailSuccessfully();

        void onChangeEmailFailed(ArrayList<Error> errors);

        void onChangeEmailError();
    }

    /**
     * Listener for doChangeTeam; success receives the User from the reply body.
     */
    public interface ChangeTeamCallback {
        void onChangeTeamSuccessfully(User user);

        void onChangeTeamFailed(ArrayList<Error> errors);

        void onChangeTeamError();
    }

    /**
     * Listener for doChangeLocation; success receives the User from the reply body.
     */
    public interface ChangeLocationCallback {
        void onChangeLocationSuccessfully(User user);

        void onChangeLocationFailed(ArrayList<Error> errors);

        void onChangeLocationError();
    }

    /**
     * Listener for doChangeNotifications; success has no payload.
     */
    public interface ChangeNotificationsCallback {
        void onChangeNotificationsSuccessfully();

        void onChangeNotificationsFailed(ArrayList<Error> errors);

        void onChangeNotificationsError();
    }

    /**
     * Listener for doDoLogout; success has no payload, and the Failed method gets whatever error
     * list the server sent back for the refresh token.
     */
    public interface DoLogoutCallback {
        void onDoLogoutSuccessfully();

        void onDoLogoutFailed(ArrayList<Error> errors);

        void onDoLogoutError();
    }

    /**
     * Receives one page of news items with its number; the page number is chosen by the caller
     * of getNews.
     */
    public interface GetNewsCallback {
        void onGetNewsSuccessfully(ArrayList<New> news, int page);

        void onGetNewsFailed(ArrayList<Error> errors);

        void onGetNewsError();
    }

    /**
     * Listener for getPlayerStats; success gets one Player, decoded from the reply for the id
     * passed to getPlayerStats, not a list.
     */
    public interface GetPlayerStatsCallback {
        void onGetPlayerStatsSuccessfully(Player player);

        void onGetPlayerStatsFailed(ArrayList<Error> errors);

        void onGetPlayerStatsError();
    }

    /**
     * Listener for getTeamsUser; the elements are TeamPlayer, not Team, so it cannot share a
     * handler with GetTeamsCallback.
     */
    public interface GetTeamsUserCallback {
        void onGetTeamsUserSuccessfully(ArrayList<TeamPlayer> teams);

        void onGetTeamsUserFailed(ArrayList<Error> errors);

        void onGetTeamsUserError();
    }

    /**
     * Listener for getTeamsCompetitionUser; same element type as GetTeamsUserCallback.
     */
    public interface GetTeamsCompetitionUserCallback {
        void onGetTeamsCompetitionUserSuccessfully(ArrayList<TeamPlayer> teams);

        void onGetTeamsCompetitionUserFailed(ArrayList<Error> errors);

        void onGetTeamsCompetitionUserError();
    }

    /**
     * Listener for createLeague; success passes the LeagueUser from the reply body.
     */
    public interface CreateLeagueCallback {
        void onCreateLeagueSuccessfully(LeagueUser league);

        void onCreateLeagueFailed(ArrayList<Error> errors);

        void onCreateLeagueError();
    }

    /**
     * Listener for addTeamsLeague; success has no payload even though that call is typed
     * Call<Boolean>, because the Boolean body is never read.
     */
    public interface AddTeamsLeagueCallback {
        void onAddTeamsLeagueSuccessfully();

        void onAddTeamsLeagueFailed(ArrayList<Error> errors);

        void onAddTeamsLeagueError();
    }

    /**
     * Listener for joinLeague; success receives the LeagueUser decoded from the reply, the same
     * type createLeague delivers.
     */
    public interface JoinLeagueCallback {
        void onJoinLeagueSuccessfully(LeagueUser league);

        void onJoinLeagueFailed(ArrayList<Error> errors);

        void onJoinLeagueError();
    }

    /**
     * Listener for joinCompetition; success passes the whole JoinCompetitionResponse body without
     * unpacking it.
     */
    public interface JoinCompetitionCallback {
        void onJoinCompetitionSuccessfully(JoinCompetitionResponse response);

        void onJoinCompetitionFailed(ArrayList<Error> errors);

        void onJoinCompetitionError();
    }

    /**
     * Listener for getUserLeagues; success receives the LeagueUser list as decoded.
     */
    public interface GetUserLeaguesCallback {
        void onGetUserLeaguesSuccessfully(ArrayList<LeagueUser> leagues);

        void onGetUserLeaguesFailed(ArrayList<Error> errors);

        void onGetUserLeaguesError();
    }

    /**
     * Listener for getJourneys; each element is a JourneysResponse as decoded, in the order of the
     * reply.
     */
    public interface GetJourneysCallback {
        void onGetJourneysSuccessfully(ArrayList<JourneysResponse> journeys);

        void onGetJourneysFailed(ArrayList<Error> errors);

        void onGetJourneysError();
    }

    /**
     * Listener for getJourneyMatches; success receives the Match list for the journey id that was
     * sent.
     */
    public interface GetJourneyMatchesCallback {
        void onGetJourneyMatchesSuccessfully(ArrayList<Match> matches);

        void onGetJourneyMatchesFailed(ArrayList<Error> errors);

        void onGetJourneyMatchesError();
    }

    /**
     * Listener for getCompetitions; success receives the Competition list as decoded.
     */
    public interface GetCompetitionsCallback {
        void onGetCompetitionsSuccessfully(ArrayList<Competition> competitions);

        void onGetCompetitionsFailed(ArrayList<Error> errors);

        void onGetCompetitionsError();
    }

    /**
     * Listener for getCompetitionLastMatches; same Match element type as
     * GetJourneyMatchesCallback.
     */
    public interface GetCompetitionLastMatchesCallback {
        void onGetCompetitionLastMatchesSuccessfully(ArrayList<Match> matchResponses);

        void onGetCompetitionLastMatchesFailed(ArrayList<Error> errors);

        void onGetCompetitionLastMatchesError();
    }

    /**
     * Listener for getTeamPlayers; same Player element type as GetPlayersCallback but fed by a
     * different request.
     */
    public interface GetTeamPlayersCallback {
        void onGetTeamPlayersSuccessfully(ArrayList<Player> players);

        void onGetTeamPlayersFailed(ArrayList<Error> errors);

        void onGetTeamPlayersError();
    }

    /**
     * Listener for getTeamPoints; success receives the TeamPoints list as decoded.
     */
    public interface GetTeamPointsCallback {
        void onGetTeamPointsSuccessfully(ArrayList<TeamPoints> teamPoints);

        void onGetTeamPointsFailed(ArrayList<Error> errors);

        void onGetTeamPointsError();
    }

    /**
     * Listener for getRanking. Success gets one RankingResponse, the first element of the list in
     * the reply.
     */
    public interface GetRankingCallback {
        void onGetRankingSuccessfully(RankingResponse rankingResponse);

        void onGetRankingFailed(ArrayList<Error> errors);

        void onGetRankingError();
    }

    /**
     * Listener for getRankingTeamsLeague; like GetRankingCallback it receives a single
     * RankingResponse rather than a list.
     */
    public interface GetRankingTeamsLeagueCallback {
        void onGetRankingTeamsLeagueSuccessfully(RankingResponse rankingResponse);

        void onGetRankingTeamsLeagueFailed(ArrayList<Error> errors);

        void onGetRankingTeamsLeagueError();
    }

    /**
     * Listener for doLeaveLeague; success has no payload.
     */
    public interface DoLeaveLeagueCallback {
        void onDoLeaveLeagueSuccessfully();

        void onDoLeaveLeagueFailed(ArrayList<Error> errors);

        void onDoLeaveLeagueError();
    }

    /**
     * Listener for createTeam; success has no payload since the call is typed Call<Void>.
     */
    public interface CreateTeamCallback {
        void onCreateTeamSuccessfully();

        void onCreateTeamFailed(ArrayList<Error> errors);

        void onCreateTeamError();
    }

    /**
     * Listener for doChangePlayerPrevious. This and the next three listeners all take a
     * ChangePlayerResponse on success, so one handler shape can serve every change-player
     * operation.
     */
    public interface DoChangePlayerPreviousCallback {
        void onDoChangePlayerPreviousSuccessfully(ChangePlayerResponse response);

        void onDoChangePlayerPreviousFailed(ArrayList<Error> errors);

        void onDoChangePlayerPreviousError();
    }

    /**
     * Listener for doChangePlayerNew.
     */
    public interface DoChangePlayerNewCallback {
        void onDoChangePlayerNewSuccessfully(ChangePlayerResponse response);

        void onDoChangePlayerNewFailed(ArrayList<Error> errors);

        void onDoChangePlayerNewError();
    }

    /**
     * Listener for doCancelChangePlayer.
     */
    public interface DoCancelChangePlayerCallback {
        void onDoCancelChangePlayerSuccessfully(ChangePlayerResponse response);

        void onDoCancelChangePlayerFailed(ArrayList<Error> errors);

        void onDoCancelChangePlayerError();
    }

    /**
     * Listener for doCancelAllChangePlayer.
     */
    public interface DoCancelAllChangePlayerCallback {
        void onDoCancelAllChangePlayerSuccessfully(ChangePlayerResponse response);

        void onDoCancelAllChangePlayerFailed(ArrayList<Error> errors);

        void onDoCancelAllChangePlayerError();
    }

    /**
     * Sends the LoginRequest to getToken and hands the TokenResponse to the listener. The request
     * object is forwarded without any check, so field validation has to happen before this call.
     */
    public static void doGetAccessToken(LoginRequest request,
                                        final GetAccessTokenCallback callback) {
        // A new Call is built on every invocation; Retrofit lets a Call be enqueued only once, so
        // keeping one Call and reusing it across invocations would throw.
        Call<TokenResponse> call = SuperManagerApp.getInstance().getApiService().getApi()
                .getToken(request);

        // enqueue returns at once and doGetAccessToken returns with it; the anonymous Callback
        // runs later, after the server answers or the request fails.
        call.enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                // The null check guards every branch, so with no listener the reply is received
                // but neither the body nor the error body is read.
                if (callback != null) {
                    // isSuccessful means a code from 200 to 299: 200 or 201 come here, 302 does
                    // not.
                    if (response.isSuccessful()) {
                        callback.onGetAccessTokenSuccessfully(response.body());
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        // Reached for codes 400 through 500 inclusive. The error body is expected
                        // to be a JSON array of Error objects; a body Gson cannot parse as one goes
                        // to the Error method.
                        try {
                            // A fresh Gson with default settings is built for each failed reply;
                            // nothing is cached between replies.
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the element type at runtime;
                            // passing ArrayList.class instead would make Gson fill the list with
                            // maps rather than Error objects.
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            // string() reads the error body to its end in one go; the stream is
                            // consumed by that read and cannot be read a second time.
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onGetAccessTokenFailed(errors);
                        } catch (IOException e) {
                            // A read failure of the error body ends here: the stack trace is
                            // printed and none of the three listener methods is called.
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            // Reached, for example, by a 404 whose body is plain text or an HTML
                            // page instead of a JSON array.
                            callback.onGetAccessTokenError();
                        }
                    } else {
                        // For example a 304 or a 503 lands here; the error body is not read on
                        // this path.
                        callback.onGetAccessTokenError();
                    }
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
                // onFailure covers a request that produced no HTTP reply, such as a network
                // failure or a cancelled Call, and a 2xx body that the converter could not decode.
                if (callback != null) {
                    callback.onGetAccessTokenError();
                }
            }
        });
    }

    /**
     * Sends the LoginGoogleRequest to doLoginRegisterGoogle and passes back a TokenResponse, the
     * same type doGetAccessToken delivers, so both routes end with the same kind of result.
     */
    public static void doDoLoginRegisterGoogle(LoginGoogleRequest request,
                                               final DoLoginRegisterGoogleCallback callback) {
        Call<TokenResponse> call = SuperManagerApp.getInstance().getApiService().getApi()
                .doLoginRegisterGoogle(request);

        call.enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        // The body is passed on as decoded; for a 204 or 205 reply Retrofit gives
                        // null, which the listener would receive as its token.
                        callback.onDoLoginRegisterGoogleSuccessfully(response.body());
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            // For a 401 whose body is a JSON array holding two error objects,
                            // errors has two elements and both reach
                            // onDoLoginRegisterGoogleFailed.
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onDoLoginRegisterGoogleFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onDoLoginRegisterGoogleError();
                        }
                    } else {
                        // A 501 falls just outside the 400 to 500 range and comes here instead of
                        // to the Failed method.
                        callback.onDoLoginRegisterGoogleError();
                    }
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
                if (callback != null) {
                    // A timeout or a lost connection during sign-in ends here with no detail
                    // passed on.
                    callback.onDoLoginRegisterGoogleError();
                }
            }
        });
    }

    /**
     * Registers an account from the RegisterRequest. The reply is typed Void, so only the status
     * code decides success; any body on a 2xx reply is ignored.
     */
    public static void doRegisterUser(RegisterRequest request, final RegisterUserCallback callback) {
        Call<Void> call = SuperManagerApp.getInstance().getApiService().getApi()
                .register(request);

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        // No payload is passed: with Call<Void> the decoded body is always null.
                        callback.onRegisterUserSuccessfully();
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            // A 409 or 422 with a JSON error array body, for example, ends up as a
                            // parsed list here.
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onRegisterUserFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onRegisterUserError();
                        }
                    } else {
                        callback.onRegisterUserError();
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (callback != null) {
                    // A network failure while registering reaches only this Error method, so the
                    // listener cannot tell whether the server saw the request.
                    callback.onRegisterUserError();
                }
            }
        });
    }

    /**
     * Takes no request object and delivers the decoded StatusApiResponse; the Call carries only
     * what the API interface itself adds.
     */
    public static void doCheckApiStatus(final CheckApiStatusCallback callback) {
        Call<StatusApiResponse> call = SuperManagerApp.getInstance().getApiService().getApi()
                .checkApiStatus();

        call.enqueue(new Callback<StatusApiResponse>() {
            @Override
            public void onResponse(Call<StatusApiResponse> call, Response<StatusApiResponse> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        // The status object is passed through untouched; this method checks none
                        // of its fields.
                        callback.onCheckApiStatusSuccessfully(response.body());
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onCheckApiStatusFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onCheckApiStatusError();
                        }
                    } else {
                        // A 503 lands here as an Error rather than as Failed, since it lies above
                        // 500.
                        callback.onCheckApiStatusError();
                    }
                }
            }

            @Override
            public void onFailure(Call<StatusApiResponse> call, Throwable t) {
                if (callback != null) {
                    // A connection failure before any reply also ends in onCheckApiStatusError, so
                    // the listener sees the same call for a missing network and for a 503.
                    callback.onCheckApiStatusError();
                }
            }
        });
    }

    /**
     * Fetches a User with no arguments and hands it to the listener.
     */
    public static void doGetUserProfile(final GetUserProfileCallback callback) {
        Call<User> call = SuperManagerApp.getInstance().getApiService().getApi()
                .getUserProfile();

        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        // The User is whatever the converter built from the body; a 204 reply
                        // would make it null.
                        callback.onGetUserProfileSuccessfully(response.body());
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onGetUserProfileFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onGetUserProfileError();
                        }
                    } else {
                        // Codes 300 to 399 and 501 and above come here without their body being
                        // read.
                        callback.onGetUserProfileError();
                    }
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                if (callback != null) {
                    callback.onGetUserProfileError();
                }
            }
        });
    }

    /**
     * Fetches the list of Term objects with no arguments.
     */
    public static void getTerms(final GetTermsCallback callback) {
        Call<ArrayList<Term>> call = SuperManagerApp.getInstance().getApiService().getApi().getTerms();

        call.enqueue(new Callback<ArrayList<Term>>() {
            @Override
            public void onResponse(Call<ArrayList<Term>> call,
                                   Response<ArrayList<Term>> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        // The list is the converter's own object; this class keeps no reference to
                        // it once the listener has been called.
                        callback.onGetTermsSuccessfully(response.body());
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onGetTermsFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onGetTermsError();
                        }
                    } else {
                        callback.onGetTermsError();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Term>> call, Throwable t) {
                if (callback != null) {
                    callback.onGetTermsError();
                }
            }
        });
    }

    /**
     * Sends a RecoveryPasswordRequest; the reply has no body to read, so success rests on the
     * status code alone.
     */
    public static void doRecoveryPassword(RecoveryPasswordRequest request,
                                          final RecoveryPasswordCallback callback) {
        Call<Void> call = SuperManagerApp.getInstance().getApiService().getApi()
                .recoveryPassword(request);

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.onRecoveryPasswordSuccessfully();
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            // The errors list is handed over as built by Gson, with no merging or
                            // filtering.
                            callback.onRecoveryPasswordFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onRecoveryPasswordError();
                        }
                    } else {
                        callback.onRecoveryPasswordError();
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (callback != null) {
                    callback.onRecoveryPasswordError();
                }
            }
        });
    }

    /**
     * Sends a CheckEmailRequest. Its onResponse has two branches instead of three, which changes
     * how status codes map to listener methods.
     */
    public static void doCheckEmail(CheckEmailRequest request,
                                    final CheckEmailCallback callback) {
        Call<Void> call = SuperManagerApp.getInstance().getApiService().getApi()
                .checkEmail(request);

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        // A 2xx code means success even though Void gives nothing to inspect.
                        callback.onCheckEmailSuccessfully();
                    } else {
                        // Every unsuccessful code, including 3xx and codes above 500, is parsed as
                        // an error list on this path. onCheckEmailError is reached only from
                        // onFailure or for a body Gson cannot parse as one.
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            // For a 503 whose body is an HTML page, fromJson throws
                            // JsonSyntaxException and the listener gets onCheckEmailError; for a
                            // 503 with a JSON error array it gets onCheckEmailFailed.
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onCheckEmailFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onCheckEmailError();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (callback != null) {
                    callback.onCheckEmailError();
                }
            }
        });
    }

    /**
     * Sends a ConfirmationEmailRequest; this method keeps the usual three-way split of codes,
     * unlike doCheckEmail just above.
     */
    public static void doSendConfirmationEmail(ConfirmationEmailRequest request,
                                               final SendConfirmationEmailCallback callback) {
        Call<Void> call = SuperManagerApp.getInstance().getApiService().getApi()
                .sendConfirmationEmail(request);

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.onSendConfirmationEmailSuccessfully();
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onSendConfirmationEmailFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onSendConfirmationEmailError();
                        }
                    } else {
                        // A 3xx, or a code above 500, comes here; doCheckEmail would instead try
                        // to parse those bodies.
                        callback.onSendConfirmationEmailError();
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (callback != null) {
                    callback.onSendConfirmationEmailError();
                }
            }
        });
    }

    /**
     * Fetches a Team list; it takes no argument, so no filter and no page number is sent.
     */
    public static void getTeams(final GetTeamsCallback callback) {
        Call<ArrayList<Team>> call = SuperManagerApp.getInstance().getApiService().getApi().getTeams();

        call.enqueue(new Callback<ArrayList<Team>>() {
            @Override
            public void onResponse(Call<ArrayList<Team>> call,
                                   Response<ArrayList<Team>> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        // The decoded list goes straight to the listener; an empty JSON array is
                        // still a success.
                        callback.onGetTeamsSuccessfully(response.body());
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onGetTeamsFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onGetTeamsError();
                        }
                    } else {
                        callback.onGetTeamsError();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Team>> call, Throwable t) {
                if (callback != null) {
                    callback.onGetTeamsError();
                }
            }
        });
    }

    /**
     * Fetches the Team list for one competition id; the int is passed straight through with no
     * range check, so 0 or a negative id is sent as given.
     */
    public static void getTeamsCompetition(int idCompetition, final GetTeamsCompetitionCallback callback) {
        Call<ArrayList<Team>> call = SuperManagerApp.getInstance().getApiService().getApi().getTeamsCompetition(idCompetition);

        call.enqueue(new Callback<ArrayList<Team>>() {
            @Override
            public void onResponse(Call<ArrayList<Team>> call,
                                   Response<ArrayList<Team>> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.onGetTeamsCompetitionSuccessfully(response.body());
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onGetTeamsCompetitionFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onGetTeamsCompetitionError();
                        }
                    } else {
                        // As in getTeams, a code outside 200 to 299 and 400 to 500 ends here.
                        callback.onGetTeamsCompetitionError();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Team>> call, Throwable t) {
                if (callback != null) {
                    callback.onGetTeamsCompetitionError();
                }
            }
        });
    }

    /**
     * Builds the market query itself from marketId rather than taking a request object, so callers
     * never handle its JSON form.
     */
    public static void getPlayers(int marketId, final GetPlayersCallback callback) {
        // marketId goes only into the filter request; the edition request is built with no
        // arguments.
        MarketPlayersRequest requestFilters = new MarketPlayersRequest(marketId);
        MarketEditionRequest requestEdition = new MarketEditionRequest();

        // Both queries are sent together as one JSON array
        ArrayList<Object> requests = new ArrayList<>();
        // List order becomes array order in the JSON: the filter request is element 0 and the
        // edition request element 1.
        requests.add(requestFilters);
        requests.add(requestEdition);

        Gson gson = new Gson();
        // With Object as the element type, Gson serializes each element by its runtime class, so
        // both request types keep their own fields in the output.
        String json = gson.toJson(requests);

        // getPlayers receives this JSON text, not the two request objects.
        Call<ArrayList<Player>> call = SuperManagerApp.getInstance().getApiService().getApi().getPlayers(json);

        call.enqueue(new Callback<ArrayList<Player>>() {
            @Override
            public void onResponse(Call<ArrayList<Player>> call,
                                   Response<ArrayList<Player>> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.onGetPlayersSuccessfully(response.body());
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            // This gson is a new local of onResponse and shadows the one built
                            // above for the query.
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onGetPlayersFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onGetPlayersError();
                        }
                    } else {
                        // Codes such as 302 or 502 end here without their body being read.
                        callback.onGetPlayersError();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Player>> call, Throwable t) {
                if (callback != null) {
                    callback.onGetPlayersError();
                }
            }
        });
    }

    /**
     * Fetches one page of activity for a competition.
     */
    public static void getActivity(int page, int idCompetition, final GetActivityCallback callback) {
        // getActivity takes (idCompetition, page), the reverse of this method's parameter order. Keep
        // both in step when editing either signature.
        Call<ArrayList<Activity>> call = SuperManagerApp.getInstance().getApiService().getApi().getActivity(idCompetition, page);

        // page and idCompetition are captured by the anonymous callback, so both must stay
        // effectively final; assigning either inside this method would not compile.
        call.enqueue(new Callback<ArrayList<Activity>>() {
            @Override
            public void onResponse(Call<ArrayList<Activity>> call,
                                   Response<ArrayList<Activity>> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        // page here is the method argument, not a value from the reply:
                        // getActivity(3, 12, cb) reports page 3 with whatever list came back.
                        callback.onGetActivitySuccessfully(response.body(), page);
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onGetActivityFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onGetActivityError();
                        }
                    } else {
                        // A code outside both ranges reports an error without the page number, so
                        // the listener cannot tell from this call which page failed.
                        callback.onGetActivityError();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Activity>> call, Throwable t) {
                if (callback != null) {
                    callback.onGetActivityError();
                }
            }
        });
    }

    /**
     * Sends a CreateProfileRequest and hands back the User the server returns.
     */
    public static void createProfile(CreateProfileRequest request, final CreateProfileCallback callback) {
        Call<User> call = SuperManagerApp.getInstance().getApiService().getApi()
                .createProfile(request);

        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.onCreateProfileSuccessfully(response.body());
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onCreateProfileFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onCreateProfileError();
                        }
                    } else {
                        // Codes such as 501 or 503 come here rather than to onCreateProfileFailed.
                        callback.onCreateProfileError();
                    }
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                if (callback != null) {
                    callback.onCreateProfileError();
                }
            }
        });
    }

    /**
     * Sends a ChangePasswordRequest; success carries nothing because the reply is typed Void.
     */
    public static void doChangePassword(ChangePasswordRequest request, final ChangePasswordCallback callback) {
        Call<Void> call = SuperManagerApp.getInstance().getApiService().getApi()
                .changePassword(request);

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.onChangePasswordSuccessfully();
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            // A 400 with a JSON error array, for example, reaches
                            // onChangePasswordFailed with that list.
                            callback.onChangePasswordFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onChangePasswordError();
                        }
                    } else {
                        callback.onChangePasswordError();
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (callback != null) {
                    callback.onChangePasswordError();
                }
            }
        });
    }

    /**
     * Sends a ChangeUsernameRequest and passes back the User in the reply body.
     */
    public static void doChangeUsername(ChangeUsernameRequest request, final ChangeUsernameCallback callback) {
        Call<User> call = SuperManagerApp.getInstance().getApiService().getApi()
                .changeUsername(request);

        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.onChangeUsernameSuccessfully(response.body());
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onChangeUsernameFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onChangeUsernameError();
                        }
                    } else {
                        // A 3xx code or a code above 500 reports onChangeUsernameError with no
                        // body read.
                        callback.onChangeUsernameError();
                    }
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                if (callback != null) {
                    callback.onChangeUsernameError();
                }
            }
        });
    }

    /**
     * Sends a ChangeEmailRequest; no User comes back, unlike doChangeUsername, so a listener that
     * needs the profile would have to request it separately, for example with doGetUserProfile.
     */
    public static void doChangeEmail(ChangeEmailRequest request, final ChangeEmailCallback callback) {
        Call<Void> call = SuperManagerApp.getInstance().getApiService().getApi()
                .changeEmail(request);

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.onChangeEmailSuccessfully();
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onChangeEmailFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onChangeEmailError();
                        }
                    } else {
                        callback.onChangeEmailError();
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (callback != null) {
                    callback.onChangeEmailError();
                }
            }
        });
    }

    /**
     * Sends a ChangeTeamRequest and delivers the User from the reply body.
     */
    public static void doChangeTeam(ChangeTeamRequest request, final ChangeTeamCallback callback) {
        Call<User> call = SuperManagerApp.getInstance().getApiService().getApi()
                .changeTeam(request);

        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.onChangeTeamSuccessfully(response.body());
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onChangeTeamFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onChangeTeamError();
                        }
                    } else {
                        callback.onChangeTeamError();
                    }
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                if (callback != null) {
                    callback.onChangeTeamError();
                }
            }
        });
    }

    /**
     * Sends a ChangeLocationRequest and delivers the User from the reply body.
     */
    public static void doChangeLocation(ChangeLocationRequest request, final ChangeLocationCallback callback) {
        Call<User> call = SuperManagerApp.getInstance().getApiService().getApi()
                .changeLocation(request);

        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.onChangeLocationSuccessfully(response.body());
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onChangeLocationFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onChangeLocationError();
                        }
                    } else {
                        callback.onChangeLocationError();
                    }
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                if (callback != null) {
                    callback.onChangeLocationError();
                }
            }
        });
    }

    /**
     * Sends a NotificationsRequest; the reply is Void, so success has no payload.
     */
    public static void doChangeNotifications(NotificationsRequest request, final ChangeNotificationsCallback callback) {
        Call<Void> call = SuperManagerApp.getInstance().getApiService().getApi()
                .changeNotifications(request);

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.onChangeNotificationsSuccessfully();
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onChangeNotificationsFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onChangeNotificationsError();
                        }
                    } else {
                        callback.onChangeNotificationsError();
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (callback != null) {
                    callback.onChangeNotificationsError();
                }
            }
        });
    }

    /**
     * The caller supplies only the refresh token as a String. The request object is built here.
     */
    public static void doDoLogout(String refreshToken, final DoLogoutCallback callback) {
        // The token goes into the request without any check, so a null or empty token is sent as given.
        LogoutRequest request = new LogoutRequest(refreshToken);

        // The request object is built before the Call, on the calling thread, so it exists before
        // any network work starts.
        Call<Void> call = SuperManagerApp.getInstance().getApiService().getApi()
                .doLogout(request);

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        // No body is read on success; the status code alone decides that the
                        // logout went through.
                        callback.onDoLogoutSuccessfully();
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onDoLogoutFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onDoLogoutError();
                        }
                    } else {
                        callback.onDoLogoutError();
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (callback != null) {
                    callback.onDoLogoutError();
                }
            }
        });
    }

    /**
     * Fetches one page of New items; the page number is forwarded unchanged, with no check for
     * zero or negative values.
     */
    public static void getNews(int page, final GetNewsCallback callback) {
        Call<ArrayList<New>> call = SuperManagerApp.getInstance().getApiService().getApi().getNews(page);

        // page is read later inside onResponse, so it must stay effectively final.
        call.enqueue(new Callback<ArrayList<New>>() {
            @Override
            public void onResponse(Call<ArrayList<New>> call,
                                   Response<ArrayList<New>> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        // For getNews(2, cb) the listener receives the decoded list together with
                        // 2, whatever the reply contains.
                        callback.onGetNewsSuccessfully(response.body(), page);
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onGetNewsFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onGetNewsError();
                        }
                    } else {
                        callback.onGetNewsError();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<New>> call, Throwable t) {
                if (callback != null) {
                    callback.onGetNewsError();
                }
            }
        });
    }

    /**
     * Fetches one Player by idPlayer; the result is a single object, not a list.
     */
    public static void getPlayerStats(int idPlayer, final GetPlayerStatsCallback callback) {
        Call<Player> call = SuperManagerApp.getInstance().getApiService().getApi().getPlayerStats(idPlayer);

        call.enqueue(new Callback<Player>() {
            @Override
            public void onResponse(Call<Player> call,
                                   Response<Player> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.onGetPlayerStatsSuccessfully(response.body());
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onGetPlayerStatsFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onGetPlayerStatsError();
                        }
                    } else {
                        callback.onGetPlayerStatsError();
                    }
                }
            }

            @Override
            public void onFailure(Call<Player> call, Throwable t) {
                if (callback != null) {
                    callback.onGetPlayerStatsError();
                }
            }
        });
    }

    /**
     * Fetches the TeamPlayer list that belongs to the given league.
     */
    public static void getTeamsUser(int idLeague, final GetTeamsUserCallback callback) {
        // The id is forwarded without a range check; a reply for an unknown id follows the usual
        // code rules, so a 404 with an error array goes to the Failed method.
        Call<ArrayList<TeamPlayer>> call = SuperManagerApp.getInstance().getApiService().getApi().getTeamsUser(idLeague);

        call.enqueue(new Callback<ArrayList<TeamPlayer>>() {
            @Override
            public void onResponse(Call<ArrayList<TeamPlayer>> call,
                                   Response<ArrayList<TeamPlayer>> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.onGetTeamsUserSuccessfully(response.body());
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onGetTeamsUserFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onGetTeamsUserError();
                        }
                    } else {
                        callback.onGetTeamsUserError();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<TeamPlayer>> call, Throwable t) {
                if (callback != null) {
                    callback.onGetTeamsUserError();
                }
            }
        });
    }

    /**
     * Fetches TeamPlayer entries for a competition; joined is passed through as the second API
     * argument next to idCompetition, and this class filters nothing itself.
     */
    public static void getTeamsCompetitionUser(int idCompetition, boolean joined, final GetTeamsCompetitionUserCallback callback) {
        Call<ArrayList<TeamPlayer>> call = SuperManagerApp.getInstance().getApiService().getApi().getTeamsCompetitionUser(idCompetition, joined);

        call.enqueue(new Callback<ArrayList<TeamPlayer>>() {
            @Override
            public void onResponse(Call<ArrayList<TeamPlayer>> call,
                                   Response<ArrayList<TeamPlayer>> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.onGetTeamsCompetitionUserSuccessfully(response.body());
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onGetTeamsCompetitionUserFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onGetTeamsCompetitionUserError();
                        }
                    } else {
                        callback.onGetTeamsCompetitionUserError();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<TeamPlayer>> call, Throwable t) {
                if (callback != null) {
                    callback.onGetTeamsCompetitionUserError();
                }
            }
        });
    }

    /**
     * The competition id travels as a separate argument next to the request body, in that order.
     * Success returns the created league as a LeagueUser.
     */
    public static void createLeague(CreateLeagueRequest request, int idCompetition, final CreateLeagueCallback callback) {
        // The LeagueUser decoded from this Call is what onCreateLeagueSuccessfully receives; a 204
        // reply would make it null.
        Call<LeagueUser> call = SuperManagerApp.getInstance().getApiService().getApi()
                .createLeague(request, idCompetition);

        call.enqueue(new Callback<LeagueUser>() {
            @Override
            public void onResponse(Call<LeagueUser> call, Response<LeagueUser> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.onCreateLeagueSuccessfully(response.body());
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onCreateLeagueFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onCreateLeagueError();
                        }
                    } else {
                        callback.onCreateLeagueError();
                    }
                }
            }

            @Override
            public void onFailure(Call<LeagueUser> call, Throwable t) {
                if (callback != null) {
                    callback.onCreateLeagueError();
                }
            }
        });
    }

    /**
     * Sends an AddTeamsLeagueRequest; the reply is typed Boolean, but only the status code decides
     * the outcome.
     */
    public static void addTeamsLeague(AddTeamsLeagueRequest request, final AddTeamsLeagueCallback callback) {
        Call<Boolean> call = SuperManagerApp.getInstance().getApiService().getApi()
                .addTeamsLeague(request);

        call.enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        // response.body() is never read here, so a 2xx carrying false still
                        // reaches onAddTeamsLeagueSuccessfully.
                        callback.onAddTeamsLeagueSuccessfully();
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onAddTeamsLeagueFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onAddTeamsLeagueError();
                        }
                    } else {
                        callback.onAddTeamsLeagueError();
                    }
                }
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                if (callback != null) {
                    callback.onAddTeamsLeagueError();
                }
            }
        });
    }

    /**
     * Sends a JoinLeagueRequest and delivers the LeagueUser from the reply.
     */
    public static void joinLeague(JoinLeagueRequest request, final JoinLeagueCallback callback) {
        Call<LeagueUser> call = SuperManagerApp.getInstance().getApiService().getApi()
                .joinLeague(request);

        call.enqueue(new Callback<LeagueUser>() {
            @Override
            public void onResponse(Call<LeagueUser> call, Response<LeagueUser> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.onJoinLeagueSuccessfully(response.body());
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onJoinLeagueFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onJoinLeagueError();
                        }
                    } else {
                        callback.onJoinLeagueError();
                    }
                }
            }

            @Override
            public void onFailure(Call<LeagueUser> call, Throwable t) {
                if (callback != null) {
                    callback.onJoinLeagueError();
                }
            }
        });
    }

    /**
     * Takes only the competition id and wraps it in a JoinCompetitionRequest here, so callers
     * never build the request object themselves.
     */
    public static void joinCompetition(int idCompetition, final JoinCompetitionCallback callback) {
        // Built on the calling thread before the Call exists; idCompetition goes in unchanged.
        JoinCompetitionRequest request = new JoinCompetitionRequest(idCompetition);
        Call<JoinCompetitionResponse> call = SuperManagerApp.getInstance().getApiService().getApi()
                .joinCompetition(request);

        call.enqueue(new Callback<JoinCompetitionResponse>() {
            @Override
            public void onResponse(Call<JoinCompetitionResponse> call, Response<JoinCompetitionResponse> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.onJoinCompetitionSuccessfully(response.body());
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onJoinCompetitionFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onJoinCompetitionError();
                        }
                    } else {
                        callback.onJoinCompetitionError();
                    }
                }
            }

            @Override
            public void onFailure(Call<JoinCompetitionResponse> call, Throwable t) {
                if (callback != null) {
                    callback.onJoinCompetitionError();
                }
            }
        });
    }

    /**
     * Fetches every league of the user in the given competition in one call, with no paging.
     */
    public static void getUserLeagues(int idCompetition, final GetUserLeaguesCallback callback) {
        // The list may hold any number of leagues, including none; an empty JSON array reaches the
        // listener as an empty list, not as an error.
        Call<ArrayList<LeagueUser>> call = SuperManagerApp.getInstance().getApiService().getApi().getUserLeagues(idCompetition);

        call.enqueue(new Callback<ArrayList<LeagueUser>>() {
            @Override
            public void onResponse(Call<ArrayList<LeagueUser>> call,
                                   Response<ArrayList<LeagueUser>> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.onGetUserLeaguesSuccessfully(response.body());
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onGetUserLeaguesFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onGetUserLeaguesError();
                        }
                    } else {
                        callback.onGetUserLeaguesError();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<LeagueUser>> call, Throwable t) {
                if (callback != null) {
                    callback.onGetUserLeaguesError();
                }
            }
        });
    }

    /**
     * Fetches the JourneysResponse list for one competition id.
     */
    public static void getJourneys(int idCompetition, final GetJourneysCallback callback) {
        Call<ArrayList<JourneysResponse>> call = SuperManagerApp.getInstance().getApiService().getApi().getJourneys(idCompetition);

        call.enqueue(new Callback<ArrayList<JourneysResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<JourneysResponse>> call,
                                   Response<ArrayList<JourneysResponse>> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.onGetJourneysSuccessfully(response.body());
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onGetJourneysFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onGetJourneysError();
                        }
                    } else {
                        callback.onGetJourneysError();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<JourneysResponse>> call, Throwable t) {
                if (callback != null) {
                    callback.onGetJourneysError();
                }
            }
        });
    }

    /**
     * Fetches the Match list for one journey id.
     */
    public static void getJourneyMatches(int idJourney, final GetJourneyMatchesCallback callback) {
        Call<ArrayList<Match>> call = SuperManagerApp.getInstance().getApiService().getApi().getJourneyMatches(idJourney);

        call.enqueue(new Callback<ArrayList<Match>>() {
            @Override
            public void onResponse(Call<ArrayList<Match>> call,
                                   Response<ArrayList<Match>> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.onGetJourneyMatchesSuccessfully(response.body());
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onGetJourneyMatchesFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onGetJourneyMatchesError();
                        }
                    } else {
                        callback.onGetJourneyMatchesError();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Match>> call, Throwable t) {
                if (callback != null) {
                    callback.onGetJourneyMatchesError();
                }
            }
        });
    }

    /**
     * Fetches the Competition list; the updated flag is forwarded unchanged, and this class gives
     * it no meaning of its own.
     */
    public static void getCompetitions(boolean updated, final GetCompetitionsCallback callback) {
        Call<ArrayList<Competition>> call = SuperManagerApp.getInstance().getApiService().getApi().getCompetitions(updated);

        call.enqueue(new Callback<ArrayList<Competition>>() {
            @Override
            public void onResponse(Call<ArrayList<Competition>> call,
                                   Response<ArrayList<Competition>> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.onGetCompetitionsSuccessfully(response.body());
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onGetCompetitionsFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onGetCompetitionsError();
                        }
                    } else {
                        callback.onGetCompetitionsError();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Competition>> call, Throwable t) {
                if (callback != null) {
                    callback.onGetCompetitionsError();
                }
            }
        });
    }

    /**
     * Fetches a Match list for one competition id through getCompetitionLastMatches.
     */
    public static void getCompetitionLastMatches(int idCompetition, final GetCompetitionLastMatchesCallback callback) {
        Call<ArrayList<Match>> call = SuperManagerApp.getInstance().getApiService().getApi().getCompetitionLastMatches(idCompetition);

        call.enqueue(new Callback<ArrayList<Match>>() {
            @Override
            public void onResponse(Call<ArrayList<Match>> call,
                                   Response<ArrayList<Match>> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.onGetCompetitionLastMatchesSuccessfully(response.body());
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onGetCompetitionLastMatchesFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onGetCompetitionLastMatchesError();
                        }
                    } else {
                        callback.onGetCompetitionLastMatchesError();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Match>> call, Throwable t) {
                if (callback != null) {
                    callback.onGetCompetitionLastMatchesError();
                }
            }
        });
    }

    /**
     * Fetches the Player list for one team id; unlike getPlayers it sends no JSON query, only the
     * id.
     */
    public static void getTeamPlayers(int idTeam, final GetTeamPlayersCallback callback) {
        Call<ArrayList<Player>> call = SuperManagerApp.getInstance().getApiService().getApi().getTeamPlayers(idTeam);

        call.enqueue(new Callback<ArrayList<Player>>() {
            @Override
            public void onResponse(Call<ArrayList<Player>> call,
                                   Response<ArrayList<Player>> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.onGetTeamPlayersSuccessfully(response.body());
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onGetTeamPlayersFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onGetTeamPlayersError();
                        }
                    } else {
                        callback.onGetTeamPlayersError();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Player>> call, Throwable t) {
                if (callback != null) {
                    callback.onGetTeamPlayersError();
                }
            }
        });
    }

    /**
     * Fetches the TeamPoints list for one team id.
     */
    public static void getTeamPoints(int idTeam, final GetTeamPointsCallback callback) {
        Call<ArrayList<TeamPoints>> call = SuperManagerApp.getInstance().getApiService().getApi().getTeamPoints(idTeam);

        call.enqueue(new Callback<ArrayList<TeamPoints>>() {
            @Override
            public void onResponse(Call<ArrayList<TeamPoints>> call,
                                   Response<ArrayList<TeamPoints>> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.onGetTeamPointsSuccessfully(response.body());
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onGetTeamPointsFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onGetTeamPointsError();
                        }
                    } else {
                        callback.onGetTeamPointsError();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<TeamPoints>> call, Throwable t) {
                if (callback != null) {
                    callback.onGetTeamPointsError();
                }
            }
        });
    }

    /**
     * Passes every ranking parameter through in the same order. numJourney is the only nullable
     * parameter; all the others are primitives or a String.
     */
    public static void getRanking(int idCompetition, int category, int type, Integer numJourney,
                                  boolean community, String favTeam, int page, final GetRankingCallback callback) {
        // One Call carries every filter; no request object is built, so each filter value reaches
        // the API interface as its own argument.
        Call<ArrayList<RankingResponse>> call = SuperManagerApp.getInstance().getApiService().getApi().getRanking(
                                                                idCompetition, category, type, numJourney,
                                                                community, favTeam, page);

        // The Callback is typed by the list while the listener gets a single element; that
        // conversion happens only in the success branch below.
        call.enqueue(new Callback<ArrayList<RankingResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<RankingResponse>> call, Response<ArrayList<RankingResponse>> response) {
                if (callback != null) {
                    // Only the first entry of the returned list is delivered. A 2xx reply with no
                    // body or an empty list matches neither this branch nor the 400–500 branch, so
                    // it ends in onGetRankingError.
                    if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                        // get(0) cannot throw here, because the same condition has already ruled
                        // out a null or empty list.
                        callback.onGetRankingSuccessfully(response.body().get(0));
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            // This Type local shadows the int parameter named type; inside this
                            // try block type is the Gson Type, not the ranking type.
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onGetRankingFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onGetRankingError();
                        }
                    } else {
                        callback.onGetRankingError();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<RankingResponse>> call, Throwable t) {
                if (callback != null) {
                    callback.onGetRankingError();
                }
            }
        });
    }

    /**
     * Fetches a ranking like getRanking, but takes a LeagueRealm in place of the community flag
     * and favTeam. league must not be null, since isPrivate is called on it before the Call is
     * built.
     */
    public static void getRankingTeamsLeague(int idCompetition, int category, int type, Integer numJourney,
                                  LeagueRealm league, int page, final GetRankingTeamsLeagueCallback callback) {
        // idLeague stays null for a public league, so only a private league sends its id.
        Integer idLeague = null;

        // For a private league with id 42, idLeague becomes 42 and is sent; for a public league
        // getIdLeague is not called at all.
        if (league.isPrivate()) {
            idLeague = league.getIdLeague();
        }

        // Six values are forwarded, and two of them, numJourney and idLeague, may be null.
        Call<ArrayList<RankingResponse>> call = SuperManagerApp.getInstance().getApiService().getApi().getRankingTeamsLeague(
                idCompetition, category, type, numJourney, idLeague, page);

        call.enqueue(new Callback<ArrayList<RankingResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<RankingResponse>> call, Response<ArrayList<RankingResponse>> response) {
                if (callback != null) {
                    // Same rule as getRanking: only the first entry is delivered, and a 2xx with
                    // no body or an empty list ends in the Error method.
                    if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                        callback.onGetRankingTeamsLeagueSuccessfully(response.body().get(0));
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            // As in getRanking, this Type local shadows the int parameter type
                            // inside the try block.
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onGetRankingTeamsLeagueFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onGetRankingTeamsLeagueError();
                        }
                    } else {
                        callback.onGetRankingTeamsLeagueError();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<RankingResponse>> call, Throwable t) {
                if (callback != null) {
                    callback.onGetRankingTeamsLeagueError();
                }
            }
        });
    }

    /**
     * Sends a LeaveLeagueRequest; success has no payload.
     */
    public static void doLeaveLeague(LeaveLeagueRequest request, final DoLeaveLeagueCallback callback) {
        Call<Void> call = SuperManagerApp.getInstance().getApiService().getApi()
                .leaveLeague(request);

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.onDoLeaveLeagueSuccessfully();
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onDoLeaveLeagueFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onDoLeaveLeagueError();
                        }
                    } else {
                        callback.onDoLeaveLeagueError();
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (callback != null) {
                    callback.onDoLeaveLeagueError();
                }
            }
        });
    }

    /**
     * Sends a CreateTeamRequest; the reply is Void, so the status code alone decides success.
     */
    public static void createTeam(CreateTeamRequest request, int idUser, final CreateTeamCallback callback) {
        Call<Void> call = SuperManagerApp.getInstance().getApiService().getApi()
                .createTeam(request);

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.onCreateTeamSuccessfully();
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onCreateTeamFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onCreateTeamError();
                        }
                    } else {
                        callback.onCreateTeamError();
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (callback != null) {
                    callback.onCreateTeamError();
                }
            }
        });
    }

    /**
     * Sends a ChangePlayerPreviousRequest and delivers the ChangePlayerResponse from the reply.
     */
    public static void doChangePlayerPrevious(ChangePlayerPreviousRequest request, final DoChangePlayerPreviousCallback callback) {
        Call<ChangePlayerResponse> call = SuperManagerApp.getInstance().getApiService().getApi()
                .changePlayerPrevious(request);

        call.enqueue(new Callback<ChangePlayerResponse>() {
            @Override
            public void onResponse(Call<ChangePlayerResponse> call, Response<ChangePlayerResponse> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.onDoChangePlayerPreviousSuccessfully(response.body());
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onDoChangePlayerPreviousFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onDoChangePlayerPreviousError();
                        }
                    } else {
                        callback.onDoChangePlayerPreviousError();
                    }
                }
            }

            @Override
            public void onFailure(Call<ChangePlayerResponse> call, Throwable t) {
                if (callback != null) {
                    callback.onDoChangePlayerPreviousError();
                }
            }
        });
    }

    /**
     * Sends a ChangePlayerRequestNew; it shares the response type and the dispatch rules with
     * doChangePlayerPrevious but goes to changePlayerNew.
     */
    public static void doChangePlayerNew(ChangePlayerRequestNew request, final DoChangePlayerNewCallback callback) {
        Call<ChangePlayerResponse> call = SuperManagerApp.getInstance().getApiService().getApi()
                .changePlayerNew(request);

        call.enqueue(new Callback<ChangePlayerResponse>() {
            @Override
            public void onResponse(Call<ChangePlayerResponse> call, Response<ChangePlayerResponse> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.onDoChangePlayerNewSuccessfully(response.body());
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onDoChangePlayerNewFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onDoChangePlayerNewError();
                        }
                    } else {
                        callback.onDoChangePlayerNewError();
                    }
                }
            }

            @Override
            public void onFailure(Call<ChangePlayerResponse> call, Throwable t) {
                if (callback != null) {
                    callback.onDoChangePlayerNewError();
                }
            }
        });
    }

    /**
     * Sends a CancelPlayerRequest to cancelChangePlayer and delivers the ChangePlayerResponse.
     */
    public static void doCancelChangePlayer(CancelPlayerRequest request, final DoCancelChangePlayerCallback callback) {
        Call<ChangePlayerResponse> call = SuperManagerApp.getInstance().getApiService().getApi()
                .cancelChangePlayer(request);

        call.enqueue(new Callback<ChangePlayerResponse>() {
            @Override
            public void onResponse(Call<ChangePlayerResponse> call, Response<ChangePlayerResponse> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.onDoCancelChangePlayerSuccessfully(response.body());
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onDoCancelChangePlayerFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onDoCancelChangePlayerError();
                        }
                    } else {
                        callback.onDoCancelChangePlayerError();
                    }
                }
            }

            @Override
            public void onFailure(Call<ChangePlayerResponse> call, Throwable t) {
                if (callback != null) {
                    callback.onDoCancelChangePlayerError();
                }
            }
        });
    }

    /**
     * Takes only idUserTeam, forwards it straight to cancelAll with no request object, and
     * delivers the ChangePlayerResponse.
     */
    public static void doCancelAllChangePlayer(int idUserTeam, final DoCancelAllChangePlayerCallback callback) {
        Call<ChangePlayerResponse> call = SuperManagerApp.getInstance().getApiService().getApi()
                .cancelAll(idUserTeam);

        call.enqueue(new Callback<ChangePlayerResponse>() {
            @Override
            public void onResponse(Call<ChangePlayerResponse> call, Response<ChangePlayerResponse> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.onDoCancelAllChangePlayerSuccessfully(response.body());
                    } else if (response.code() >= 400 && response.code() <= 500) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            ArrayList<Error> errors = gson.fromJson(response.errorBody().string(), type);
                            callback.onDoCancelAllChangePlayerFailed(errors);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            callback.onDoCancelAllChangePlayerError();
                        }
                    } else {
                        callback.onDoCancelAllChangePlayerError();
                    }
                }
            }

            @Override
            public void onFailure(Call<ChangePlayerResponse> call, Throwable t) {
                if (callback != null) {
                    callback.onDoCancelAllChangePlayerError();
                }
            }
        });
    }

}
