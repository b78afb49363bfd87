/*
 * Collects a new user's username, optional favourite team and location, then asks the backend to
 * create the profile and, on success, moves on to choosing a competition type. The team and
 * location fields are not typed into: tapping them opens selector screens, whose results arrive in
 * onActivityResult and fill both the fields and the team and location state. createProfile sends
 * the request only when all three fields hold text. The ApiRetriever callbacks then hide the
 * loading state and either continue the flow or show the error under the username. When the
 * competition type screen returns OK, this screen finishes as well.
 */
package com.bravoria.supermanager.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.api.ApiRetriever;
import com.bravoria.supermanager.api.requests.CreateProfileRequest;
import com.bravoria.supermanager.models.Location;
import com.bravoria.supermanager.models.User;
import com.bravoria.supermanager.persistence.TeamRealm;
import com.bravoria.supermanager.ui.competition.CompetitionTypeActivity;
import com.bravoria.supermanager.utils.ErrorsUtils;
import com.bravoria.supermanager.utils.views.SuperManagerActivity;

import java.util.ArrayList;

public class NewProfileActivity extends SuperManagerActivity implements ApiRetriever.CreateProfileCallback {

    private ImageView imgBack;
    private EditText editUsername;
    private TextView txtUsernameMsg;
    private EditText editTeam;
    private ImageView imgLocationArrow;
    private EditText editLocation;
    private Button btnContinue;

    /**
     * Taken from the "Email" intent extra and sent unchanged in the create request.
     */
    private String email;
    /**
     * Null until a team is picked; a null team is sent as id 0.
     */
    private TeamRealm team;
    /**
     * Set only by the location selector result, and read in createProfile when the device country
     * is Spain.
     */
    private Location location;

