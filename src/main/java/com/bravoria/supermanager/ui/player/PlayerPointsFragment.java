/*
 * Shows a player's fantasy points per journey. The activity calls loadPlayerStats with the stats
 * list; the list is reversed, a default journey is chosen, a horizontal journey strip is built,
 * and the header texts and a vertical breakdown list are filled for the selected journey. Tapping
 * a journey in the strip comes back through onJourneyClick, which repeats the same two updates for
 * that journey. journeySelected holds the chosen journey number and is passed to the strip
 * adapter. The views exist only after onCreateView, so loadPlayerStats must run after it.
 */
package com.bravoria.supermanager.ui.player;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.models.JourneyStats;
import com.bravoria.supermanager.models.PlayerStats;
import com.bravoria.supermanager.ui.player.adapters.PlayerJourneyAdapter;
import com.bravoria.supermanager.ui.player.adapters.PlayerJourneyStatsAdapter;
import com.bravoria.supermanager.utils.views.SuperManagerFragment;

import java.util.ArrayList;
import java.util.Collections;

public class PlayerPointsFragment extends SuperManagerFragment implements PlayerJourneyAdapter.Callback {

    private View rootView;
    private RecyclerView listJourneis, listJourneyStats;
    private LinearLayout linearLoadingContent;
    private PlayerJourneyAdapter playerJourneyAdapter;
    private PlayerJourneyStatsAdapter playerJourneyStatsAdapter;
    /**
     * Holds a journey number as returned by getNumberJourney, not a list index.
     */
    private int journeySelected = 0;

