package com.bravoria.supermanager.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.api.ApiRetriever;
import com.bravoria.supermanager.managers.PopupsManager;
import com.bravoria.supermanager.models.Competition;
import com.bravoria.supermanager.models.Error;
import com.bravoria.supermanager.ui.activity.ActivityActivity;
import com.bravoria.supermanager.ui.competition.CompetitionFilterFragment;
import com.bravoria.supermanager.ui.competition.CompetitionTypeActivity;
import com.bravoria.supermanager.ui.configuration.ConfigurationActivity;
import com.bravoria.supermanager.ui.login.IntroActivity;
import com.bravoria.supermanager.persistence.LeagueRealm;
import com.bravoria.supermanager.persistence.PlayerRealm;
import com.bravoria.supermanager.persistence.TeamPlayerRealm;
import com.bravoria.supermanager.ui.main.market.MarketFiltersFragment;
import com.bravoria.supermanager.ui.main.market.MarketFragment;
import com.bravoria.supermanager.ui.main.news.NewsFragment;
import com.bravoria.supermanager.ui.main.ranking.RankingFiltersFragment;
import com.bravoria.supermanager.ui.main.ranking.RankingFragment;
import com.bravoria.supermanager.ui.main.ranking.RankingLeaguePlayersFilterFragment;
import com.bravoria.supermanager.ui.main.ranking.RankingLeaguePlayersFragment;
import com.bravoria.supermanager.ui.main.teams.TeamDetailsFragment;
import com.bravoria.supermanager.ui.main.teams.TeamSelectorChangePlayerFilter;
import com.bravoria.supermanager.ui.main.teams.TeamsListFragment;
import com.bravoria.supermanager.utils.Constants;
import com.bravoria.supermanager.utils.views.SuperManagerActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

/**
 * Home of the app: the top bar, the section in frameSection chosen from the section bar, and the
 * sliding panel (frameSliding) that holds the filter panels.
 */
public class MainActivity extends SuperManagerActivity implements ApiRetriever.GetCompetitionsCallback {

    //UI
    private TextView txtTitleBar;
    private TextView txtSectionNews;
    private TextView txtSectionMarket;
    /**
     * Kept so the market filter panel shows the chosen filters each time it opens.
     */
    private MarketFiltersFragment marketFiltersFragment;
    private TextView txtCompetition;
    private TextView txtActivity;
    private TextView txtSettings;
    private SlidingUpPanelLayout slidingLayout;
    private TextView txtSectionTeams;
    private View relativeBarDefault, relativeBarTeam, imgBackTeam;
    private TextView txtTeamName, txtTeamMoney;
    private TextView txtSectionLeagues;
    private View relativeBarLeague, imgBackLeague;
    private TextView txtTitleLeague;