    public static final int NEW_PROFILE_TEAM_SELECTOR_REQUEST = 1003;
    public static final int NEW_PROFILE_LOCATION_SELECTOR_REQUEST = 1004;
    public static final int NEW_PROFILE_COMPETITION_TYPE_REQUEST = 1011;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_profile);

        email = getIntent().getStringExtra("Email");

        bindUi();
        setListeners();
        // Runs after setListeners so that, outside Spain, its empty click listener replaces the
        // one that opens the location selector.
        loadData();
    }

    /***********************************************************************************************
     * SETUP
     **********************************************************************************************/

    private void bindUi() {
        editTeam = findViewById(R.id.editTeam);
        editLocation = findViewById(R.id.editLocation);
        btnContinue = findViewById(R.id.btnContinue);
        editUsername = findViewById(R.id.editUsername);
        imgBack = findViewById(R.id.imgBack);
        txtUsernameMsg = findViewById(R.id.txtUsernameMsg);
        imgLocationArrow = findViewById(R.id.imgLocationArrow);

        bindLoadingApi();
    }

    private void setListeners() {
        imgBack.setOnClickListener(view -> goBack());

        editTeam.setOnClickListener(v -> {
            Intent i = new Intent(NewProfileActivity.this, TeamSelectorActivity.class);

            if (team != null) {
                // Passes the current team id so the selector can start from the existing choice.
                i.putExtra("Team", team.getIdTeam());
            }

            startActivityForResult(i, NEW_PROFILE_TEAM_SELECTOR_REQUEST);
            overridePendingTransition(R.anim.slide_in_up_activity, R.anim.fade_out_activity);
        });

        editLocation.setOnClickListener(v -> {
            Intent i = new Intent(NewProfileActivity.this, LocationSelectorActivity.class);
            startActivityForResult(i, NEW_PROFILE_LOCATION_SELECTOR_REQUEST);
            overridePendingTransition(R.anim.slide_in_up_activity, R.anim.fade_out_activity);
        });

        btnContinue.setOnClickListener(v -> {
            createProfile();
        });
    }

    private void loadData() {
        // The country name comes from the configuration locale and is rendered in the device's
        // display language, so it only matches "España" when that name is produced in Spanish.
        String countryName = getResources().getConfiguration().locale.getDisplayCountry();

        if (countryName != null && !countryName.equals("España")) {
            imgLocationArrow.setVisibility(View.GONE);
            editLocation.setText(countryName);
            editLocation.setClickable(false);
            // outside Spain the location is fixed to the device country
            editLocation.setOnClickListener(v -> {

            });
        }
    }

    /***********************************************************************************************
     * CREATE PROFILE
     **********************************************************************************************/

    private void createProfile() {
        // When the check fails nothing happens at all; no error is shown.
        if (checkValues()) {
            showLoading(null);
            disableErrors();

            String usernameSelected = editUsername.getText().toString();
            String countryName = getResources().getConfiguration().locale.getDisplayCountry();
            String locationName = "";

            // In Spain the location name comes from the selector, and the check above guarantees
            // the field was filled. Elsewhere an empty location name is sent.
            if (countryName.equals("España")) {
                locationName = location.getName();
            }

            int idTeam = 0;
            if (team != null) {
                idTeam = team.getIdTeam();
            }

            CreateProfileRequest createProfileRequest = new CreateProfileRequest(email, usernameSelected, idTeam, "España", locationName);
            ApiRetriever.createProfile(createProfileRequest, this);
        }
    }

    /**
     * Only checks that each field holds text. A team result with no match sets the text to the
     * "none" string, which passes this check while idTeam stays 0.
     */
    private boolean checkValues() {
        return !editUsername.getText().toString().isEmpty()
                && !editTeam.getText().toString().isEmpty()
                && !editLocation.getText().toString().isEmpty();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so the fields keep their previous values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case NEW_PROFILE_TEAM_SELECTOR_REQUEST:
                    // A missing extra gives -1. If the lookup returns null, team is cleared and
                    // the field shows the "none" text.
                    team = persistenceController.getTeamRealmById(data.getIntExtra("Team", -1));

                    if (team != null) {
                        editTeam.setText(team.getFullName());
                    } else {
                        editTeam.setText(getString(R.string.none));
                    }

                    break;

                case NEW_PROFILE_LOCATION_SELECTOR_REQUEST:
                    location = (Location) data.getSerializableExtra("Location");

                    if (location != null) {
                        editLocation.setText(location.getName());
                    }

                    break;

                // Closes this screen only after the competition type step returns OK, completing
                // the profile flow.
                case NEW_PROFILE_COMPETITION_TYPE_REQUEST:
                    finishOk();
                    break;
            }
        }
    }

    /***********************************************************************************************
     * CREATE PROFILE CALLBACK
     **********************************************************************************************/

    @Override
    public void onCreateProfileSuccessfully(User user) {
        // The returned user is saved before moving on, so the next screens can read the profile.
        smPref.saveUserProfile(user);
        hideLoading();
        Intent i = new Intent(NewProfileActivity.this, CompetitionTypeActivity.class);
        startActivityForResult(i, NEW_PROFILE_COMPETITION_TYPE_REQUEST);
        overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
    }

    @Override
    public void onCreateProfileFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
        hideLoading();
        // The returned errors are turned into one message that is shown under the username field.
        showErrors(ErrorsUtils.getErrorByCode(errors, NewProfileActivity.this));
    }

    @Override
    public void onCreateProfileError() {
        showMessageAndHide(getString(R.string.error_general), false);
    }

    /***********************************************************************************************
     * PRIVATE METHODS
     **********************************************************************************************/

    private void showErrors(String error) {
        // Marks the username field as invalid. disableErrors restores the normal look before the
        // next request is sent.
        editUsername.setBackgroundResource(R.drawable.bg_edit_text_error);
        txtUsernameMsg.setText(error);
        txtUsernameMsg.setTextColor(getResources().getColor(R.color.brandRed));
    }

    private void disableErrors() {
        editUsername.setBackgroundResource(R.drawable.bg_edit_text);
        txtUsernameMsg.setText(getString(R.string.section_new_profile_username));
        txtUsernameMsg.setTextColor(getResources().getColor(R.color.txtGrey300));
    }

}
