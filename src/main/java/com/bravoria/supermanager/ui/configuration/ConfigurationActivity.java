/*
 * Settings screen that opens the profile and notification screens, sends the conditions, privacy
 * and rules pages to an external viewer, shows a version label and logs the user out. Most rows
 * record an analytics event before acting. Logging out and an OK result from the profile screen
 * both close this screen with RESULT_OK and an empty intent, so the caller gets one shared outcome
 * for both.
 */
package com.bravoria.supermanager.ui.configuration;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.api.ApiRetriever;
import com.bravoria.supermanager.ui.profile.ProfileActivity;
import com.bravoria.supermanager.utils.AnalyticsUtils;
import com.bravoria.supermanager.utils.Constants;
import com.bravoria.supermanager.utils.views.SuperManagerActivity;

import java.util.ArrayList;

public class ConfigurationActivity extends SuperManagerActivity implements ApiRetriever.DoLogoutCallback {

    //Layout
    private RelativeLayout relativePersonal;
    private RelativeLayout relativeNotifications;
    private RelativeLayout relativeSubscriptions;
    private RelativeLayout relativeConditions;
    private RelativeLayout relativePrivacity;
    private RelativeLayout relativeGameRules;

    private TextView txtVersion;
    private Button btnLogout;
    private ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuration);

        AnalyticsUtils.registerEventCompetition("Configuración_General", false, this);

        bindUi();
        setListeners();
        loadData();
    }

    private void bindUi() {
        relativePersonal = findViewById(R.id.relativePersonal);
        relativeNotifications = findViewById(R.id.relativeNotifications);
        relativeSubscriptions = findViewById(R.id.relativeSubscriptions);
        relativeConditions = findViewById(R.id.relativeConditions);
        relativePrivacity = findViewById(R.id.relativePrivacity);
        relativeGameRules = findViewById(R.id.relativeGameRules);
        txtVersion = findViewById(R.id.txtVersion);
        btnLogout = findViewById(R.id.btnLogout);
        imgBack = findViewById(R.id.imgBack);

        bindLoadingApi();
    }

    private void setListeners() {
        relativePersonal.setOnClickListener(v -> goProfile());
        relativeNotifications.setOnClickListener(v -> goNotifications());
        relativeSubscriptions.setOnClickListener(v -> {
        });
        btnLogout.setOnClickListener(v -> doLogout());
        imgBack.setOnClickListener(v -> goBackSlide());
        relativeConditions.setOnClickListener(v -> {
            // Each link row records its own analytics event before handing its address to openUrl.
            AnalyticsUtils.registerEventCompetition("Configuración_Condiciones", false, this);
            openUrl("https://www.league.example/articulo/ver/153956");
        });
        relativePrivacity.setOnClickListener(v -> {
            AnalyticsUtils.registerEventCompetition("Configuración_Privacidad", false, this);
            openUrl("https://www.league.example/index/politica");
        });
        relativeGameRules.setOnClickListener(v -> {
            AnalyticsUtils.registerEventCompetition("Configuración_Reglas", false, this);
            openUrl("https://game.league.example/#/rules");
        });
    }

    private void loadData() {
        // The version text is the app name resource joined to a fixed literal, not read from the
        // installed package.
        String version = getString(R.string.acb_supermanager) + " 7.1.2";
        txtVersion.setText(version);
    }

    private void goProfile() {
        AnalyticsUtils.registerEventCompetition("Configuración_Datos", false, this);

        Intent intent = new Intent(this, ProfileActivity.class);
        // ACTION_LOGOUT is matched in onActivityResult to pass the profile screen's result up.
        startActivityForResult(intent, Constants.ACTION_LOGOUT);
        overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
    }

    private void goNotifications() {
        AnalyticsUtils.registerEventCompetition("Configuración_Notificaciones", false, this);
        Intent intent = new Intent(this, NotificationsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
    }

    private void doLogout() {
        showLoading(null);
        // The refresh token is sent to the server and the screen closes right away without waiting
        // for the reply; the logout callbacks below have empty bodies.
        ApiRetriever.doDoLogout(smPref.getRefreshToken(), this);
        finishLogout();
    }

    @Override
    public void onBackPressed() {
        goBackSlide();
    }

    private void goBackSlide() {
        finish();
        // Runs after finish, so the exit animation applies to this screen closing.
        overridePendingTransition(R.anim.slide_enter_left_right, R.anim.slide_exit_left_right);
    }

    @Override
    public void onDoLogoutSuccessfully() {
    }

    @Override
    public void onDoLogoutFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
    }

    @Override
    public void onDoLogoutError() {
    }

    private void finishLogout() {
        // RESULT_OK with an empty intent is what the caller receives on logout.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: only an OK result from the profile screen is passed up, and any
        // other result leaves this screen open.
        if (resultCode == RESULT_OK && requestCode == Constants.ACTION_LOGOUT) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    private void openUrl(String urlWeb) {
        Uri webpage = Uri.parse(urlWeb);
        // ACTION_VIEW with the parsed address lets the system pick an app to show the page.
        Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(webIntent);
    }
}
