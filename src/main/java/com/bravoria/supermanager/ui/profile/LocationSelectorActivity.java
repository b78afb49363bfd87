/*
 * Lets the user pick a province from a fixed string-array resource shown in a ListView. A tap
 * turns the row's text into a Location. Without the "Edit" extra, that Location goes straight back
 * to the caller under "Location" with RESULT_OK. With the extra, the name is sent through
 * ApiRetriever instead. Its success callback saves the returned profile and closes the screen
 * after a message, while its failure callbacks show an error and keep the screen open. The header
 * and the back button leave without setting a result.
 */
package com.bravoria.supermanager.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.api.ApiRetriever;
import com.bravoria.supermanager.api.requests.ChangeLocationRequest;
import com.bravoria.supermanager.models.Location;
import com.bravoria.supermanager.models.User;
import com.bravoria.supermanager.utils.ErrorsUtils;
import com.bravoria.supermanager.utils.views.SuperManagerActivity;

import java.util.ArrayList;

/**
 * Lists the Spanish provinces. The chosen one is returned under "Location"; in edit mode it is
 * first sent to the server and the returned profile is saved.
 */
public class LocationSelectorActivity extends SuperManagerActivity implements ApiRetriever.ChangeLocationCallback {

    private RelativeLayout relativeHeader;
    private ListView listLocations;

    /**
     * Set by the item tap before either exit path reads it; it stays null until a row is tapped.
     */
    private Location locationSelected;
    private boolean isEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_selector);

        // Read once when the screen opens. It defaults to false, so a caller that omits the extra
        // only gets the choice back.
        isEdit = getIntent().getBooleanExtra("Edit", false);

        // Must follow setContentView, because bindLoadingApi looks up the loading block among the
        // window's views.
        bindUi();
        setListeners();
        loadLocations();
    }

    private void bindUi() {
        relativeHeader = findViewById(R.id.relativeHeader);
        listLocations = findViewById(R.id.listLocations);

        bindLoadingApi();
    }

    private void setListeners() {
        relativeHeader.setOnClickListener(view -> goBackSlideBottom());

        listLocations.setOnItemClickListener((parent, view, position, id) -> {
            // The adapter holds plain strings from the provinces array, so the item is always a
            // String.
            locationSelected = new Location((String) parent.getItemAtPosition(position));
            if (isEdit) {
                doUpdateLocation();
            } else {
                goBackWithLocation();
            }
        });
    }

    private void loadLocations() {
        listLocations.setAdapter(new ArrayAdapter<>(this, R.layout.item_location, R.id.txtLocation,
                getResources().getStringArray(R.array.provinces)));
    }

    @Override
    public void onBackPressed() {
        goBackSlideBottom();
    }

    private void goBackWithLocation() {
        Intent intent = new Intent();
        intent.putExtra("Location", locationSelected);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.fade_in_activity, R.anim.slide_out_down_activity);
    }

    private void doUpdateLocation() {
        // The loading block stays up until one of the three callbacks replaces it with a message.
        showLoading(null);
        ApiRetriever.doChangeLocation(new ChangeLocationRequest(locationSelected.getName()), this);
    }

    @Override
    public void onChangeLocationSuccessfully(User user) {
        smPref.saveUserProfile(user);
        // Closes with RESULT_OK only after the message has shown, and with an empty Intent, so
        // this path returns no Location extra.
        showMessageAndBackSuccess(getString(R.string.change_location_success), true);
    }

    @Override
    public void onChangeLocationFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
        // The screen stays open so the user can try another province.
        showMessageAndHide(ErrorsUtils.getErrorByCode(errors, this), false);
    }

    @Override
    public void onChangeLocationError() {
        showMessageAndHide(getString(R.string.error_general), false);
    }
}
