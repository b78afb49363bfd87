package com.bravoria.supermanager.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.bravoria.supermanager.models.Competition;
import com.bravoria.supermanager.models.Journey;
import com.bravoria.supermanager.models.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SuperManagerPreferences {
    //Constant used to identify preferences and access them around application.
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String REFRESH_TOKEN = "refreshToken";
    public static final String PUSH_TOKEN = "pushToken";
    public static final String PREFERENCE_PASSWORD = "password";
    public static final String PREFERENCE_EMAIL = "email";
    public static final String PREFERENCE_USER = "user";
    public static final String PREFERENCE_COMPETITION = "competition";
    public static final String PREFERENCE_CODE_JOIN_LEAGUE = "codeJoinLeague";
    public static final String PREFERENCE_LOADED_MARKET_DATE = "loadedMarketDate";
    public static final String PREFERENCE_MARKET_CLOSE_TIME = "closeTime";
    public static final String PREFERENCE_MARKET_OPEN_TIME = "openTime";
    public static final String PREFERENCE_LOAD_CACHE = "loadCache";
    public static final String PREFERENCE_AVAILABLE_COMPETITIONS = "availableCompetitions";
    public static final String PREFERENCE_NOT_SHOW_AGAIN = "notShowAgainDialog";
    //Name of the preferences file
    private static final String SUPERMANAGER_PREFERENCES = "SuperManagerPreferences";
    private static SuperManagerPreferences superManagerPreferences;
    private static SharedPreferences sharedPreferences;

    public SuperManagerPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences(SUPERMANAGER_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Gets the instance of SharedPreferences file.
     *
     * @param context context of application.
     * @return instance of SharedPreferences file.
     */
    public static SuperManagerPreferences getInstance(Context context) {
        if (superManagerPreferences == null) {
            superManagerPreferences = new SuperManagerPreferences(context);
        }
        return superManagerPreferences;
    }

    /**
     * This method clears SuperManagerPreferences
     */
    public static void clear() {
        sharedPreferences.edit().remove(ACCESS_TOKEN).apply();
        sharedPreferences.edit().remove(REFRESH_TOKEN).apply();
        sharedPreferences.edit().remove(PREFERENCE_PASSWORD).apply();
        sharedPreferences.edit().remove(PREFERENCE_EMAIL).apply();
        sharedPreferences.edit().remove(PREFERENCE_USER).apply();
        sharedPreferences.edit().remove(PREFERENCE_COMPETITION).apply();
        sharedPreferences.edit().remove(PREFERENCE_MARKET_CLOSE_TIME).apply();
        sharedPreferences.edit().remove(PREFERENCE_MARKET_OPEN_TIME).apply();
        sharedPreferences.edit().remove(PREFERENCE_LOAD_CACHE).apply();
        sharedPreferences.edit().remove(PREFERENCE_AVAILABLE_COMPETITIONS).apply();
        sharedPreferences.edit().remove(PREFERENCE_NOT_SHOW_AGAIN).apply();
    }

    /**
     * Sets the access token in preference data.
     * @param newToken new access token.
     */
    public void setToken(String newToken) {
        String token = new Gson().toJson(newToken);
        sharedPreferences.edit().putString(ACCESS_TOKEN, token).apply();
    }

    /**
     * Gets the access token in preference data.
     * @return token access token.
     */
    public String getToken() {
        return new Gson().fromJson(sharedPreferences.getString(ACCESS_TOKEN, null), String.class);
    }

    /**
     * Deletes the access token in preference data.
     */
    public void deleteToken() {
        sharedPreferences.edit().remove(ACCESS_TOKEN).apply();
    }

    /**
     * Sets the refresh token in preference data.
     * @param newToken new refresh token.
     */
    public void setRefreshToken(String newToken) {
        String token = new Gson().toJson(newToken);
        sharedPreferences.edit().putString(REFRESH_TOKEN, token).apply();
    }

    /**
     * Gets the refresh token in preference data.
     * @return token refresh token.
     */
    public String getRefreshToken() {
        return new Gson().fromJson(sharedPreferences.getString(REFRESH_TOKEN, null), String.class);
    }

    /**
     * Deletes the refresh token in preference data.
     */
    public void deleteRefreshToken() {
        sharedPreferences.edit().remove(REFRESH_TOKEN).apply();
    }

    /**
     * Sets the push token in preference data.
     * @param newToken new push token.
     */
    public void setPushToken(String newToken) {
        String token = new Gson().toJson(newToken);
        sharedPreferences.edit().putString(PUSH_TOKEN, token).apply();
    }

    /**
     * Gets the push token in preference data.
     * @return pushToken push token.
     */
    public String getPushToken() {
        return new Gson().fromJson(sharedPreferences.getString(PUSH_TOKEN, ""), String.class);
    }

    /**
     * Sets the email and password of the user.
     * @param email of user.
     * @param password of user.
     * @param league_enter_code of user.
     */
    public void setUserInfo(String email, String password, String league_enter_code) {
        String e64password;
        try {
            e64password = Base64.encodeToString(password.getBytes("UTF-8"), Base64.DEFAULT);
            sharedPreferences.edit().putString(PREFERENCE_PASSWORD, e64password).apply();
            sharedPreferences.edit().putString(PREFERENCE_EMAIL, email).apply();
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * This method deletes the email and password of the user.
     */
    public void deleteUserInfo() {
        sharedPreferences.edit().remove(PREFERENCE_PASSWORD).apply();
        sharedPreferences.edit().remove(PREFERENCE_EMAIL).apply();
    }

    /**
     * Gets the email of the user.
     * @return email email of user
     */
    public String getEmail() {
        return sharedPreferences.getString(PREFERENCE_EMAIL, null);
    }

    /**
     * Gets the password of the user.
     * @return password password of user
     */
    public String getPassword() {
        String e64password;
        try {
            e64password = sharedPreferences.getString(PREFERENCE_PASSWORD, null);
            if (e64password != null) {
                byte[] data = Base64.decode(e64password, Base64.DEFAULT);
                return new String(data, "UTF-8");
            } else {
                return null;
            }
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Save user profile data as User object in preference data.
     * @param userProfile user profile data.
     */
    public void saveUserProfile(User userProfile) {
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        String json = new Gson().toJson(userProfile);
        prefsEditor.putString(PREFERENCE_USER, json);
        prefsEditor.apply();
    }

    /**
     * Get user profile data as User object.
     * @return userProfile user User object profile.
     */
    public User getUserProfile() {
        String json = sharedPreferences.getString(PREFERENCE_USER, null);
        User userProfile;
        Gson gson = new Gson();
        userProfile = gson.fromJson(json, User.class);
        return userProfile;
    }

    /**
     * Sets the current competition as preference data, with the market times it gives: the market
     * opens when the current journey ends and closes when the next one starts (no journey, no time).
     * @param newCompetition competition.
     */
    public void setCompetition(Competition newCompetition) {
        String competition = new Gson().toJson(newCompetition);
        Journey actual = newCompetition.getJourneyActual();
        Journey next = newCompetition.getJourneyNext();
        sharedPreferences.edit().putString(PREFERENCE_COMPETITION, competition)
                .putString(PREFERENCE_MARKET_OPEN_TIME, actual != null ? actual.getDatetimeEnd() : null)
                .putString(PREFERENCE_MARKET_CLOSE_TIME, next != null ? next.getDatetimeStart() : null)
                .apply();
    }

    /**
     * Gets the current competition as Competition object.
     * @return Competition competition
     */
    public Competition getCompetition() {
        String json = sharedPreferences.getString(PREFERENCE_COMPETITION, null);
        Competition competition;
        Gson gson = new Gson();
        competition = gson.fromJson(json, Competition.class);
        return competition;
    }

    /**
     * Sets the market closing time.
     * @param closeTime market closing time.
     */
    public void setMarketCloseTime(String closeTime) {
        sharedPreferences.edit().putString(PREFERENCE_MARKET_CLOSE_TIME, closeTime).apply();
    }

    /**
     * Gets the market closing time.
     * @return closeTime market closing time
     */
    public String getMarketCloseTime() {
        return sharedPreferences.getString(PREFERENCE_MARKET_CLOSE_TIME, null);
    }

    /**
     * Sets the market opening time.
     * @param openTime market opening time.
     */
    public void setMarketOpenTime(String openTime) {
        sharedPreferences.edit().putString(PREFERENCE_MARKET_OPEN_TIME, openTime).apply();
    }

    /**
     * Gets the opening time.
     * @return openTime opening time
     */
    public String getMarketOpenTime() {
        return sharedPreferences.getString(PREFERENCE_MARKET_OPEN_TIME, null);
    }

    /**
     * Sets the code of the league to join.
     * @param codeJoinLeague code.
     */
    public void setCodeJoinLeague(String codeJoinLeague) {
        sharedPreferences.edit().putString(PREFERENCE_CODE_JOIN_LEAGUE, codeJoinLeague).apply();
    }

    /**
     * Gets the code of the league to join.
     * @return code
     */
    public String getCodeJoinLeague() {
        return sharedPreferences.getString(PREFERENCE_CODE_JOIN_LEAGUE, null);
    }

    /**
     * Sets the time of the latest found market.
     * @param timeMarket time of range.
     */
    public void setLoadedMarketDate(String timeMarket) {
        sharedPreferences.edit().putString(PREFERENCE_LOADED_MARKET_DATE, timeMarket).apply();
    }

    /**
     * Gets the time of the latest found market.
     * @return loadedMarketDate time of range
     */
    public String getLoadedMarketDate() {
        return sharedPreferences.getString(PREFERENCE_LOADED_MARKET_DATE, null);
    }

    /**
     * Sets the boolean value to activate the load of the cache.
     */
    public void setLoadedCache() {
        sharedPreferences.edit().putBoolean(PREFERENCE_LOAD_CACHE, true).apply();
    }

    /**
     * Gets the boolean value to activate the load of the cache.
     * @return loadCache boolean value
     */
    public boolean loadCache() {
        return sharedPreferences.getBoolean(PREFERENCE_LOAD_CACHE, false);
    }

    /**
     * Saves the list of the available competitions.
     * @param availableCompetitions list of the available competitions.
     */
    public static void setAvailableCompetitions(ArrayList<Competition> availableCompetitions) {
        String availableCompetitionsJson = new Gson().toJson(availableCompetitions);
        sharedPreferences.edit().putString(PREFERENCE_AVAILABLE_COMPETITIONS, availableCompetitionsJson).apply();
    }

    /**
     * Gets the list of the available competitions saved.
     * @return availableCompetitions list of the available competitions.
     */
    public static ArrayList<Competition> getAvailableCompetitions() {
        String json = sharedPreferences.getString(PREFERENCE_AVAILABLE_COMPETITIONS, null);
        ArrayList<Competition> availableCompetitions;
        if (json !=null) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<Competition>>(){}.getType();
            availableCompetitions = gson.fromJson(json, type);
        } else {
            return new ArrayList<>();
        }
        return availableCompetitions;
    }

    /**
     * Saves the boolean value to know if the don't show again dialog must be showed.
     */
    public void setNotShowAgain() {
        sharedPreferences.edit().putBoolean(PREFERENCE_NOT_SHOW_AGAIN, true).apply();
    }

    /**
     * Gets the boolean value to know if the don't show again dialog must be showed.
     */
    public boolean getNotShowAgain() {
        return sharedPreferences.getBoolean(PREFERENCE_NOT_SHOW_AGAIN, false);
    }
}
