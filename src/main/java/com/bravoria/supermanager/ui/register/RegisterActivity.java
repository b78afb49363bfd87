/*
 * Collects an email and a password for a new account, checks both locally, and asks the server
 * whether the email can be used. After a successful check it opens the terms screen with a
 * RegisterRequest built from the two fields. A rejected email shows the server's message under the
 * email field and keeps the user here. Any RESULT_OK from the terms screen finishes this screen
 * with success. The login link instead returns RESULT_OK with a "Go Login" flag for the caller to
 * act on.
 */
package com.bravoria.supermanager.ui.register;

import android.content.Intent;
import android.os.Bundle;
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
import com.bravoria.supermanager.api.requests.CheckEmailRequest;
import com.bravoria.supermanager.api.requests.RegisterRequest;
import com.bravoria.supermanager.ui.terms.TermsActivity;
import com.bravoria.supermanager.utils.Constants;
import com.bravoria.supermanager.utils.ErrorsUtils;
import com.bravoria.supermanager.utils.GeneralUtils;
import com.bravoria.supermanager.utils.views.SuperManagerActivity;

import java.util.ArrayList;

public class RegisterActivity extends SuperManagerActivity implements ApiRetriever.CheckEmailCallback {

    private ImageView imgBack, imgPassword;
    private EditText editPassword, editEmailAddress;
    private LinearLayout linearLogin;
    private Button btnRegister;
    private TextView txtErrorEmail, txtErrorPassword;

    /**
     * Tracks whether the password is shown as plain text; changePasswordState flips it.
     */
    private boolean showPassword = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        bindUi();
        setListeners();
    }

    private void bindUi() {
        imgBack = findViewById(R.id.imgBack);
        imgPassword = findViewById(R.id.imgPassword);
        btnRegister = findViewById(R.id.btnRegister);
        editPassword = findViewById(R.id.editPassword);
        editEmailAddress = findViewById(R.id.editEmailAddress);
        linearLogin = findViewById(R.id.linearLogin);
        txtErrorEmail = findViewById(R.id.txtErrorEmail);
        txtErrorPassword = findViewById(R.id.txtErrorPassword);

        bindLoadingApi();
    }

    private void setListeners() {
        imgBack.setOnClickListener(view -> goBack());

        btnRegister.setOnClickListener(view -> attemptRegister());

        imgPassword.setOnClickListener(view -> changePasswordState());

        linearLogin.setOnClickListener(view -> goLogin());
    }

    /**
     * Validates both fields every time instead of stopping at the first failure, so each error
     * label is shown or hidden on each call; the password label keeps its text from the layout.
     * Returns true only when both fields pass.
     */
    public boolean checkData() {
        String email = editEmailAddress.getText().toString();
        String password = editPassword.getText().toString();
        boolean validEmail = GeneralUtils.isValidEmail(email);
        if (!validEmail) {
            txtErrorEmail.setText(getString(R.string.bad_format_email));
            txtErrorEmail.setVisibility(View.VISIBLE);
        } else {
            txtErrorEmail.setVisibility(View.GONE);
        }

        boolean validPassword = GeneralUtils.isValidPassword(password);
        if (!validPassword) {
            txtErrorPassword.setVisibility(View.VISIBLE);
        } else {
            txtErrorPassword.setVisibility(View.GONE);
        }

        return validEmail && validPassword;
    }

    private void attemptRegister() {
        // Nothing is sent when either field fails, and the server check uses the email exactly as
        // typed.
        GeneralUtils.hideSoftKeyboard(this);

        if (checkData()) {
            showLoading(null);
            ApiRetriever.doCheckEmail(new CheckEmailRequest(editEmailAddress.getText().toString()), this);
        }
    }

    private void changePasswordState() {
        // Each tap flips the flag. HideReturnsTransformationMethod shows the characters,
        // PasswordTransformationMethod masks them, and the eye icon follows the state.
        showPassword =! showPassword;
        if (showPassword) {
            editPassword.setTransformationMethod(new HideReturnsTransformationMethod());
            imgPassword.setImageResource(R.drawable.ic_eye_on);
        } else {
            editPassword.setTransformationMethod(new PasswordTransformationMethod());
            imgPassword.setImageResource(R.drawable.ic_eye_off);
        }
    }

    private void goLogin() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Go Login", true);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK, which here comes from the terms screen, closes this screen with success;
        // other results leave the form as it was.
        if (resultCode == RESULT_OK) {
            finishOk();
        }
    }

    @Override
    public void onCheckEmailSuccessfully() {
        hideLoading();
        // The request is built from the fields when this callback runs, so the values sent on are
        // the ones in the fields at that moment.
        RegisterRequest registerRequest = new RegisterRequest(editEmailAddress.getText().toString(), editPassword.getText().toString());

        Intent terms = new Intent(this, TermsActivity.class);
        terms.putExtra("RegisterRequest", registerRequest);
        // ACTION_REGISTER is reused for the terms screen, and onActivityResult does not check the
        // request code.
        startActivityForResult(terms, Constants.ACTION_REGISTER);
        overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
    }

    @Override
    public void onCheckEmailFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
        hideLoading();
        txtErrorEmail.setVisibility(View.VISIBLE);
        txtErrorEmail.setText(ErrorsUtils.getErrorByCode(errors, this));
    }

    @Override
    public void onCheckEmailError() {
        showMessageAndHide(getString(R.string.error_general), false);
    }
}
