package com.bravoria.supermanager.utils.views;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.persistence.PersistenceController;
import com.bravoria.supermanager.utils.SuperManagerPreferences;

/**
 * Base of every screen: preferences and local store, the connection check, the shared loading and
 * message block, and the ways to leave the screen.
 */
public class SuperManagerActivity extends AppCompatActivity {

    protected SuperManagerPreferences smPref;
    protected PersistenceController persistenceController;

    private final LoadingApiViews loadingApiViews = new LoadingApiViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        smPref = SuperManagerPreferences.getInstance(this);
        persistenceController = new PersistenceController();
        super.onCreate(savedInstanceState);
    }

    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Binds the loading and message block of the layout set with setContentView.
     */
    public void bindLoadingApi() {
        loadingApiViews.bind(getWindow().getDecorView());
    }

    /**
     * @param message text under the spinner; null shows the generic wait text.
     */
    public void showLoading(String message) {
        loadingApiViews.show(message != null ? message : getString(R.string.loading_wait), 0);
    }

    public void hideLoading() {
        loadingApiViews.hide();
    }

    /**
     * Shows the message with a success or error icon and hides it after a moment.
     */
    public void showMessageAndHide(String message, boolean success) {
        loadingApiViews.showAndThen(message, success ? R.drawable.ic_success : R.drawable.ic_error, null);
    }

    /**
     * Shows the message like showMessageAndHide, then closes the screen with RESULT_OK.
     */
    public void showMessageAndBackSuccess(String message, boolean success) {
        loadingApiViews.showAndThen(message, success ? R.drawable.ic_success : R.drawable.ic_error, this::finishOk);
    }

    public void finishOk() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    public void goBack() {
        finish();
        overridePendingTransition(R.anim.slide_enter_left_right, R.anim.slide_exit_left_right);
    }

    public void goBackSlideBottom() {
        finish();
        overridePendingTransition(R.anim.fade_in_activity, R.anim.slide_out_down_activity);
    }

    /**
     * Nothing to show: the no-results view when online, else the no-connection view.
     */
    public void showEmptyOrConnection() {
        if (isOnline()) {
            showNoResults();
        } else {
            showNoInternet();
        }
    }

    /**
     * The error message when online, else the no-connection view. It stays until the screen hides it.
     */
    public void showErrorOrConnection(String message) {
        if (isOnline()) {
            loadingApiViews.show(message, R.drawable.ic_error);
        } else {
            showNoInternet();
        }
    }

    public void showNoInternet() {
        loadingApiViews.show(getString(R.string.error_connection), R.drawable.ic_no_connection);
    }

    public void showNoResults() {
        loadingApiViews.show(getString(R.string.no_results), R.drawable.ic_no_results);
    }
}
