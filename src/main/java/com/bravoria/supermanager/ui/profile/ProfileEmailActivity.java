/*
 * Lets the user change the account email. Both fields are checked locally, and only if both pass
 * is the keyboard hidden, loading shown and a ChangeEmailRequest sent through ApiRetriever. The
 * result comes back through one of three callbacks: success shows a confirmation naming the
 * entered address, failure turns the server's error list into a message, and any other error shows
 * the general error. An eye icon toggles whether the password is shown.
 */
package com.bravoria.supermanager.ui.profile;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.api.ApiRetriever;
import com.bravoria.supermanager.api.requests.ChangeEmailRequest;
import com.bravoria.supermanager.models.Error;
import com.bravoria.supermanager.utils.ErrorsUtils;
import com.bravoria.supermanager.utils.GeneralUtils;
import com.bravoria.supermanager.utils.views.SuperManagerActivity;

import java.util.ArrayList;

public class ProfileEmailActivity extends SuperManagerActivity implements ApiRetriever.ChangeEmailCallback {
    private ImageView imgBack, imgPassword;
    private Button btnUpdate;
    private TextView txtErrorEmail, txtErrorPassword;
    private EditText editEmailAddress, editPassword;
    /**
     * Flipped on each eye tap; true means the password is shown as plain text.
     */
    private boolean showPassword = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_email);

        bindUi();
        setListeners();
    }

    private void bindUi() {
        imgBack = findViewById(R.id.imgBack);
        btnUpdate = findViewById(R.id.btnUpdate);
        imgPassword = findViewById(R.id.imgPassword);
        editPassword = findViewById(R.id.editPassword);
        editEmailAddress = findViewById(R.id.editEmailAddress);
        txtErrorPassword = findViewById(R.id.txtErrorPassword);
        txtErrorEmail = findViewById(R.id.txtErrorEmail);

        bindLoadingApi();
    }

    private void setListeners() {
        imgBack.setOnClickListener(view -> goBack());
        btnUpdate.setOnClickListener(view -> attemptChangeEmail());
        imgPassword.setOnClickListener(view -> changePasswordState());
    }

    private void changePasswordState() {
        showPassword = !showPassword;
        if (showPassword) {
            // HideReturnsTransformationMethod shows the text as typed;
            // PasswordTransformationMethod masks it again.
            editPassword.setTransformationMethod(new HideReturnsTransformationMethod());
            imgPassword.setImageResource(R.drawable.ic_eye_on);
        } else {
            editPassword.setTransformationMethod(new PasswordTransformationMethod());
            imgPassword.setImageResource(R.drawable.ic_eye_off);
        }
    }

    private void attemptChangeEmail() {
        if (checkData()) {
            GeneralUtils.hideSoftKeyboard(this);
            showLoading(null);
            // The request takes the password first and the email second.
            ApiRetriever.doChangeEmail(new ChangeEmailRequest(editPassword.getText().toString(), editEmailAddress.getText().toString()), this);
        }
    }

    /**
     * Both fields are checked on every call with no early return, so both error labels can show at
     * once; for example, a bad email with a valid password shows only the email label and returns
     * false.
     */
    public boolean checkData() {
        String email = editEmailAddress.getText().toString();
        String pass = editPassword.getText().toString();
        boolean validEmail = GeneralUtils.isValidEmail(email);
        if (!validEmail) {
            txtErrorEmail.setText(getString(R.string.bad_format_email));
            txtErrorEmail.setVisibility(View.VISIBLE);
        } else {
            txtErrorEmail.setVisibility(View.GONE);
        }

        boolean validPass = GeneralUtils.isValidPassword(pass);
        if (!validPass) {
            // The password label keeps whatever text the layout gives it; only the email label's
            // text is set here.
            txtErrorPassword.setVisibility(View.VISIBLE);
        } else {
            txtErrorPassword.setVisibility(View.GONE);
        }

        return validEmail && validPass;
    }

    @Override
    public void onChangeEmailSuccessfully() {
        // Reads the address from the field when success arrives, so the message names what the
        // user typed.
        showMessageAndBackSuccess(getString(R.string.update_email_success, editEmailAddress.getText().toString()), true);
    }

    @Override
    public void onChangeEmailFailed(ArrayList<Error> errors) {
        // ErrorsUtils turns the server's error list into one message string.
        showMessageAndHide(ErrorsUtils.getErrorByCode(errors, this), false);
    }

    @Override
    public void onChangeEmailError() {
        showMessageAndHide(getString(R.string.error_general), false);
    }
}
