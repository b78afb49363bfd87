/*
 * Decides where the app goes at launch. onCreate saves any join code from a dynamic link and then
 * asks the server for its status. A good status leads to startApp, which either refetches the
 * saved user's profile or opens the intro after a delay. A fetched profile is stored and the
 * current competition is picked from the user's list, ending in the main screen or the competition
 * selector. Starting offline, a failed status check and the confirm button of the fail dialog all
 * end by closing the app's task.
 */
package com.bravoria.supermanager.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.api.ApiRetriever;
import com.bravoria.supermanager.api.responses.StatusApiResponse;
import com.bravoria.supermanager.managers.PopupsManager;
import com.bravoria.supermanager.models.Competition;
import com.bravoria.supermanager.models.User;
import com.bravoria.supermanager.ui.competition.CompetitionTypeActivity;
import com.bravoria.supermanager.ui.login.IntroActivity;
import com.bravoria.supermanager.ui.main.MainActivity;
import com.bravoria.supermanager.utils.AnalyticsUtils;
import com.bravoria.supermanager.utils.Constants;
import com.bravoria.supermanager.utils.SuperManagerPreferences;
import com.bravoria.supermanager.utils.views.SuperManagerActivity;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import java.util.ArrayList;

public class SplashActivity extends SuperManagerActivity implements ApiRetriever.GetUserProfileCallback, ApiRetriever.CheckApiStatusCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        AnalyticsUtils.registerEventCompetition("Splash", false, this);

        //Capturamos Dynamic Links de Firebase
        captureDynamicLinks();

        // An offline launch skips the status request entirely, and the dialog shown instead only
        // offers closing the app.
        if (isOnline()) {
            ApiRetriever.doCheckApiStatus(this);
        } else {
            showFailApiStatusDialog(getString(R.string.error_connection));
        }

    }

    @Override
    public void onGetUserProfileSuccessfully(User user) {
        // Save user info from the server
        smPref.saveUserProfile(user);
        // The available competitions are saved before the choice below, so later screens get the
        // server's list even when the selector is opened.
        SuperManagerPreferences.setAvailableCompetitions(user.getCompetitionList());

        //Checkeamos si tenemos competicion
        if (smPref.getCompetition() == null) {

            //Si el usuario tiene una liga, nos vamos al main activity
            if (user.getCompetitionList() != null && !user.getCompetitionList().isEmpty()) {

                // With no competition stored yet, the first one the server lists becomes current.
                smPref.setCompetition(user.getCompetitionList().get(0));
                goHome();

            } else {

                //Si no tenemos una liga, vamos al selector de competits
                Intent intent = new Intent(this, CompetitionTypeActivity.class);
                // The selector gets a FromSplash flag and is started for the
                // ACTION_JOIN_COMPETITION request code, and this screen then closes through
                // finishOk; the empty-list branch below does the same.
                intent.putExtra("FromSplash", true);
                startActivityForResult(intent, Constants.ACTION_JOIN_COMPETITION);
                overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
                finishOk();

            }

        } else {

            //Checkeamos si la competicion sigue viva
            if (user.getCompetitionList() != null && !user.getCompetitionList().isEmpty()) {

                //Si la competi esta viva, nos vamos al main
                Competition competition = user.getCompetitionList().get(0);
                // The stored competition is replaced by the server's entry with the same id, and
                // if several match, the last one wins. If none matches, the first listed entry is
                // used. Example: stored id 7 and list ids 3, 7 gives the id-7 entry; list ids 3, 5
                // gives id 3.
                for (Competition alive : user.getCompetitionList()) {
                    if (alive.getIdCompetition() == smPref.getCompetition().getIdCompetition()) {
                        competition = alive;
                    }
                }
                smPref.setCompetition(competition);
                goHome();

            } else {

                //Si la competi no esta viva, nos vamos al selector de competi
                Intent intent = new Intent(this, CompetitionTypeActivity.class);
                intent.putExtra("FromSplash", true);
                startActivityForResult(intent, Constants.ACTION_JOIN_COMPETITION);
                overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
                finishOk();
            }

        }

    }

    @Override
    public void onGetUserProfileFailed(ArrayList<com.bravoria.supermanager.models.Error> errorList) {
        // Any profile failure, whether an error list or a transport error, sends the user to the
        // intro screen without retrying.
        goIntro();
    }

    @Override
    public void onGetUserProfileError() {
        goIntro();
    }

    private void goHome() {
        startActivity(new Intent(this, MainActivity.class));
        // finish drops the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    private void goIntro() {
        startActivity(new Intent(this, IntroActivity.class));
        finish();
    }

    private void captureDynamicLinks() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, pendingDynamicLinkData -> {

                    // Get deep link from result (may be null if no link is found)
                    if (pendingDynamicLinkData != null) {
                        Uri deepLink = pendingDynamicLinkData.getLink();
                        // Everything after the first "joinLeague=" and before any later occurrence
                        // is saved as the join code. For example, a link ending in
                        // "?joinLeague=AB12" stores "AB12". The code is only stored here and
                        // nothing in this class reads it back.
                        if (deepLink != null && deepLink.toString().contains("joinLeague=")) {
                            String codeJoinLeague = deepLink.toString().split("joinLeague=")[1];
                            smPref.setCodeJoinLeague(codeJoinLeague);
                        }
                    }


                })
                .addOnFailureListener(this, e -> {
                });

    }

    @Override
    public void onCheckApiStatusSuccessfully(StatusApiResponse apiStatus) {
        int codeApiStatus = apiStatus.getCode();

        // Only these four status codes show the server's message before going on; any other code,
        // including 200, starts the app at once.
        if (codeApiStatus == 201 || codeApiStatus == 300 || codeApiStatus == 400 || codeApiStatus == 500) {

            PopupsManager.showStatusApiDialog(apiStatus.getMessage(), this, new PopupsManager.PopupButtonsListener() {
                @Override
                public void onButtonConfirmClick() {

                    if (apiStatus.getCode() != 200) {
                        startApp();
                    } else {
                        closeApp();
                    }
                }

                @Override
                public void onButtonCancelClick() {
                }
            });


        } else {
            startApp();
        }

    }

    @Override
    public void onCheckApiStatusFailed(ArrayList<com.bravoria.supermanager.models.Error> errorList) {
        showFailApiStatusDialog(getString(R.string.error_api_status));
    }

    @Override
    public void onCheckApiStatusError() {
        showFailApiStatusDialog(getString(R.string.error_api_status));
    }

    private void showFailApiStatusDialog(String message) {
        PopupsManager.showStatusApiDialog(message, this, new PopupsManager.PopupButtonsListener() {
            @Override
            public void onButtonConfirmClick() {
                closeApp();
            }

            @Override
            public void onButtonCancelClick() {
            }
        });
    }

    private void closeApp() {
        // On API 21 and above the task is also removed from the recent-apps list. Older versions
        // finish this activity and every activity below it in the task that shares its affinity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finishAffinity();
        }
    }

    private void startApp() {

        // A profile is fetched again only when one was saved and the device is still online. A
        // saved user who is offline at this point goes to the intro after the TIME_SPLASH delay,
        // like a user with no saved profile.
        if (smPref.getUserProfile() != null && isOnline()) {
            // User was previously logged in. Get user profile again
            ApiRetriever.doGetUserProfile(this);
        } else {
            // No user saved. Go to intro activity
            new Handler().postDelayed(() -> goIntro(), Constants.TIME_SPLASH);
        }
    }


}
