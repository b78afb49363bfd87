/*
 * Validates the two fields locally, requests tokens and, on success, hands over to the static
 * enterApp. enterApp saves both tokens before it fetches the profile. ProfileRouter keeps the
 * calling activity, picks the next screen and replaces the whole task. Errors at either network
 * step are shown through the activity and leave it open. The eye icon switches the password field
 * between masked and plain text. The register link returns to IntroActivity instead of opening the
 * registration itself.
 */
package com.bravoria.supermanager.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.api.ApiRetriever;
import com.bravoria.supermanager.api.requests.LoginRequest;
import com.bravoria.supermanager.api.responses.TokenResponse;
import com.bravoria.supermanager.models.Competition;
import com.bravoria.supermanager.models.User;
import com.bravoria.supermanager.ui.competition.CompetitionTypeActivity;
import com.bravoria.supermanager.ui.main.MainActivity;
import com.bravoria.supermanager.ui.profile.NewProfileActivity;
import com.bravoria.supermanager.utils.AnalyticsUtils;
import com.bravoria.supermanager.utils.Constants;
import com.bravoria.supermanager.utils.ErrorsUtils;
import com.bravoria.supermanager.utils.GeneralUtils;
import com.bravoria.supermanager.utils.SuperManagerPreferences;
import com.bravoria.supermanager.utils.views.SuperManagerActivity;

import java.util.ArrayList;

/**
 * Logs in with email and password. The tokens and the credentials are stored, then the profile is
 * fetched and decides the next screen, as on start-up.
 */
public class LoginActivity extends SuperManagerActivity implements ApiRetriever.GetAccessTokenCallback {

    private ImageView imgBack, imgPassword;
    private EditText editEmailAddress, editPassword;
    private TextView txtErrorEmail, txtErrorPassword, txtForgotPassword;
    private LinearLayout linearRegister;
    private Button btnLogin;

    /**
     * Starts false, meaning masked. changePasswordState flips it first, then sets the
     * transformation and the icon from the new value.
     */
    private boolean showPassword = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        AnalyticsUtils.registerEventCompetition("Identificar", false, this);

