/*
 * Edits the user's profile name. The field is prefilled from the stored profile, and a non-blank
 * trimmed value is sent through ApiRetriever. On success, the returned User is saved and the
 * screen closes with RESULT_OK after a message. On a server error list or a request error, it
 * shows a message and stays open for another try.
 */
package com.bravoria.supermanager.ui.profile;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.api.ApiRetriever;
import com.bravoria.supermanager.api.requests.ChangeUsernameRequest;
import com.bravoria.supermanager.models.Error;
import com.bravoria.supermanager.models.User;
import com.bravoria.supermanager.utils.ErrorsUtils;
import com.bravoria.supermanager.utils.GeneralUtils;
import com.bravoria.supermanager.utils.views.SuperManagerActivity;

import java.util.ArrayList;

/**
 * Changes the manager name. The server answers with the updated User, which replaces the stored
 * profile, so ProfileActivity shows the new name when it resumes.
 */
public class ProfileNameActivity extends SuperManagerActivity implements ApiRetriever.ChangeUsernameCallback {
    private ImageView imgBack;
    private EditText editUsername;
    private Button btnUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_name);

        // bindUi must run after setContentView so the loading block of this layout can be found.
        bindUi();
        setListeners();
        loadData();
    }

    private void bindUi() {
        imgBack = findViewById(R.id.imgBack);
        editUsername = findViewById(R.id.editUsername);
        btnUpdate = findViewById(R.id.btnUpdate);

        bindLoadingApi();
    }

    private void setListeners() {
        imgBack.setOnClickListener(view -> goBack());
        btnUpdate.setOnClickListener(view -> attemptChangeUsername());
    }

    private void loadData() {
        editUsername.setText(smPref.getUserProfile().getNameProfile());
    }

    private void attemptChangeUsername() {
        // Trimmed so that a name made only of spaces counts as empty, and the value sent has no
        // edge spaces; "  abc " is sent as "abc".
        String name = editUsername.getText().toString().trim();
        if (name.isEmpty()) {
            // Marks the field instead of calling the server. The normal background comes back on
            // the next valid attempt.
            editUsername.setBackgroundResource(R.drawable.bg_edit_text_error);
        } else {
            editUsername.setBackgroundResource(R.drawable.bg_edit_text);
            GeneralUtils.hideSoftKeyboard(this);
            showLoading(null);
            ApiRetriever.doChangeUsername(new ChangeUsernameRequest(name), this);
        }
    }

    @Override
    public void onChangeUsernameSuccessfully(User user) {
        smPref.saveUserProfile(user);
        // The stored profile is replaced before the delayed close, so the next screen reads the
        // new name.
        showMessageAndBackSuccess(getString(R.string.change_username_success), true);
    }

    @Override
    public void onChangeUsernameFailed(ArrayList<Error> errors) {
        // ErrorsUtils takes the text from the first error only, so the user sees a single message.
        showMessageAndHide(ErrorsUtils.getErrorByCode(errors, this), false);
    }

    @Override
    public void onChangeUsernameError() {
        showMessageAndHide(getString(R.string.error_general), false);
    }
}
