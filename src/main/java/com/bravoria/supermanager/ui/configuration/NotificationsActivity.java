/*
 * Mirrors the stored profile's five notification flags onto switches and keeps a working copy of
 * the profile for the switches to edit. onCreate loads data before attaching listeners, so setting
 * the switches from stored values sends nothing. After a failed or erroring upload a toast is
 * shown, and loadData replaces the working copy with the stored profile and resets the switches,
 * dropping the rejected change.
 */
package com.bravoria.supermanager.ui.configuration;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.api.ApiRetriever;
import com.bravoria.supermanager.api.requests.NotificationsRequest;
import com.bravoria.supermanager.models.User;
import com.bravoria.supermanager.utils.views.SuperManagerActivity;

import java.util.ArrayList;

/**
 * Edits the user's notification flags. Each toggle is sent to the server at once and saved
 * locally when the server accepts it.
 */
public class NotificationsActivity extends SuperManagerActivity implements ApiRetriever.ChangeNotificationsCallback {

    //Layout
    private LinearLayout linearNotifications;
    private SwitchCompat switchNotifications;
    private SwitchCompat switchStart;
    private SwitchCompat switchEnd;
    private SwitchCompat switchNotices;
    private SwitchCompat switchAboutApp;
    private ImageView imgBack;
    //Data
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        bindUi();
        loadData();
        setListeners();
    }

    private void bindUi() {
        linearNotifications = findViewById(R.id.linearNotifications);
        switchNotifications = findViewById(R.id.switchNotifications);
        switchStart = findViewById(R.id.switchStart);
        switchEnd = findViewById(R.id.switchEnd);
        switchNotices = findViewById(R.id.switchNotices);
        switchAboutApp = findViewById(R.id.switchAboutApp);
        imgBack = findViewById(R.id.imgBack);
    }

    private void setListeners() {
        imgBack.setOnClickListener(v -> goBack());
        switchNotifications.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Hiding the group leaves the specific flags unchanged, so they keep their values
                // and are still sent.
                linearNotifications.setVisibility(View.VISIBLE);
            } else {
                linearNotifications.setVisibility(View.GONE);
            }
            user.setNotificationEnabled(isChecked);
            // Each listener changes one flag on the working copy and then uploads the whole set.
            uploadNotifications();
        });
        switchStart.setOnCheckedChangeListener((buttonView, isChecked) -> {
            user.setNotificationStartEnabled(isChecked);
            uploadNotifications();
        });
        switchEnd.setOnCheckedChangeListener((buttonView, isChecked) -> {
            user.setNotificationFinishEnabled(isChecked);
            uploadNotifications();
        });
        switchNotices.setOnCheckedChangeListener((buttonView, isChecked) -> {
            user.setNotificationNewsEnabled(isChecked);
            uploadNotifications();
        });
        switchAboutApp.setOnCheckedChangeListener((buttonView, isChecked) -> {
            user.setNotificationUpdateEnabled(isChecked);
            uploadNotifications();
        });
    }

    private void loadData() {
        // Replacing the field discards edits not yet saved, which the failure callbacks rely on to
        // revert.
        user = smPref.getUserProfile();
        // The group of specific switches shows only while the master flag is on.
        linearNotifications.setVisibility(user.isNotificationEnabled() ? View.VISIBLE : View.GONE);
        switchNotifications.setChecked(user.isNotificationEnabled());
        switchStart.setChecked(user.isNotificationStartEnabled());
        switchEnd.setChecked(user.isNotificationFinishEnabled());
        switchNotices.setChecked(user.isNotificationNewsEnabled());
        switchAboutApp.setChecked(user.isNotificationUpdateEnabled());
    }

    /**
     * The request is built from the whole profile, so every flag is sent on each change. The
     * profile is saved locally only once the server accepts it.
     */
    private void uploadNotifications() {
        NotificationsRequest notificationsRequest = new NotificationsRequest();
        notificationsRequest.loadNotificationsFromUser(user);
        ApiRetriever.doChangeNotifications(notificationsRequest, this);
    }

    @Override
    public void onChangeNotificationsSuccessfully() {
        // Saves the whole working copy, so every flag changed since the last save is stored
        // together.
        smPref.saveUserProfile(user);
    }

    @Override
    public void onChangeNotificationsFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
        Toast.makeText(this, getString(R.string.error_general), Toast.LENGTH_LONG).show();
        loadData();
    }

    @Override
    public void onChangeNotificationsError() {
        Toast.makeText(this, getString(R.string.error_general), Toast.LENGTH_LONG).show();
        // A transport error is handled the same way as a server rejection.
        loadData();
    }
}
