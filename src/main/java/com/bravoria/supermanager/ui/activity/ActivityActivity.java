/*
 * Shows a paged feed of competition activity. Each page fetched from the API is written to local
 * Realm storage, and the list is always drawn from that storage, so the last saved items stay
 * visible offline or after a failed request. Scrolling to the bottom asks for the next page and a
 * swipe refresh starts again from page 1. The flags below keep these requests from overlapping or
 * going on past the last page.
 */
package com.bravoria.supermanager.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.api.ApiRetriever;
import com.bravoria.supermanager.models.Activity;
import com.bravoria.supermanager.persistence.ActivityRealm;
import com.bravoria.supermanager.ui.activity.adapters.ActivityAdapter;
import com.bravoria.supermanager.utils.AnalyticsUtils;
import com.bravoria.supermanager.utils.ErrorsUtils;
import com.bravoria.supermanager.utils.views.SuperManagerActivity;

import io.realm.RealmResults;

import java.util.ArrayList;

public class ActivityActivity extends SuperManagerActivity implements ApiRetriever.GetActivityCallback {

    private ImageView imgBack;
    private LinearLayout linearLoadingContent;
    private SwipeRefreshLayout swipeRefresh;
    private ActivityAdapter activityAdapter;
    private RecyclerView listActivity;
    private NestedScrollView scroll;

    /**
     * Realm query result given to the adapter; it is read again from persistence each time the
     * list is shown.
     */
    private RealmResults<ActivityRealm> activities;
    /**
     * True while an end-of-scroll request is pending; it blocks further end-of-scroll requests
     * until a response, failure or refresh clears it.
     */
    private boolean isloading = false;
    /**
     * The next page to request, starting at 1. It advances after every successful response to it.
     */
    private int page = 1;
    private boolean loadMore = false;
    /**
     * Set by an empty page from the server or by falling back to stored data. While set,
     * end-of-scroll loading stays off until a swipe refresh clears it.
     */
    private boolean allItemsLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity);

        AnalyticsUtils.registerEventCompetition("Actividad_Listado", false, this);

        bindUi();
        setListeners();
        loadActivity();
    }

    //region Init
    private void bindUi() {
        scroll = findViewById(R.id.scroll);
        listActivity = findViewById(R.id.listActivity);
        linearLoadingContent = findViewById(R.id.linearLoadingContent);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        imgBack = findViewById(R.id.imgBack);

        listActivity.setLayoutManager(new LinearLayoutManager(this));

        bindLoadingApi();
    }

    private void setListeners() {

        imgBack.setOnClickListener(view -> {
            goBackSlide();
        });

        swipeRefresh.setOnRefreshListener(() -> loadActivity());

        // The bottom counts as reached when scrollY equals the content height minus the viewport
        // height. For example, 2000 px of content in an 800 px view triggers at scrollY 1200.
        scroll.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Detectando el final del Scroll
            if (!allItemsLoaded && !isloading && scrollY == (view.getChildAt(0).getMeasuredHeight() - view.getMeasuredHeight())) {

                loadMore = true;
                isloading = true;

                loadActivity();

            }
        });

        // A refresh resets the paging state, so the next response is handled as page 1. The
        // spinner is hidden at once instead of when the response arrives.
        swipeRefresh.setOnRefreshListener(() -> {
            isloading = false;
            page = 1;
            loadMore = false;
            allItemsLoaded = false;
            loadActivity();
            swipeRefresh.setRefreshing(false);
        });
    }

    private void goBackSlide() {
        finish();
        overridePendingTransition(R.anim.slide_enter_left_right, R.anim.slide_exit_left_right);
    }

    //region Load Activity
    private void loadActivity() {

        if (isOnline()) {

            // The request carries the current page and the stored competition's id, so a
            // competition must already be set when this screen opens.
            ApiRetriever.getActivity(page, smPref.getCompetition().getIdCompetition(), this);

        } else {

            loadActivityRealm();

        }
    }

    private void loadActivityRealm() {
        isloading = false;
        // Stored data is treated as the whole list, which turns off scroll paging until a swipe
        // refresh.
        allItemsLoaded = true;
        showActivity();
    }

    private void showActivity() {
        swipeRefresh.setRefreshing(false);
        this.activities = persistenceController.getActivityRealm();

        // The offline toast only appears when stored items exist; an empty store shows the empty
        // or connection view instead.
        if (activities != null && !activities.isEmpty()) {

            linearLoadingContent.setVisibility(View.GONE);

            if (!isOnline()) {
                Toast.makeText(this, getString(R.string.error_connection), Toast.LENGTH_LONG).show();
            }

            // The adapter is created once, and later results reach it through updateData.
            if (activityAdapter == null) {
                activityAdapter = new ActivityAdapter(activities, this);
                listActivity.setAdapter(activityAdapter);
            } else {
                activityAdapter.updateData(activities);
            }

        } else {
            showEmptyOrConnection();
        }
    }

    @Override
    public void onGetActivitySuccessfully(ArrayList<Activity> activity, int answeredPage) {

        // A page asked for before a refresh is no longer the one awaited.
        if (answeredPage != page) {
            return;
        }

        linearLoadingContent.setVisibility(View.GONE);

        //Guardamos los activity en BBDD
        if (page == 1) {
            // Page 1 is stored through saveActivity and later pages through addActivity, so the
            // stored list grows as the user scrolls.
            persistenceController.saveActivity(activity);
        } else {
            persistenceController.addActivity(activity);
        }

        //Incrementamos el # de pagina
        page++;

        if (loadMore) {
            loadMore = false;
        }

        activities = persistenceController.getActivityRealm();
        showActivity();

        //si nos responde un Array vacío, significa que no hay más actividad
        if (activity.size() == 0) {
            // The page counter has already moved on, but allItemsLoaded blocks any further scroll
            // request until a refresh.
            Toast.makeText(this, getString(R.string.no_more_activity), Toast.LENGTH_LONG).show();
            allItemsLoaded = true;
        }

        // isloading is cleared last, so the next end-of-scroll request can only start after
        // storage and the list are updated.
        isloading = false;

    }

    @Override
    public void onGetActivityFailed(ArrayList<com.bravoria.supermanager.models.Error> errorList) {

        this.activities = persistenceController.getActivityRealm();

        // When stored items exist, the error is only shown as a toast and the saved list stays on
        // screen; otherwise the error view takes over.
        if (activities != null && !activities.isEmpty()) {
            Toast.makeText(this, ErrorsUtils.getErrorByCode(errorList, this), Toast.LENGTH_LONG).show();
            loadActivityRealm();
        } else {
            showErrorOrConnection(ErrorsUtils.getErrorByCode(errorList, this));
        }

    }

    @Override
    public void onGetActivityError() {

        this.activities = persistenceController.getActivityRealm();

        if (activities != null && !activities.isEmpty()) {
            Toast.makeText(this, getString(R.string.error_general), Toast.LENGTH_LONG).show();
            loadActivityRealm();
        } else {
            showErrorOrConnection(getString(R.string.error_general));
        }
    }

}
