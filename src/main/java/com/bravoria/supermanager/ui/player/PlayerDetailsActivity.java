/*
 * Shows one player's detail screen. The player comes either from local persistence by id or as a
 * serialized object in the launching intent, the header views are filled from it, and a tab pager
 * hosts the detail pages. After the pager's first layout a stats request is sent if the device is
 * online, and its success, failure and error callbacks forward results to the pages at index 0 and
 * index 2, fetched from the tab adapter and cast to the points and value fragments. Page changes
 * log one analytics event per tab, and tab selection swaps the tab label font between medium and
 * regular.
 */
package com.bravoria.supermanager.ui.player;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.api.ApiRetriever;
import com.bravoria.supermanager.models.Player;
import com.bravoria.supermanager.ui.player.adapters.PlayerDetailsTabAdapter;
import com.bravoria.supermanager.utils.AnalyticsUtils;
import com.bravoria.supermanager.utils.ErrorsUtils;
import com.bravoria.supermanager.utils.views.SuperManagerActivity;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class PlayerDetailsActivity extends SuperManagerActivity implements ApiRetriever.GetPlayerStatsCallback {

    /**
     * Every later step reads this field, so onCreate expects the intent to carry one of its two
     * extras.
     */
    private Player player;

    private TabLayout tabPlayerDetails;
    private ViewPager pagerPlayerDetails;

    private PlayerDetailsTabAdapter playerDetailsTabAdapter;

    private ImageView imgBack, imgNational, imgStatus, imgPlayer, imgPosition, imgTeam;
    private TextView txtName, txtStatus, txtTeam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_details);

        // The "Player" extra is an int id that is looked up in persistence and converted by
        // Player.loadInfo; it takes precedence when both extras are present.
        if (getIntent().hasExtra("Player")) {
            player = Player.loadInfo(persistenceController.getPlayerRealmById(getIntent().getIntExtra("Player", 0)));
        } else if (getIntent().hasExtra("PlayerObject")) {
            player = (Player) getIntent().getSerializableExtra("PlayerObject");
        }

        // The order matters. Views and the adapter must exist before showPlayer fills them, and
        // the stats request waits for the pager's first layout so its callbacks find the adapter's
        // fragments.
        bindUi();
        setListeners();
        showPlayer();
        pagerPlayerDetails.post(this::loadPlayerStats);
    }

    private void bindUi() {
        tabPlayerDetails = findViewById(R.id.tabPlayerDetails);
        pagerPlayerDetails = findViewById(R.id.pagerPlayerDetails);
        imgBack = findViewById(R.id.imgBack);
        imgPlayer = findViewById(R.id.imgPlayer);
        imgTeam = findViewById(R.id.imgTeam);
        txtName = findViewById(R.id.txtName);
        imgPosition = findViewById(R.id.imgPosition);
        imgNational = findViewById(R.id.imgNational);
        imgStatus = findViewById(R.id.imgStatus);
        txtStatus = findViewById(R.id.txtStatus);
        txtTeam = findViewById(R.id.txtTeam);

        // The adapter gets the player before the pager is wired. An offscreen limit of 2 keeps up
        // to two pages on each side of the current one, so with page 0 showing, page 2 is also
        // created and the stats callbacks can reach it.
        playerDetailsTabAdapter = new PlayerDetailsTabAdapter(this, getSupportFragmentManager(), player);
        pagerPlayerDetails.setOffscreenPageLimit(2);
        pagerPlayerDetails.setAdapter(playerDetailsTabAdapter);
        tabPlayerDetails.setupWithViewPager(pagerPlayerDetails);

        setTabCustomFonts();
        tabPlayerDetails.getTabAt(0).select();

        bindLoadingApi();
    }

    private void setListeners() {
        imgBack.setOnClickListener(v -> PlayerDetailsActivity.this.goBack());

        pagerPlayerDetails.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 logs the points event and 1 the information event; any other position
                // logs the value event. The player id is sent as a string by appending an empty
                // string.
                if (position == 0) {
                    AnalyticsUtils.registerEventGenericId("Jugador_Puntos", player.getIdPlayer() + "", PlayerDetailsActivity.this);
                } else if (position == 1) {
                    AnalyticsUtils.registerEventGenericId("Jugador_Informaci\u00f3n", player.getIdPlayer() + "", PlayerDetailsActivity.this);
                } else {
                    AnalyticsUtils.registerEventGenericId("Jugador_Valor", player.getIdPlayer() + "", PlayerDetailsActivity.this);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void loadPlayerStats() {
        // When offline only a toast is shown: no request is made, so none of the callbacks below
        // run.
        if (isOnline()) {
            ApiRetriever.getPlayerStats(player.getIdPlayer(), this);
        } else {
            Toast.makeText(this, getString(R.string.error_connection), Toast.LENGTH_LONG).show();
        }
    }

    private void showPlayer() {
        txtName.setText(player.getFullName());
        txtTeam.setText(player.getNameTeam());

        // National takes precedence over extracommunity; a player who is neither has the flag icon
        // hidden.
        if (player.isNational()) {
            imgNational.setImageResource(R.drawable.ic_national);
        } else if (player.isExtraCommunity()) {
            imgNational.setImageResource(R.drawable.ic_extracomunity);
        } else {
            imgNational.setVisibility(View.GONE);
        }

        // Any status string other than these five matches no case and leaves the icon and text as
        // the layout set them.
        switch (player.getFisicStatus()) {
            case "injured":
                imgStatus.setImageResource(R.drawable.ic_injured);
                txtStatus.setText(getText(R.string.status_player_injured));
                break;
            case "doubtful":
                imgStatus.setImageResource(R.drawable.ic_doubtful);
                txtStatus.setText(getText(R.string.status_player_doubtful));
                break;
            case "rest":
                imgStatus.setImageResource(R.drawable.ic_rest);
                txtStatus.setText(getString(R.string.status_player_rest));
                break;
            // Both fit and recovered mean no status to show, so the icon is hidden and the text
            // cleared.
            case "fit":
            case "recovered":
                imgStatus.setVisibility(View.GONE);
                txtStatus.setText("");
                break;
        }

        // A position outside the three constants leaves the position icon unchanged.
        switch (player.getPosition()) {
            case Player.POSITION_BASE:
                imgPosition.setImageResource(R.drawable.ic_position_base);
                break;
            case Player.POSITION_ALERO:
                imgPosition.setImageResource(R.drawable.ic_position_alero);
                break;
            case Player.POSITION_PIVOT:
                imgPosition.setImageResource(R.drawable.ic_position_pivot);
                break;
        }

        loadImagePlayer(player);
        loadImageTeam(player);
    }

    public void setTabCustomFonts() {
        tabPlayerDetails.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Finds the label by walking the view hierarchy: the TabLayout's first child holds
                // the tab views in tab order, and child 1 of each tab view is cast to TextView. A
                // change in the tab view layout breaks these casts. A new Typeface is read from
                // assets on every call.
                ViewGroup vg = (ViewGroup) tabPlayerDetails.getChildAt(0);
                LinearLayout vgTab = (LinearLayout) vg.getChildAt(tab.getPosition());
                TextView view = (TextView) vgTab.getChildAt(1);
                view.setTypeface(Typeface.createFromAsset(getAssets(), "Heebo-Medium.ttf"));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ViewGroup vg = (ViewGroup) tabPlayerDetails.getChildAt(0);
                LinearLayout vgTab = (LinearLayout) vg.getChildAt(tab.getPosition());
                TextView view = (TextView) vgTab.getChildAt(1);
                view.setTypeface(Typeface.createFromAsset(getAssets(), "Heebo-Regular.ttf"));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void loadImagePlayer(Player player) {
        // A photo string containing the remote player-files prefix is loaded as is; any other
        // value is replaced by getPhotoPath.
        String imagePlayer = player.getPhoto();
        if (!player.getPhoto().contains("https://fantasy-api.example/files/player/")) {
            imagePlayer = player.getPhotoPath();
        }

        // The default player drawable shows while loading and stays if the load fails.
        Glide.with(this)
                .load(imagePlayer)
                .centerCrop()
                .error(R.drawable.ic_player_default)
                .placeholder(R.drawable.ic_player_default)
                .into(imgPlayer);
    }

    private void loadImageTeam(Player player) {
        String imageTeam = player.getImageTeam();
        // A non-null team image path overrides the team image value.
        if (player.getImageTeamPath() != null) {
            imageTeam = player.getImageTeamPath();
        }

        Glide.with(this)
                .load(imageTeam)
                .centerInside()
                .error(R.drawable.ic_team_empty)
                .placeholder(R.drawable.ic_team_empty)
                .into(imgTeam);
    }


    //////
    ////// API Retriever Handlers
    //////

    @Override
    public void onGetPlayerStatsSuccessfully(Player player) {
        // The player here is the response object, not the field. The points page gets its stats
        // list and the value page the whole player.
        PlayerPointsFragment pointsFragment = (PlayerPointsFragment) playerDetailsTabAdapter.getFragment(0);
        pointsFragment.loadPlayerStats(player.getPlayerStats());
        PlayerValueFragment valueFragment = (PlayerValueFragment) playerDetailsTabAdapter.getFragment(2);
        valueFragment.loadPlayerValue(player);
    }

    @Override
    public void onGetPlayerStatsFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
        PlayerPointsFragment pointsFragment = (PlayerPointsFragment) playerDetailsTabAdapter.getFragment(0);
        // The error list is mapped to a message through ErrorsUtils once for each page.
        pointsFragment.showErrorOrConnection(ErrorsUtils.getErrorByCode(errors, PlayerDetailsActivity.this));
        PlayerValueFragment valueFragment = (PlayerValueFragment) playerDetailsTabAdapter.getFragment(2);
        valueFragment.showErrorOrConnection(ErrorsUtils.getErrorByCode(errors, PlayerDetailsActivity.this));
    }

    @Override
    public void onGetPlayerStatsError() {
        // Used when the request produced no error list; both pages get the general error string.
        PlayerPointsFragment pointsFragment = (PlayerPointsFragment) playerDetailsTabAdapter.getFragment(0);
        pointsFragment.showErrorOrConnection(getString(R.string.error_general));
        PlayerValueFragment valueFragment = (PlayerValueFragment) playerDetailsTabAdapter.getFragment(2);
        valueFragment.showErrorOrConnection(getString(R.string.error_general));
    }
}