    /**
     * The team shown in the team bar, whose money updateTeamFragment stores.
     */
    private int idUserTeam;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        bindUi();
        setListeners();
        if (savedInstanceState == null) {
            loadNews();
            ApiRetriever.getCompetitions(true, this);
        }
    }

    /**
     * Offers the first competition the user does not play yet, unless "don't show again" was
     * ticked: joining opens the competition choice.
     */
    @Override
    public void onGetCompetitionsSuccessfully(ArrayList<Competition> competitions) {
        for (Competition competition : competitions) {
            boolean played = false;
            for (Competition userCompetition : smPref.getUserProfile().getCompetitionList()) {
                played |= userCompetition.getIdCompetition() == competition.getIdCompetition();
            }
            if (!played && !smPref.getNotShowAgain()) {
                PopupsManager.showNewCompetitionDialog(competition, this, smPref, new PopupsManager.PopupButtonsListener() {
                    @Override
                    public void onButtonConfirmClick() {
                        startActivity(new Intent(MainActivity.this, CompetitionTypeActivity.class));
                        overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
                    }

                    @Override
                    public void onButtonCancelClick() {
                    }
                });
                return;
            }
        }
    }

    @Override
    public void onGetCompetitionsFailed(ArrayList<Error> errors) {
    }

    @Override
    public void onGetCompetitionsError() {
    }

    /**
     * Mètode privat per vincular la UI amb el codi
     */
    private void bindUi() {
        txtTitleBar = findViewById(R.id.txtTitleBar);
        txtSectionNews = findViewById(R.id.txtSectionNews);
        txtSectionMarket = findViewById(R.id.txtSectionMarket);
        txtCompetition = findViewById(R.id.txtCompetition);
        txtActivity = findViewById(R.id.txtActivity);
        txtSettings = findViewById(R.id.txtSettings);
        slidingLayout = findViewById(R.id.slidingLayout);
        txtSectionTeams = findViewById(R.id.txtSectionTeams);
        relativeBarDefault = findViewById(R.id.relativeBarDefault);
        relativeBarTeam = findViewById(R.id.relativeBarTeam);
        imgBackTeam = findViewById(R.id.imgBackTeam);
        txtTeamName = findViewById(R.id.txtTeamName);
        txtTeamMoney = findViewById(R.id.txtTeamMoney);
        txtSectionLeagues = findViewById(R.id.txtSectionLeagues);
        relativeBarLeague = findViewById(R.id.relativeBarLeague);
        imgBackLeague = findViewById(R.id.imgBackLeague);
        txtTitleLeague = findViewById(R.id.txtTitleLeague);
        bindLoadingApi();

        txtCompetition.setText(smPref.getCompetition().getName());
    }

    /**
     * Mètode privat per definir esdeveniments
     */
    private void setListeners() {
        txtSectionNews.setOnClickListener(view -> loadNews());
        txtSectionTeams.setOnClickListener(view -> loadSection(TeamsListFragment.newInstance(), txtSectionTeams));
        imgBackTeam.setOnClickListener(view -> onBackPressed());
        txtSectionLeagues.setOnClickListener(view -> loadSection(RankingFragment.newInstance(), txtSectionLeagues));
        imgBackLeague.setOnClickListener(view -> onBackPressed());
        // Leaving the last opened detail (back, or another section) brings the default bar back.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                showSectionBar(Constants.SECTION_BAR_DEFAULT);
            }
        });
        txtSectionMarket.setOnClickListener(view -> loadSection(MarketFragment.newInstance(), txtSectionMarket));
        txtCompetition.setOnClickListener(view -> loadSliding(3));
        txtActivity.setOnClickListener(view -> {
            startActivity(new Intent(this, ActivityActivity.class));
            overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
        });
        txtSettings.setOnClickListener(view -> {
            startActivityForResult(new Intent(this, ConfigurationActivity.class), Constants.ACTION_LOGOUT);
            overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
        });
    }

    private void loadNews() {
        loadSection(new NewsFragment(), txtSectionNews);
    }

    /**
     * Mètode privat que mostra la secció escollida, la marca a la barra i en posa el títol. An open
     * detail is popped in the same reordered batch, so the section under it is not created again.
     */
    private void loadSection(Fragment fragment, TextView txtSection) {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        txtSectionTeams.setSelected(txtSection == txtSectionTeams);
        txtSectionLeagues.setSelected(txtSection == txtSectionLeagues);
        txtSectionNews.setSelected(txtSection == txtSectionNews);
        txtSectionMarket.setSelected(txtSection == txtSectionMarket);
        txtTitleBar.setText(txtSection.getText());
        getSupportFragmentManager().beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.frameSection, fragment)
                .commit();
    }

    /**
     * Opens a section's detail (a team, a league) over the section, with its bar: 0 the default
     * bar, 1 the team bar (updateTeamBar fills it), 2 the league bar (updateLeagueTitle fills it).
     * Back returns to the section.
     */
    public void changeFragmentSection(Fragment fragment, int sectionBar) {
        showSectionBar(sectionBar);
        getSupportFragmentManager().beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.frameSection, fragment)
                .addToBackStack(null)
                .commit();
    }

    private void showSectionBar(int sectionBar) {
        relativeBarDefault.setVisibility(View.GONE);
        relativeBarTeam.setVisibility(View.GONE);
        relativeBarLeague.setVisibility(View.GONE);
        switch (sectionBar) {
            case Constants.SECTION_BAR_LEAGUE:
                relativeBarLeague.setVisibility(View.VISIBLE);
                break;
            case Constants.SECTION_BAR_TEAM:
                relativeBarTeam.setVisibility(View.VISIBLE);
                break;
            default:
                relativeBarDefault.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void updateLeagueTitle(LeagueRealm league) {
        txtTitleLeague.setText(league.getName());
    }

    public void updateTeamBar(TeamPlayerRealm teamPlayerRealm) {
        idUserTeam = teamPlayerRealm.getIdUserTeam();
        txtTeamName.setText(teamPlayerRealm.getNameTeam());
        txtTeamMoney.setText(teamPlayerRealm.getAmount());
    }

    /**
     * The open team's money changed (a sale, a signing, a cancel): stores it, shows it in the bar
     * and loads the team's squad again.
     */
    public void updateTeamFragment(String amount) {
        persistenceController.updateTeamAmount(amount, idUserTeam);
        updateTeamBar(persistenceController.getTeamPlayerRealmById(idUserTeam));
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameSection);
        if (fragment instanceof TeamDetailsFragment) {
            ((TeamDetailsFragment) fragment).loadTeam();
        }
    }

    /**
     * Opens the sliding panel with the panel of the given number: 1 the market filters, 2 the ranking
     * filters, 3 the competition switch, 4 the league ranking filters. A ranking panel still in the
     * sliding area opens again as it was left.
     */
    public void loadSliding(int type) {
        Fragment fragment = null;
        switch (type) {
            case 1:
                if (marketFiltersFragment == null) {
                    marketFiltersFragment = MarketFiltersFragment.newInstance();
                }
                fragment = marketFiltersFragment;
                break;
            case 2:
                fragment = getSupportFragmentManager().findFragmentById(R.id.frameSliding);
                if (!(fragment instanceof RankingFiltersFragment)) {
                    fragment = RankingFiltersFragment.newInstance();
                }
                break;
            case 4:
                fragment = getSupportFragmentManager().findFragmentById(R.id.frameSliding);
                if (!(fragment instanceof RankingLeaguePlayersFilterFragment)) {
                    fragment = RankingLeaguePlayersFilterFragment.newInstance();
                }
                break;
            case 3:
                fragment = CompetitionFilterFragment.newInstance();
                break;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameSliding, fragment)
                .commit();
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    /**
     * Opens the sliding panel with a panel about a player: 5 the choice of the team that signs him.
     */
    public void loadSlidingWithParam(int type, PlayerRealm player) {
        Fragment fragment = null;
        switch (type) {
            case 5:
                fragment = TeamSelectorChangePlayerFilter.newInstance(player);
                break;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameSliding, fragment)
                .commit();
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    public void closeSlidingLayout() {
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
    }

    public void closeSlidingLayoutAndFilterRanking(int category, int type, Integer journey, boolean community, String team) {
        closeSlidingLayout();
        ((RankingFragment) getSupportFragmentManager().findFragmentById(R.id.frameSection)).applyFilters(category, type, journey, community, team);
    }

    public void closeSlidingLayoutAndSendResetRankingFilters(boolean reset) {
        closeSlidingLayout();
        if (reset) {
            ((RankingFragment) getSupportFragmentManager().findFragmentById(R.id.frameSection)).resetFilters();
        }
    }

    public void closeSlidingLayoutAndFilterRankingLeague(int category, int type, Integer journey) {
        closeSlidingLayout();
        ((RankingLeaguePlayersFragment) getSupportFragmentManager().findFragmentById(R.id.frameSection)).applyFilters(category, type, journey);
    }

    public void closeSlidingLayoutAndSendResetRankingLeagueFilters(boolean reset) {
        closeSlidingLayout();
        if (reset) {
            ((RankingLeaguePlayersFragment) getSupportFragmentManager().findFragmentById(R.id.frameSection)).applyFilters(
                    RankingLeaguePlayersFilterFragment.FILTER_CATEGORY_POINTS, RankingLeaguePlayersFilterFragment.FILTER_TYPE_SEASON, null);
        }
    }

    /**
     * The chosen team has no free place at the player's position: the market opens the trade.
     */
    public void closeSlidingLayoutTeamSelectorChangePlayer(int idUserTeam) {
        closeSlidingLayout();
        ((MarketFragment) getSupportFragmentManager().findFragmentById(R.id.frameSection)).goSellTradePlayer(idUserTeam);
    }

    public void closeSlidingLayoutAndFilterMarket(String[] licences, int idTeam, String sort) {
        closeSlidingLayout();
        ((MarketFragment) getSupportFragmentManager().findFragmentById(R.id.frameSection)).applyFilters(licences, idTeam, sort);
    }

    public void closeSlidingLayoutAndResetMarketFilters() {
        closeSlidingLayout();
        ((MarketFragment) getSupportFragmentManager().findFragmentById(R.id.frameSection)).resetFilters();
    }

    /**
     * Switches to the chosen competition: stores it, clears the stored data of the previous one and
     * opens the home again, so every section loads for the new competition. next, when not null,
     * is opened over the new home. Choosing the current competition only closes the panel.
     */
    public void closeSlidingLayoutCompetition(Competition competition, Intent next) {
        closeSlidingLayout();
        if (competition.getIdCompetition() == smPref.getCompetition().getIdCompetition()) {
            return;
        }
        smPref.setCompetition(competition);
        persistenceController.clearChangeCompetition();

        Intent home = new Intent(this, MainActivity.class);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (next == null) {
            startActivity(home);
        } else {
            startActivities(new Intent[]{home, next});
        }
        overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
        finish();
    }

    /**
     * ConfigurationActivity answers ACTION_LOGOUT with RESULT_OK after a logout or a change of
     * email: the user's data is cleared and the intro opens in a new task, so back leaves the app.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.ACTION_LOGOUT && resultCode == RESULT_OK) {
            persistenceController.clearUserInformationAll(this);
            Intent intent = new Intent(this, IntroActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }
}
