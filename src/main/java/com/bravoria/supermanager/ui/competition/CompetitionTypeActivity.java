/*
 * Lets the user pick a competition from a swipeable pager, join it on the server, then create a
 * team and go on to the tutorial. onCreate reads the splash flag, binds views and requests the
 * competitions when online; the success callback fills the shared list and builds or refreshes the
 * pager. A tap on a page's button stores competitionSelected and starts the join; on success the
 * matching competition becomes the current one and is added to the stored profile. The team screen
 * is opened for a result, and a RESULT_OK reply passes the team name and competition name to the
 * tutorial before this screen closes.
 */
package com.bravoria.supermanager.ui.competition;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.api.ApiRetriever;
import com.bravoria.supermanager.api.responses.JoinCompetitionResponse;
import com.bravoria.supermanager.models.Competition;
import com.bravoria.supermanager.models.User;
import com.bravoria.supermanager.ui.competition.adapters.JoinCompetitionTypePagerAdapter;
import com.bravoria.supermanager.ui.login.TutorialActivity;
import com.bravoria.supermanager.ui.main.teams.TeamCreateActivity;
import com.bravoria.supermanager.utils.AnalyticsUtils;
import com.bravoria.supermanager.utils.ErrorsUtils;
import com.bravoria.supermanager.utils.SuperManagerPreferences;
import com.bravoria.supermanager.utils.views.SuperManagerActivity;
import com.bravoria.supermanager.utils.views.WrapContentHeightViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class CompetitionTypeActivity extends SuperManagerActivity implements JoinCompetitionTypePagerAdapter.Callback, ApiRetriever.GetCompetitionsCallback, ApiRetriever.JoinCompetitionCallback {

    //Layout
    private LinearLayout linearLoadingContent;
    //Controls
    private WrapContentHeightViewPager pagerCompetitionType;
    private TabLayout pagerIndicator;
    private ImageView imgBack;
    //Data
    private JoinCompetitionTypePagerAdapter joinCompetitionTypePagerAdapter;
    /**
     * The pager adapter holds this same list, so items appended here show up once
     * notifyDataSetChanged is called.
     */
    private ArrayList<Competition> competitions = new ArrayList<>();
    private Competition competitionSelected = null;
    /**
     * When true, the header back arrow is made invisible.
     */
    private boolean fromSplash = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competition_type);

        AnalyticsUtils.registerEventCompetition("Competición_Elegir", false, this);

        if (getIntent().hasExtra("FromSplash")) {
            // getBooleanExtra falls back to true only if the extra is present but does not hold a
            // boolean.
            fromSplash = getIntent().getBooleanExtra("FromSplash", true);
        }
        // bindUi reads fromSplash, so the extra has to be read before it.
        bindUi();
        setListeners();
        loadCompetitions();
    }

    private void bindUi() {
        pagerCompetitionType = findViewById(R.id.pagerLeagueType);
        pagerIndicator = findViewById(R.id.pagerIndicator);
        imgBack = findViewById(R.id.imgBack);
        linearLoadingContent = findViewById(R.id.linearLoadingContent);
        if (fromSplash) {
            imgBack.setVisibility(View.INVISIBLE);
        }
        bindLoadingApi();
    }

    private void setListeners() {
        imgBack.setOnClickListener(v -> {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_enter_left_right, R.anim.slide_exit_left_right);
        });
    }

    private void loadCompetitions() {
        if (isOnline()) {
            ApiRetriever.getCompetitions(true, this);
        } else {
            // When offline no request is sent, and the general error message is shown instead.
            showErrorOrConnection(getString(R.string.error_general));
        }
    }

    @Override
    public void onGetCompetitionsSuccessfully(ArrayList<Competition> competitions) {
        // Appends to the existing list instead of replacing it, so the reference the adapter holds
        // stays valid.
        this.competitions.addAll(competitions);
        showCompetitions();
    }

    private void showCompetitions() {
        if (competitions == null || competitions.isEmpty()) {
            showEmptyOrConnection();
        } else {
            linearLoadingContent.setVisibility(View.GONE);

            // Competitions already received are still shown when offline, with a toast warning
            // about the connection.
            if (!isOnline()) {
                Toast.makeText(this, getString(R.string.error_connection), Toast.LENGTH_LONG).show();
            }
            // The adapter and the tab indicator are set up once; later calls only notify the
            // existing adapter.
            if (joinCompetitionTypePagerAdapter == null) {
                joinCompetitionTypePagerAdapter = new JoinCompetitionTypePagerAdapter(competitions, this, this);
                pagerCompetitionType.setAdapter(joinCompetitionTypePagerAdapter);
                pagerIndicator.setupWithViewPager(pagerCompetitionType);
            } else {
                joinCompetitionTypePagerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onGetCompetitionsFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
        showErrorOrConnection(ErrorsUtils.getErrorByCode(errors, this));
    }

    @Override
    public void onGetCompetitionsError() {
        showErrorOrConnection(getString(R.string.error_general));
    }

    @Override
    public void onButtonClick(Competition competition) {
        // Loading stays visible until one of the three join callbacks hides it.
        showLoading(null);
        this.competitionSelected = competition;
        ApiRetriever.joinCompetition(competitionSelected.getIdCompetition(), this);
    }

    @Override
    public void onJoinCompetitionSuccessfully(JoinCompetitionResponse joinCompetitionResponse) {
        hideLoading();
        // A join whose response carries no competitions is reported as a general error.
        if (joinCompetitionResponse.getCompetitionList() == null || joinCompetitionResponse.getCompetitionList().isEmpty()) {
            showErrorOrConnection(getString(R.string.error_general));
        } else {
            for (Competition competition : joinCompetitionResponse.getCompetitionList()) {
                // Only the entry whose id matches the tapped competition is used; if none matches,
                // nothing further happens and the user stays on this screen.
                if (competition.getIdCompetition() == competitionSelected.getIdCompetition()) {
                    smPref.setCompetition(competition);
                    User user = smPref.getUserProfile();
                    // The stored profile gains the competition, and its list then becomes the
                    // available list that the competition filter screen reads.
                    user.getCompetitionList().add(competition);
                    smPref.saveUserProfile(user);
                    SuperManagerPreferences.setAvailableCompetitions(user.getCompetitionList());
                    openCreateTeam();
                    break;
                }
            }
        }
    }

    @Override
    public void onJoinCompetitionFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
        hideLoading();
        // Reads the first error, so the list must not be empty. For this one code the tapped
        // competition is made current without response data and the flow still goes on to team
        // creation; any other code shows its message in a toast.
        if (errors.get(0).getCode().equals("USRLG001")) {
            smPref.setCompetition(competitionSelected);
            openCreateTeam();
        } else {
            Toast.makeText(this, ErrorsUtils.getErrorByCode(errors, this), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onJoinCompetitionError() {
        hideLoading();
        Toast.makeText(this, getString(R.string.error_general), Toast.LENGTH_LONG).show();
    }

    private void openCreateTeam() {
        Intent intent = new Intent(this, TeamCreateActivity.class);
        // onActivityResult does not check this request code; any RESULT_OK result leads to the
        // tutorial.
        startActivityForResult(intent, 1011);
        overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       if (resultCode == RESULT_OK) {
           // Expects a result intent that carries the team name under "Team".
           goTutorial(data.getStringExtra("Team"));
       }
    }

    private void goTutorial(String teamName) {
        Intent intent = new Intent(this, TutorialActivity.class);
        intent.putExtra("Team", teamName);
        // competitionSelected is set in onButtonClick, which comes before every path that opens
        // team creation.
        intent.putExtra("Competition", competitionSelected.getName());

        startActivity(intent);
        overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
        finishOk();
    }
}
