/*
 * Validates the email field locally; only a valid address shows the loading view and starts the
 * request, with this activity as its callback. Server errors come back as a list that ErrorsUtils
 * turns into one message, and the error callback shows a general message.
 */
package com.bravoria.supermanager.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.api.ApiRetriever;
import com.bravoria.supermanager.api.requests.RecoveryPasswordRequest;
import com.bravoria.supermanager.utils.AnalyticsUtils;
import com.bravoria.supermanager.utils.ErrorsUtils;
import com.bravoria.supermanager.utils.GeneralUtils;
import com.bravoria.supermanager.utils.views.SuperManagerActivity;

import java.util.ArrayList;

/**
 * Asks the server to mail a new password to the given email. Success is shown and closes the
 * screen; a failure is shown and the user can try again.
 */
public class RecoveryPasswordActivity extends SuperManagerActivity implements ApiRetriever.RecoveryPasswordCallback {

    private ImageView imgBack;
    private EditText editEmailAddress;
    private TextView txtErrorEmail;
    private Button btnSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery_password);

        // Logs the screen to analytics each time onCreate runs, including after a recreation.
        AnalyticsUtils.registerEventCompetition("Contraseña", false, this);

        bindUi();
        setListeners();
    }

    private void bindUi() {
        imgBack = findViewById(R.id.imgBack);
        editEmailAddress = findViewById(R.id.editEmailAddress);
        txtErrorEmail = findViewById(R.id.txtErrorEmail);
        btnSend = findViewById(R.id.btnSend);

        bindLoadingApi();
    }

    private void setListeners() {
        imgBack.setOnClickListener(view -> goBack());

        btnSend.setOnClickListener(view -> attemptRecovery());
    }

    private void attemptRecovery() {
        GeneralUtils.hideSoftKeyboard(this);
        // The text is not trimmed, so surrounding spaces reach both the check and the request as
        // typed.
        String email = editEmailAddress.getText().toString();

        if (GeneralUtils.isValidEmail(email)) {
            // The error label is hidden before sending, so an earlier failed check does not stay
            // visible.
            txtErrorEmail.setVisibility(View.GONE);
            showLoading(null);
            ApiRetriever.doRecoveryPassword(new RecoveryPasswordRequest(email), this);
        } else {
            txtErrorEmail.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRecoveryPasswordSuccessfully() {
        // The success message embeds the email read again from the field. The flag passed is true
        // here and false in both failure callbacks.
        showMessageAndBackSuccess(getString(R.string.recovery_password_success, editEmailAddress.getText().toString()), true);
    }

    @Override
    public void onRecoveryPasswordFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
        showMessageAndHide(ErrorsUtils.getErrorByCode(errors, this), false);
    }

    @Override
    public void onRecoveryPasswordError() {
        showMessageAndHide(getString(R.string.error_general), false);
    }
}
