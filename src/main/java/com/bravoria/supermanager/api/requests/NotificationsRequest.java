/*
 * Starts with all five flags false and is filled from a User by loadNotificationsFromUser. If that
 * call is skipped, every switch is sent as false.
 */
package com.bravoria.supermanager.api.requests;

import com.bravoria.supermanager.models.User;

/**
 * Body of changeNotifications: the user's five notification switches, under the User keys.
 */
public class NotificationsRequest {
    private boolean isNotificationEnabled;
    private boolean isNotificationStartEnabled;
    private boolean isNotificationFinishEnabled;
    private boolean isNotificationNewsEnabled;
    private boolean isNotificationUpdateEnabled;

    /**
     * Copies each switch from the User as it stands, so a change must already be set on the User
     * to reach the body. A null user throws NullPointerException.
     */
    public void loadNotificationsFromUser(User user) {
        this.isNotificationEnabled = user.isNotificationEnabled();
        this.isNotificationStartEnabled = user.isNotificationStartEnabled();
        this.isNotificationFinishEnabled = user.isNotificationFinishEnabled();
        this.isNotificationNewsEnabled = user.isNotificationNewsEnabled();
        this.isNotificationUpdateEnabled = user.isNotificationUpdateEnabled();
    }
}
