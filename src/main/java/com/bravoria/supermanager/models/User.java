/*
 * Holds one user's profile, favorite team, notification preferences, competitions and account.
 * Only the five notification flags and the competition list have setters, so every other field is
 * left at its default unless filled from outside, for example by Gson, which LeagueRealm uses to
 * parse JSON into lists of User by writing the private fields directly.
 */
package com.bravoria.supermanager.models;

import java.util.ArrayList;

public class User {
    private int idUser;
    private String nameProfile;
    private String email;
    private String province;
    private String country;
    /**
     * Numeric id of the team; favoriteTeamName holds its display name separately, and nothing here
     * keeps the two consistent.
     */
    private int favoriteTeam;
    private String favoriteTeamName;
    /**
     * Independent of the four specific notification flags below: setting this one leaves them
     * unchanged.
     */
    private boolean isNotificationEnabled;
    private boolean isNotificationStartEnabled;
    private boolean isNotificationFinishEnabled;
    private boolean isNotificationNewsEnabled;
    private boolean isNotificationUpdateEnabled;
    private String urlAvatar;
    private ArrayList<Competition> competitionList;
    private Account account;

    public int getIdUser() {
        return idUser;
    }

    public String getNameProfile() {
        return nameProfile;
    }

    public String getEmail() {
        return email;
    }

    public String getProvince() {
        return province;
    }

    public String getCountry() {
        return country;
    }

    public int getFavoriteTeam() {
        return favoriteTeam;
    }

    public String getFavoriteTeamName() {
        return favoriteTeamName;
    }

    public boolean isNotificationEnabled() {
        return isNotificationEnabled;
    }

    public boolean isNotificationStartEnabled() {
        return isNotificationStartEnabled;
    }

    public boolean isNotificationFinishEnabled() {
        return isNotificationFinishEnabled;
    }

    public boolean isNotificationNewsEnabled() {
        return isNotificationNewsEnabled;
    }

    public boolean isNotificationUpdateEnabled() {
        return isNotificationUpdateEnabled;
    }

    public Account getAccount() {
        return account;
    }

    public void setNotificationEnabled(boolean notificationEnabled) {
        isNotificationEnabled = notificationEnabled;
    }

    public void setNotificationStartEnabled(boolean notificationStartEnabled) {
        isNotificationStartEnabled = notificationStartEnabled;
    }

    public void setNotificationFinishEnabled(boolean notificationFinishEnabled) {
        isNotificationFinishEnabled = notificationFinishEnabled;
    }

    public void setNotificationNewsEnabled(boolean notificationNewsEnabled) {
        isNotificationNewsEnabled = notificationNewsEnabled;
    }

    public void setNotificationUpdateEnabled(boolean notificationUpdateEnabled) {
        isNotificationUpdateEnabled = notificationUpdateEnabled;
    }

    public String getUrlAvatar() {
        // Builds a full address by appending the stored file name to a fixed base URL; when
        // urlAvatar is null, string concatenation appends the text "null", so the result is never
        // null.
        return "https://supermanager.example/files/" + urlAvatar;
    }

    public ArrayList<Competition> getCompetitionList() {
        // Returns the stored list itself rather than a copy, so a caller's edits change this User;
        // it is null until set or deserialized.
        return competitionList;
    }

    public void setCompetitionList(ArrayList<Competition> competitionList) {
        this.competitionList = competitionList;
    }
}
