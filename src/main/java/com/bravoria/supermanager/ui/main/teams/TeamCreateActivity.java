/*
 * Reads a trimmed team name and sends a create request for the competition and user stored in
 * smPref. The result comes back through the three CreateTeamCallback methods. A loading view shows
 * while the request runs. On success the activity sets RESULT_OK and finishes. If the server
 * rejects the request, the name field is marked and the error is shown. Any other failure shows a
 * general message.
 */
package com.bravoria.supermanager.ui.main.teams;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.api.ApiRetriever;
import com.bravoria.supermanager.api.requests.CreateTeamRequest;
import com.bravoria.supermanager.utils.ErrorsUtils;
import com.bravoria.supermanager.utils.GeneralUtils;
import com.bravoria.supermanager.utils.views.SuperManagerActivity;

import java.util.ArrayList;

/**
 * Creates a team with the given name in the current competition and returns the name under
 * "Team".
 */
public class TeamCreateActivity extends SuperManagerActivity implements ApiRetriever.CreateTeamCallback {

    private ImageView imgBack;
    private EditText editTeamName;
    private TextView txtTeamNameMsg;
    private Button btnCreate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_create);

        bindUi();
        setListeners();
    }

    private void bindUi() {
        imgBack = findViewById(R.id.imgBack);
        editTeamName = findViewById(R.id.editTeamName);
        txtTeamNameMsg = findViewById(R.id.txtTeamNameMsg);
        btnCreate = findViewById(R.id.btnCreate);

        bindLoadingApi();
    }

    private void setListeners() {
        imgBack.setOnClickListener(view -> goBack());
        btnCreate.setOnClickListener(view -> createTeam());
    }

    private void createTeam() {
        // A name of only whitespace trims to empty and is ignored: no request is sent and no
        // message is shown.
        String name = editTeamName.getText().toString().trim();
        if (!name.isEmpty()) {
            GeneralUtils.hideSoftKeyboard(this);
            showLoading(null);
            // Both ids are read from smPref, so this relies on a competition and a user profile
            // already being stored there.
            ApiRetriever.createTeam(new CreateTeamRequest(name, smPref.getCompetition().getIdCompetition()),
                    smPref.getUserProfile().getIdUser(), this);
        }
    }

    @Override
    public void onCreateTeamSuccessfully() {
        hideLoading();
        Intent intent = new Intent();
        // The name is read from the field again and trimmed the same way as in createTeam before
        // it is handed back to the caller.
        intent.putExtra("Team", editTeamName.getText().toString().trim());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreateTeamFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
        hideLoading();
        // Sets the error background on the name field and turns the message below it red; nothing
        // in this activity sets them back.
        editTeamName.setBackgroundResource(R.drawable.bg_edit_text_error);
        txtTeamNameMsg.setText(ErrorsUtils.getErrorByCode(errors, this));
        txtTeamNameMsg.setTextColor(getResources().getColor(R.color.brandRed));
    }

    @Override
    public void onCreateTeamError() {
        // This branch covers failures with no error list, which get a generic message instead of
        // the field's error styling.
        showMessageAndHide(getString(R.string.error_general), false);
    }
}
