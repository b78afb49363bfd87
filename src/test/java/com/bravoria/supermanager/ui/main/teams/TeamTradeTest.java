/*
 * Robolectric tests for the two trade screens, run on the canned teams data of TeamsTestBase. Each
 * test either reaches a trade screen from the open team's squad or starts it directly with
 * tradeIntent. It waits for the two free pivots the market offers, then taps a row to open the
 * player's details or taps its action button to sign him. A signing is checked through the POST
 * body recorded by the dispatcher and through the "TradeResult" extra the screen finishes with.
 */
package com.bravoria.supermanager.ui.main.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.TestApi;
import com.bravoria.supermanager.models.Player;
import com.bravoria.supermanager.ui.player.PlayerDetailsActivity;

import org.junit.Test;

/**
 * Signing a market player into a team: into a free place from the squad, the money rule refusing,
 * and the change of a squad player.
 */
public class TeamTradeTest extends TeamsTestBase {

    /**
     * This is the freed pivot place (position 5, sale 40), the same as the last SQUAD row.
     */
    private static final String EMPTY_PIVOT = "{'position':5,'statusTeamSquad':'empty','idUserTeamPlayerChange':40}";

    /** Waits for the two candidates (the free pivots) and returns the row of the named one. */
    private static View candidate(Activity trade, String name) {
        // MARKET has four players, but A. Base and P. Pivot are already in the squad, so two rows
        // are expected.
        RecyclerView list = trade.findViewById(R.id.listPlayers);
        TestApi.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        settle();
        // A name that is not in the first row gets the second row, so this is only meaningful for
        // the two names in the list.
        return name.equals(text(row(list, 0), R.id.txtName)) ? row(list, 0) : row(list, 1);
    }

    @Test
    public void buyingIntoAFreePlaceFillsItsSaleAndShowsTheMoneyInTheBarAndAPlayerOpensHisDetails() {
        openTeam();
        // Row 3 is the empty pivot place, and its buy button opens the trade screen for that
        // place.
        row(list(R.id.listPlayers), 3).findViewById(R.id.btnBuy).performClick();
        TeamTradeEmptyPlayerPreviousActivity trade = open(TeamTradeEmptyPlayerPreviousActivity.class);
        // The money shown is team 8's 2.500.000.
        assertEquals("2.500.000", text(trade, R.id.txtValueMoney));

        candidate(trade, "Z. Pivot").findViewById(R.id.relativePlayer).performClick();
        // Tapping the row body opens the details of player 20, Z. Pivot.
        assertEquals(20, ((Player) opened(PlayerDetailsActivity.class).getSerializableExtra("PlayerObject")).getIdPlayer());
        candidate(trade, "Z. Pivot").findViewById(R.id.btnAction).performClick();
        confirmDialog();
        TestApi.idleUntil(trade::isFinishing);
        // Filling a freed place sends the change id 40 along with the player.
        assertTrue(calls.contains("POST /api/basic/userteamplayerchange/do {'idUserTeam':8,'idPlayer':20,'action':2,'idUserTeamPlayerChange':40}"));
        // The returned amount is the do route's 2000000, formatted with dots.
        assertEquals("2.000.000", shadowOf(trade).getResultIntent().getStringExtra("TradeResult"));

        // Back on the home screen, the team bar picks up the new money.
        returnTo(trade, main);
        waitText(main, R.id.txtTeamMoney, "2.000.000");
    }

    @Test
    public void candidatesWithNoJourneysYetAreOffered() {
        // Removing the single stat entry leaves 'playerStats':[] for every market player.
        route("/api/basic/player", 200, MARKET.replace("{'pointsJourney':12}", ""));
        TeamTradeEmptyPlayerPreviousActivity trade = start(TeamTradeEmptyPlayerPreviousActivity.class,
                tradeIntent(TeamTradeEmptyPlayerPreviousActivity.class, EMPTY_PIVOT));
        assertEquals("Z. Pivot", text(candidate(trade, "Z. Pivot"), R.id.txtName));
    }

    @Test
    public void aPlayerCostingMoreThanTheMoneyIsRefused() {
        TeamTradeEmptyPlayerPreviousActivity trade = start(TeamTradeEmptyPlayerPreviousActivity.class,
                tradeIntent(TeamTradeEmptyPlayerPreviousActivity.class, EMPTY_PIVOT));

        // Caro Pivot costs 9.000.000, more than the team's 2.500.000, so a dialog refuses and no
        // POST is sent.
        candidate(trade, "Caro Pivot").findViewById(R.id.btnAction).performClick();
        assertEquals(trade.getString(R.string.cant_buy_money), dialogMessage());
        settle();
        assertTrue(calls.stream().noneMatch(c -> c.startsWith("POST")));
    }

    @Test
    public void changingAPlayerBuysTheNewOneReturnsTheMoneyAndAPlayerOpensHisDetails() {
        // The change screen opens for P. Pivot, the squad player being replaced.
        TeamTradePlayerActivity trade = start(TeamTradePlayerActivity.class,
                tradeIntent(TeamTradePlayerActivity.class, player(3, "P. Pivot", 5, 700000, "")));
        assertEquals("P. Pivot", text(trade, R.id.txtName));

        View candidate = candidate(trade, "Z. Pivot");
        candidate.findViewById(R.id.relativePlayer).performClick();
        assertEquals(20, ((Player) opened(PlayerDetailsActivity.class).getSerializableExtra("PlayerObject")).getIdPlayer());

        candidate.findViewById(R.id.btnAction).performClick();
        confirmDialog();
        TestApi.idleUntil(trade::isFinishing);
        // A change sends no idUserTeamPlayerChange, unlike filling a freed place.
        assertTrue(calls.contains("POST /api/basic/userteamplayerchange/do {'idUserTeam':8,'idPlayer':20,'action':2}"));
        assertEquals("2.000.000", shadowOf(trade).getResultIntent().getStringExtra("TradeResult"));
    }
}
