package com.bravoria.supermanager;

import android.app.Application;

import com.bravoria.supermanager.api.ApiService;
import com.bravoria.supermanager.utils.SuperManagerPreferences;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.realm.Realm;

/**
 * The application. Starts Realm and holds the single ApiService, the preferences and the analytics
 * instance the rest of the app reaches through getInstance().
 */
public class SuperManagerApp extends Application {

    private static SuperManagerApp instance;
    private ApiService apiService;
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Realm.init(this);
        apiService = new ApiService(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    public static SuperManagerApp getInstance() {
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }

    public SuperManagerPreferences getPreferences() {
        return SuperManagerPreferences.getInstance(this);
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }
}