    private TextView txtValuation, txtPointsJourney, txtJourneyTitle, txtResult, txtResultPoints;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_player_points, container, false);

        bindUi();

        return rootView;
    }

    public static PlayerPointsFragment newInstance() {
        return new PlayerPointsFragment();
    }

    private void bindUi() {
        listJourneis = rootView.findViewById(R.id.listJourneis);
        listJourneyStats = rootView.findViewById(R.id.listJourneyStats);
        txtValuation = rootView.findViewById(R.id.txtValuation);
        txtPointsJourney = rootView.findViewById(R.id.txtPointsJourney);
        txtResult = rootView.findViewById(R.id.txtResult);
        txtResultPoints = rootView.findViewById(R.id.txtResultPoints);
        txtJourneyTitle = rootView.findViewById(R.id.txtJourneyTitle);
        linearLoadingContent = rootView.findViewById(R.id.linearLoadingContent);

        listJourneis.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        listJourneyStats.setLayoutManager(new LinearLayoutManager(getContext()));

        bindLoadingApi(rootView);
    }

    public void loadPlayerStats(ArrayList<PlayerStats> playerStats) {
        linearLoadingContent.setVisibility(View.GONE);

        // Reverses the caller's list in place, so the list passed in is changed as well.
        Collections.reverse(playerStats);

        // Must run after the reversal, because the default starts from the last element.
        setDefaultJourney(playerStats);

        playerJourneyAdapter = new PlayerJourneyAdapter(playerStats, getContext(), journeySelected, PlayerPointsFragment.this);
        listJourneis.setAdapter(playerJourneyAdapter);

        // Every entry whose number matches updates the views; if several share the number, the
        // last one wins.
        for (PlayerStats stats : playerStats) {
            if (stats.getNumberJourney() == journeySelected) {
                updateJourneyInformation(stats);
                updateJourneyStats(stats);
            }
        }

        // Scrolls to the last entry of the reversed list.
        listJourneis.scrollToPosition(playerStats.size() - 1);
    }

    private void setDefaultJourney(ArrayList<PlayerStats> playerStats) {
        // Starts from the last entry's number, then moves to the last entry whose points are
        // neither 0 nor -999. For example, points [-999, 12, 0] with numbers [1, 2, 3] start at 3
        // and end at 2. An empty list throws here, because get(-1) is out of range.
        journeySelected = playerStats.get(playerStats.size() - 1).getNumberJourney();
        for (PlayerStats stats : playerStats) {
            if (stats.getPointsJourney() != 0f && stats.getPointsJourney() != -999f) {
                Log.v("AAAA", stats.getPointsJourney() + "");
                journeySelected = stats.getNumberJourney();
            }
        }
    }

    @Override
    public void onJourneyClick(PlayerStats stats) {
        // Only entries whose team is null react to taps; any other entry is ignored.
        if (stats.getTeam() == null) {
            journeySelected = stats.getNumberJourney();
            // The adapter gets the new number and is fully redrawn so the strip reflects it.
            playerJourneyAdapter.setJourneySelected(journeySelected);
            playerJourneyAdapter.notifyDataSetChanged();
            updateJourneyInformation(stats);
            updateJourneyStats(stats);
        }
    }

    private void updateJourneyInformation(PlayerStats stats) {
        int numberJourney = stats.getNumberJourney();
        // Journey 0 is shown as journey 1 in both titles.
        if (stats.getNumberJourney() == 0) {
            numberJourney = 1;
        }

        txtValuation.setText(getString(R.string.journey_number, numberJourney));
        txtJourneyTitle.setText(getString(R.string.breakdown_match_day, numberJourney));

        // -999 skips this block, so the points text and the result colour keep whatever the
        // previous journey set. Zero or more points colours the result green; negative points use
        // the white-opacity colour.
        if (stats.getPointsJourney() != -999f) {
            txtPointsJourney.setText(stats.getPointsJourney() + "");
            if (stats.getPointsJourney() >= 0) {
                txtResult.setText(getString(R.string.victory_bonus));
                txtResultPoints.setTextColor(getResources().getColor(R.color.interfaceGreenPressed));
            } else {
                txtResult.setText(getString(R.string.victory_bonus));
                txtResultPoints.setText("-");
                txtResultPoints.setTextColor(getResources().getColor(R.color.txtWhiteOpacity100));
            }
        }

        // Runs for every journey and sets the result text last, so the "-" set above for negative
        // points is replaced here.
        if (stats.getBonusVictory() != 0f) {
            txtResultPoints.setText(stats.getBonusVictory() + "");
        } else {
            txtResultPoints.setText("-");
        }
    }

    private void updateJourneyStats(PlayerStats stats) {
        int minutes = 0;
        int seconds = 0;
        if (stats.getValueTimePlayed() != null) {
            // Converts seconds to mm:ss and drops whole hours: 2530 gives 42:10, 3700 gives 01:40,
            // and a null time shows 00:00.
            minutes = (stats.getValueTimePlayed().intValue() % 3600) / 60;
            seconds = stats.getValueTimePlayed().intValue() % 60;
        }

        // Builds thirteen rows in fixed order, each pairing a points value with the raw value as
        // text and a label; a new adapter replaces the old one on every call.
        ArrayList<JourneyStats> journeyStats = new ArrayList<>();
        journeyStats.add(new JourneyStats(stats.getPointsTimePlayed(), String.format("%02d:%02d", minutes, seconds), getString(R.string.minutes)));
        journeyStats.add(new JourneyStats(stats.getPointsPoints(), stats.getValuePoints() + "", getString(R.string.points)));
        journeyStats.add(new JourneyStats(stats.getPointsT2(), stats.getValueT2(), getString(R.string.t2)));
        journeyStats.add(new JourneyStats(stats.getPointsT3(), stats.getValueT3(), getString(R.string.t3)));
        journeyStats.add(new JourneyStats(stats.getPointsTL(), stats.getValueTL(), getString(R.string.tl)));
        journeyStats.add(new JourneyStats(stats.getPointsRebounds(), stats.getValueRebounds() + "", getString(R.string.rebounds)));
        journeyStats.add(new JourneyStats(stats.getPointsAssists(), stats.getValueAssists() + "", getString(R.string.assistance)));
        journeyStats.add(new JourneyStats(stats.getPointsSteals(), stats.getValueSteals() + "", getString(R.string.recoveries)));
        journeyStats.add(new JourneyStats(stats.getPointsTurnover(), stats.getValueTurnover() + "", getString(R.string.turn_over)));
        journeyStats.add(new JourneyStats(stats.getPointsBlocks(), stats.getValueBlocks() + "", getString(R.string.blocks)));
        journeyStats.add(new JourneyStats(stats.getPointsBlocksAgainst(), stats.getValueBlocksAgainst() + "", getString(R.string.blocks_against)));
        journeyStats.add(new JourneyStats(stats.getPointsFoul(), stats.getValueFoul() + "", getString(R.string.foul)));
        journeyStats.add(new JourneyStats(stats.getPointsFoulReceived(), stats.getValueFoulReceived() + "", getString(R.string.foul_received)));

        playerJourneyStatsAdapter = new PlayerJourneyStatsAdapter(journeyStats, getContext());
        listJourneyStats.setAdapter(playerJourneyStatsAdapter);
    }
}