        bindUi();
        setListeners();
    }

    private void bindUi() {
        imgBack = findViewById(R.id.imgBack);
        imgPassword = findViewById(R.id.imgPassword);
        editEmailAddress = findViewById(R.id.editEmailAddress);
        editPassword = findViewById(R.id.editPassword);
        txtErrorEmail = findViewById(R.id.txtErrorEmail);
        txtErrorPassword = findViewById(R.id.txtErrorPassword);
        txtForgotPassword = findViewById(R.id.txtForgotPassword);
        linearRegister = findViewById(R.id.linearRegister);
        btnLogin = findViewById(R.id.btnLogin);

        bindLoadingApi();
    }

    private void setListeners() {
        imgBack.setOnClickListener(view -> goBack());

        btnLogin.setOnClickListener(view -> attemptLogin());

        imgPassword.setOnClickListener(view -> changePasswordState());

        txtForgotPassword.setOnClickListener(view -> goRecoveryPassword());

        linearRegister.setOnClickListener(view -> goRegister());
    }

    /**
     * Both checks always run, so both error labels update in a single pass.
     */
    private boolean checkData() {
        boolean validEmail = GeneralUtils.isValidEmail(editEmailAddress.getText().toString());
        txtErrorEmail.setVisibility(validEmail ? View.GONE : View.VISIBLE);

        // Only emptiness is checked, so spaces count as a password and the text is not trimmed.
        boolean validPassword = !TextUtils.isEmpty(editPassword.getText().toString());
        txtErrorPassword.setVisibility(validPassword ? View.GONE : View.VISIBLE);

        return validEmail && validPassword;
    }

    private void attemptLogin() {
        GeneralUtils.hideSoftKeyboard(this);

        if (checkData()) {
            showLoading(null);
            // The push token from preferences travels with the credentials. The email is sent
            // untrimmed, exactly as it was validated.
            ApiRetriever.doGetAccessToken(new LoginRequest(editEmailAddress.getText().toString(), editPassword.getText().toString(), smPref.getPushToken()), this);
        }
    }

    private void changePasswordState() {
        showPassword = !showPassword;
        if (showPassword) {
            editPassword.setTransformationMethod(new HideReturnsTransformationMethod());
            imgPassword.setImageResource(R.drawable.ic_eye_on);
        } else {
            editPassword.setTransformationMethod(new PasswordTransformationMethod());
            imgPassword.setImageResource(R.drawable.ic_eye_off);
        }
    }

    /**
     * Started without a result, so returning from recovery lands back here with the fields as they
     * were.
     */
    private void goRecoveryPassword() {
        startActivity(new Intent(this, RecoveryPasswordActivity.class));
        overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
    }

    /**
     * IntroActivity reads this flag and opens the registration.
     */
    private void goRegister() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(Constants.RESULT_GO_REGISTER, true);
        // IntroActivity starts the registration only when the result is RESULT_OK and carries this
        // flag.
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onGetAccessTokenSuccessfully(TokenResponse tokenResponse) {
        // ApiAuthenticator logs in again with these when no access token is stored.
        smPref.setUserInfo(editEmailAddress.getText().toString(), editPassword.getText().toString(), null);
        // Loading stays on here; ProfileRouter hides it once the profile arrives.
        enterApp(this, tokenResponse);
    }

    @Override
    public void onGetAccessTokenFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
        showMessageAndHide(ErrorsUtils.getErrorByCode(errors, this), false);
    }

    @Override
    public void onGetAccessTokenError() {
        showMessageAndHide(getString(R.string.error_general), false);
    }

    /**
     * Stores the tokens of a login, fetches the profile and opens the screen it leads to, in a new
     * task. Used by the email login and the Google sign-in.
     */
    public static void enterApp(SuperManagerActivity activity, TokenResponse tokenResponse) {
        // Preferences are fetched from the activity passed in, because this method is static and
        // other activities call it too.
        SuperManagerPreferences smPref = SuperManagerPreferences.getInstance(activity);
        smPref.setToken(tokenResponse.getAccessToken());
        smPref.setRefreshToken(tokenResponse.getRefreshToken());
        ApiRetriever.doGetUserProfile(new ProfileRouter(activity, smPref));
    }

    /**
     * Routes a fetched profile: no profile name yet to the profile creation, else like
     * SplashActivity to the main screen (first competition stored) or to the competition choice.
     */
    private static class ProfileRouter implements ApiRetriever.GetUserProfileCallback {

        /**
         * Kept for the life of the request, so the callback can hide loading, show errors and
         * start the next screen from it.
         */
        private final SuperManagerActivity activity;
        private final SuperManagerPreferences smPref;

        ProfileRouter(SuperManagerActivity activity, SuperManagerPreferences smPref) {
            this.activity = activity;
            this.smPref = smPref;
        }

        @Override
        public void onGetUserProfileSuccessfully(User user) {
            smPref.saveUserProfile(user);
            SuperManagerPreferences.setAvailableCompetitions(user.getCompetitionList());
            activity.hideLoading();

            Intent intent;
            // A null or empty profile name is checked first and wins over everything else. For
            // example, a name of "" with two competitions still opens NewProfileActivity.
            if (TextUtils.isEmpty(user.getNameProfile())) {
                intent = new Intent(activity, NewProfileActivity.class);
                intent.putExtra(Constants.EXTRA_EMAIL, user.getEmail());
            } else if (user.getCompetitionList() != null && !user.getCompetitionList().isEmpty()) {
                // The first competition in the server's list becomes the current one. A null or
                // empty list goes to the competition choice instead.
                smPref.setCompetition(user.getCompetitionList().get(0));
                intent = new Intent(activity, MainActivity.class);
            } else {
                intent = new Intent(activity, CompetitionTypeActivity.class);
                // Sent as true here too, so the competition choice gets the same flag as it does
                // from start-up.
                intent.putExtra(Constants.EXTRA_FROM_SPLASH, true);
            }
            // NEW_TASK with CLEAR_TASK drops every activity in the task, including IntroActivity
            // and this screen, so back cannot return to them; finish is called as well.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
            activity.finish();
        }

        @Override
        public void onGetUserProfileFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
            // The user stays on the calling screen with the tokens already saved, and a retry logs
            // in again from the start.
            activity.showMessageAndHide(ErrorsUtils.getErrorByCode(errors, activity), false);
        }

        @Override
        public void onGetUserProfileError() {
            activity.showMessageAndHide(activity.getString(R.string.error_general), false);
        }
    }
}
