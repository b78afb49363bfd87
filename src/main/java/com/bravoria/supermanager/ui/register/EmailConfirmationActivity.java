/*
 * Tells a newly registered user that a confirmation email was sent to the address in the "Email"
 * extra, and lets them resend it or go on to login. The address is read before loadInfo formats it
 * into the message and before any resend request is built from it. Resend outcomes go through
 * showMessageAndHide. The login button and back both start LoginActivity and finish this screen.
 */
package com.bravoria.supermanager.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.api.ApiRetriever;
import com.bravoria.supermanager.api.requests.ConfirmationEmailRequest;
import com.bravoria.supermanager.ui.login.LoginActivity;
import com.bravoria.supermanager.utils.Constants;
import com.bravoria.supermanager.utils.ErrorsUtils;
import com.bravoria.supermanager.utils.views.SuperManagerActivity;

import java.util.ArrayList;

public class EmailConfirmationActivity extends SuperManagerActivity implements ApiRetriever.SendConfirmationEmailCallback {
    private TextView txtMessage;
    private Button btnSendAgain, btnDoLogin;

    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_confirmation);

        bindUi();
        setListeners();
        // setListeners runs first, but no click can arrive before onCreate returns, so email is
        // set before any resend; loadInfo needs it next.
        getExtras();
        loadInfo();
    }

    private void bindUi() {
        btnSendAgain = findViewById(R.id.btnSendAgain);
        btnDoLogin = findViewById(R.id.btnDoLogin);
        txtMessage = findViewById(R.id.txtMessage);

        bindLoadingApi();
    }

    private void setListeners() {
        btnSendAgain.setOnClickListener(view -> resendEmail());

        btnDoLogin.setOnClickListener(view -> goLogin());
    }

    private void getExtras() {
        email = getIntent().getStringExtra("Email");
    }

    private void resendEmail() {
        showLoading(null);
        ApiRetriever.doSendConfirmationEmail(new ConfirmationEmailRequest(email), this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goLogin();
    }

    private void goLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Login is started with ACTION_LOGIN and this activity finishes straight after, so it does
        // not stay in the back stack under the login screen.
        startActivityForResult(intent, Constants.ACTION_LOGIN);
        overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
        finish();
    }

    private void loadInfo() {
        // The string resource takes the email as its format argument and is parsed as HTML, so its
        // markup shows as styled text.
        txtMessage.setText(Html.fromHtml(getResources().getString(R.string.section_confirmation_email_msg, email)));
    }

    @Override
    public void onSendConfirmationEmailSuccessfully() {
        showMessageAndHide(getString(R.string.confirmation_email_succes), true);
    }

    @Override
    public void onSendConfirmationEmailFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
        showMessageAndHide(ErrorsUtils.getErrorByCode(errors, this), false);
    }

    @Override
    public void onSendConfirmationEmailError() {
        showMessageAndHide(getString(R.string.error_general), false);
    }
}
