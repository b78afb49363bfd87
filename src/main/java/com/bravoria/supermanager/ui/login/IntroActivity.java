package com.bravoria.supermanager.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.ui.register.PreRegisterActivity;
import com.bravoria.supermanager.utils.Constants;
import com.bravoria.supermanager.utils.views.SuperManagerActivity;

/**
 * First screen without a saved user: it leads to the login or to the registration. Either side
 * can send the user to the other one through its result.
 */
public class IntroActivity extends SuperManagerActivity {

    private Button btnLogin, btnRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        bindUi();
        setListeners();
    }

    private void bindUi() {
        btnLogin = findViewById(R.id.btnLogin);
        btnRegister = findViewById(R.id.btnRegister);
    }

    private void setListeners() {
        btnLogin.setOnClickListener(view -> goLogin());

        btnRegister.setOnClickListener(view -> goRegister());
    }

    private void goLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, Constants.ACTION_LOGIN);
        overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
    }

    private void goRegister() {
        Intent intent = new Intent(this, PreRegisterActivity.class);
        startActivityForResult(intent, Constants.ACTION_REGISTER);
        overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Registration and login each hand over to the other one with a flag in their result.
        if (resultCode == RESULT_OK) {
            if (data.getBooleanExtra(Constants.RESULT_GO_LOGIN, false)) {
                goLogin();
            } else if (data.getBooleanExtra(Constants.RESULT_GO_REGISTER, false)) {
                goRegister();
            }
        }
    }
}
