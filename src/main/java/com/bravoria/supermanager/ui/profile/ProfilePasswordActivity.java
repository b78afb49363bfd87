/*
 * Lets the user change the password. Only the new password's format is checked locally, then a
 * ChangePasswordRequest with the current and new values goes out through ApiRetriever. Success
 * hides loading, shows a toast and goes back. Failure shows the message mapped from the server
 * errors, and any other error shows the general error. Each password field has its own visibility
 * toggle, and a link opens password recovery.
 */
package com.bravoria.supermanager.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.api.ApiRetriever;
import com.bravoria.supermanager.api.requests.ChangePasswordRequest;
import com.bravoria.supermanager.models.Error;
import com.bravoria.supermanager.ui.login.RecoveryPasswordActivity;
import com.bravoria.supermanager.utils.ErrorsUtils;
import com.bravoria.supermanager.utils.GeneralUtils;
import com.bravoria.supermanager.utils.views.SuperManagerActivity;

import java.util.ArrayList;

public class ProfilePasswordActivity extends SuperManagerActivity implements ApiRetriever.ChangePasswordCallback {
    private ImageView imgBack, imgPasswordNew, imgPasswordCurrent;
    private Button btnUpdate;
    private TextView txtRememberPass, txtErrorPassword;
    private EditText editPasswordCurrent, editPasswordNew;
    /**
     * Separate flags, one per field, so each eye icon toggles only its own field.
     */
    private boolean showPasswordCurrent = false, showPasswordNew = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_password);

        bindUi();
        setListeners();
    }

    private void bindUi() {
        imgBack = findViewById(R.id.imgBack);
        btnUpdate = findViewById(R.id.btnUpdate);
        txtRememberPass = findViewById(R.id.txtRememberPass);
        editPasswordCurrent = findViewById(R.id.editPasswordCurrent);
        editPasswordNew = findViewById(R.id.editPasswordNew);
        txtErrorPassword = findViewById(R.id.txtErrorPassword);
        imgPasswordCurrent = findViewById(R.id.imgPasswordCurrent);
        imgPasswordNew = findViewById(R.id.imgPasswordNew);

        bindLoadingApi();
    }

    private void setListeners() {
        imgBack.setOnClickListener(view -> goBack());
        btnUpdate.setOnClickListener(view -> attemptChangePassword());
        txtRememberPass.setOnClickListener(view -> goRememberPass());
        imgPasswordCurrent.setOnClickListener(view -> changePasswordStateCurrent());
        imgPasswordNew.setOnClickListener(view -> changePasswordStateNew());
    }

    /**
     * Same toggle as for the new password, but for the current-password field and its icon.
     */
    private void changePasswordStateCurrent() {
        showPasswordCurrent = !showPasswordCurrent;
        if (showPasswordCurrent) {
            editPasswordCurrent.setTransformationMethod(new HideReturnsTransformationMethod());
            imgPasswordCurrent.setImageResource(R.drawable.ic_eye_on);
        } else {
            editPasswordCurrent.setTransformationMethod(new PasswordTransformationMethod());
            imgPasswordCurrent.setImageResource(R.drawable.ic_eye_off);
        }
    }

    private void changePasswordStateNew() {
        showPasswordNew = !showPasswordNew;
        if (showPasswordNew) {
            editPasswordNew.setTransformationMethod(new HideReturnsTransformationMethod());
            imgPasswordNew.setImageResource(R.drawable.ic_eye_on);
        } else {
            editPasswordNew.setTransformationMethod(new PasswordTransformationMethod());
            imgPasswordNew.setImageResource(R.drawable.ic_eye_off);
        }
    }

    private void goRememberPass() {
        Intent intent = new Intent(this, RecoveryPasswordActivity.class);
        startActivity(intent);
        // Opens recovery with fade animations rather than the slide transitions ProfileActivity
        // uses.
        overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
    }

    private void attemptChangePassword() {
        if (checkData()) {
            showLoading(null);
            // Current password first, new password second; the current password is sent as typed,
            // with no local check.
            ApiRetriever.doChangePassword(new ChangePasswordRequest(editPasswordCurrent.getText().toString(), editPasswordNew.getText().toString()), this);
        }
    }

    /**
     * Only the new password is validated, so an empty current password still passes this check.
     */
    private boolean checkData() {
        String pass = editPasswordNew.getText().toString();
        boolean validPass = GeneralUtils.isValidPassword(pass);
        if (!validPass) {
            // The error text is set on each failure, so the label always shows the format message
            // when it is visible.
            txtErrorPassword.setText(getString(R.string.bad_format_password));
            txtErrorPassword.setVisibility(View.VISIBLE);
        } else {
            txtErrorPassword.setVisibility(View.GONE);
        }

        return validPass;
    }

    @Override
    public void onChangePasswordSuccessfully() {
        // The toast is shown before goBack, and as a toast it stays visible over the previous
        // screen.
        hideLoading();
        Toast.makeText(this, getString(R.string.success_change_password), Toast.LENGTH_LONG).show();
        goBack();
    }

    @Override
    public void onChangePasswordFailed(ArrayList<Error> errors) {
        // Loading is hidden before the mapped server message is shown.
        hideLoading();
        showMessageAndHide(ErrorsUtils.getErrorByCode(errors, this), false);
    }

    @Override
    public void onChangePasswordError() {
        // Used when the call fails without a server error list; the general message is shown.
        showMessageAndHide(getString(R.string.error_general), false);
    }
}
