/*
 * Sign-up entry screen that offers Google sign-in, email registration or a jump to login, and
 * reports the outcome to the activity that started it. The Google path launches the sign-in intent
 * from the client built in initGoogleSignIn and reads the account back in onActivityResult. It
 * then sends the ID token and email, plus the stored push token, to the server, which logs the
 * user in or registers them. The email path starts RegisterActivity; its result either carries a
 * "Go Login" flag, which is passed on up, or finishes this screen with success. An analytics event
 * is logged each time the screen is created.
 */
package com.bravoria.supermanager.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.api.ApiRetriever;
import com.bravoria.supermanager.api.requests.LoginGoogleRequest;
import com.bravoria.supermanager.api.responses.TokenResponse;
import com.bravoria.supermanager.ui.login.LoginActivity;
import com.bravoria.supermanager.utils.AnalyticsUtils;
import com.bravoria.supermanager.utils.Constants;
import com.bravoria.supermanager.utils.ErrorsUtils;
import com.bravoria.supermanager.utils.views.SuperManagerActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

public class PreRegisterActivity extends SuperManagerActivity implements ApiRetriever.DoLoginRegisterGoogleCallback {
    private ImageView imgBack;
    private Button btnGoogle, btnEmail;
    private LinearLayout linearLogin;

    private GoogleSignInClient mGoogleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_register);

        AnalyticsUtils.registerEventCompetition("Registrar", false, this);

        bindUi();
        setListeners();

        // This has to run before any click, because createGoogle uses the client it builds.
        initGoogleSignIn();
    }

    private void bindUi() {
        imgBack = findViewById(R.id.imgBack);
        btnGoogle = findViewById(R.id.btnGoogle);
        btnEmail = findViewById(R.id.btnEmail);
        linearLogin = findViewById(R.id.linearLogin);

        bindLoadingApi();
    }

    private void setListeners() {
        imgBack.setOnClickListener(view -> goBack());

        btnGoogle.setOnClickListener(view -> createGoogle());

        btnEmail.setOnClickListener(view -> createEmail());

        linearLogin.setOnClickListener(view -> goLogin());
    }

    private void createGoogle() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // ACTION_LOGIN_GOOGLE marks the Google flow in onActivityResult.
        startActivityForResult(signInIntent, Constants.ACTION_LOGIN_GOOGLE);
    }

    private void createEmail() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivityForResult(intent, Constants.ACTION_REGISTER);
        overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // With RESULT_OK, any request other than the Google one is treated as the registration
        // flow, and data must be present because the flag is read from it.
        if (resultCode == RESULT_OK) {
            if (requestCode == Constants.ACTION_LOGIN_GOOGLE) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(task);
            } else {
                // The "Go Login" flag set by RegisterActivity is forwarded through this screen's
                // own goLogin, so the request to log in keeps moving up to this screen's caller.
                if (data.getBooleanExtra("Go Login", false)) {
                    goLogin();
                } else {
                    finishOk();
                }
            }
        } else if (requestCode == Constants.ACTION_LOGIN_GOOGLE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * Returns RESULT_OK with "Go Login" set, the same contract RegisterActivity uses when it
     * returns to this screen.
     */
    private void  goLogin() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Go Login", true);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private void initGoogleSignIn() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // The options ask for an ID token issued for default_web_client_id plus the email; the
        // client is kept for createGoogle, and the token is later sent to the server by
        // doLoginRegisterGoogle.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult rethrows a failed sign-in as ApiException; on success the ID token and
            // email are passed on.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            doLoginRegisterGoogle(account.getIdToken(), account.getEmail());
        } catch (ApiException e) {
            Toast.makeText(this, getString(R.string.error_general), Toast.LENGTH_LONG).show();
        }
    }

    private void doLoginRegisterGoogle(String idToken, String email) {
        showLoading(null);
        // The push token from preferences goes with the request, and the loading view stays up
        // until a callback reports back.
        ApiRetriever.doDoLoginRegisterGoogle(new LoginGoogleRequest(idToken, email, smPref.getPushToken()), this);
    }

    @Override
    public void onDoLoginRegisterGoogleSuccessfully(TokenResponse response) {
        // From here LoginActivity.enterApp takes over with the token response.
        LoginActivity.enterApp(this, response);
    }

    @Override
    public void onDoLoginRegisterGoogleFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
        showMessageAndHide(ErrorsUtils.getErrorByCode(errors, this), false);
    }

    @Override
    public void onDoLoginRegisterGoogleError() {
        showMessageAndHide(getString(R.string.error_general), false);
    }
}
