package com.bravoria.supermanager.utils.views;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.persistence.PersistenceController;
import com.bravoria.supermanager.utils.SuperManagerPreferences;

/**
 * Base of every section fragment: preferences and local store, the connection check and the
 * shared loading and message block of its view.
 */
public class SuperManagerFragment extends Fragment {

    protected SuperManagerPreferences smPref;
    protected PersistenceController persistenceController;

    private final LoadingApiViews loadingApiViews = new LoadingApiViews();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        smPref = SuperManagerPreferences.getInstance(context);
        persistenceController = new PersistenceController();
    }

    public boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Binds the loading and message block inside the fragment's root view.
     */
    public void bindLoadingApi(View rootView) {
        loadingApiViews.bind(rootView);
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
     * Nothing to show: the no-results view when online, else the no-connection view.
     */
    public void showEmptyOrConnection() {
        if (isOnline(getContext())) {
            showNoResults();
        } else {
            showNoInternet();
        }
    }

    /**
     * The error message when online, else the no-connection view. It stays until the fragment
     * hides it.
     */
    public void showErrorOrConnection(String message) {
        if (isOnline(getContext())) {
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
