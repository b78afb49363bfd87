/*
 * Exercises signing a market player through the market screen and through the two trade screens,
 * against the API answers and fixtures that MarketTestBase supplies. Each test either drives the
 * market screen with chooseTeam, or writes players and teams to the store with store and starts a
 * trade screen from an explicit intent. The requests the dispatcher records in calls are then
 * checked, along with the toast or dialog shown, the activity result and the team's stored amount.
 * Two tests rebind a recycled row to check that the new row's own icons show.
 */
package com.bravoria.supermanager.ui.main.market;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.TestApi;
import com.bravoria.supermanager.models.Player;
import com.bravoria.supermanager.models.TeamPlayer;
import com.bravoria.supermanager.persistence.PersistenceController;
import com.bravoria.supermanager.ui.main.MainActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Signing a market player into one of the user's teams, and the two trade screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketSigningTest extends MarketTestBase {

    /**
     * From the market: the player's action button, then the team in the sliding panel.
     */
    private MainActivity chooseTeam(String player, String team) {
        MainActivity activity = openMarket();
        row(activity, R.id.listPlayers, player).findViewById(R.id.btnAction).performClick();
        // The two rows are teams 101 and 102 from the teams answer; waiting for both keeps the
        // click from reaching a list that is still filling.
        TestApi.idleUntil(() -> names(activity, R.id.listTeamsUser).size() == 2);
        row(activity, R.id.listTeamsUser, team).performClick();
        return activity;
    }

    /**
     * Bases for the rebound rows: B. Base plain and fit, A. Base national and doubtful, N. Nuevo
     * with no journeys yet.
     */
    private static final String BASES = player(1, "B. Base", 1, "EUR", 1, 950000, "") + ","
            + player(2, "A. Base", 1, "JFL", 1, 900000, ",'isNational':true,'fisicStatus':'doubtful'") + ","
            + player(6, "N. Nuevo", 1, "JFL", 1, 800000, "").replace("{'pointsJourney':12}", "");

    /** Stores the market's players and the user's teams as the market screen leaves them. */
    private static void store(String players, String teams) {
        PersistenceController store = new PersistenceController();
        // The fixtures are written with single quotes, which are swapped for double ones before
        // Gson parses them; the same list is saved as both the players and their stats.
        ArrayList<Player> list = new Gson().fromJson(players.replace('\'', '"'), new TypeToken<ArrayList<Player>>() {}.getType());
        store.savePlayers(list);
        store.savePlayerStats(list);
        store.saveTeamsPlayer(new Gson().fromJson(teams.replace('\'', '"'), new TypeToken<ArrayList<TeamPlayer>>() {}.getType()));
    }

    /**
     * Binds the row that shows the first player again with the second, as a recycled row is, and
     * checks that the second's flag and status icon show.
     */
    private static void assertReboundShowsIcons(Activity screen, String shown, String next) {
        RecyclerView list = screen.findViewById(R.id.listPlayers);
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row(screen, R.id.listPlayers, shown));
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.imgNational).getVisibility());
        // The child index serves as the adapter position, which holds only while every row from
        // the first is laid out; binding A. Base into the holder that showed B. Base must turn on
        // the icons that B. Base left hidden.
        list.getAdapter().bindViewHolder(holder, names(screen, R.id.listPlayers).indexOf(next));
        assertEquals(next, ((TextView) holder.itemView.findViewById(R.id.txtName)).getText().toString());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.imgNational).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.imgStatus).getVisibility());
    }

    private String lastCalls(int count) {
        // calls is in arrival order, so this gives the newest count requests, one per line; a
        // count above the number recorded makes subList throw.
        return String.join("\n", calls.subList(calls.size() - count, calls.size()));
    }

    /**
     * Both trade screens end in the sale of the outgoing player and the purchase of the incoming
     * one into his place, the new money stored and returned.
     */
    private void assertTraded(ActivityController<? extends Activity> controller, int out, int in) {
        confirmDialog();
        TestApi.idleUntil(() -> controller.get().isFinishing());
        // The 77 in the purchase is the change id from the sale's answer, so the purchase can only
        // follow the sale.
        assertEquals("POST /api/basic/userteamplayerchange/do {\"idUserTeam\":102,\"idPlayer\":" + out + ",\"action\":1}\n"
                + "POST /api/basic/userteamplayerchange/do {\"idUserTeam\":102,\"idPlayer\":" + in + ",\"action\":2,\"idUserTeamPlayerChange\":77}", lastCalls(2));
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        // 1.050.000 is the purchase answer's amount 1050000 with dots between the thousands; it is
        // checked both as the screen's result and as team 102's stored amount.
        assertEquals("1.050.000", shadowOf(controller.get()).getResultIntent().getStringExtra("TradeResult"));
        assertEquals("1.050.000", new PersistenceController().getTeamPlayerRealmById(102).getAmount());
    }

    @Test
    public void signsIntoATeamWithAFreePlace() {
        // Team 101 holds only C. Base, so A. Base joins with one purchase that carries no change
        // id.
        MainActivity activity = chooseTeam("A. Base", "Con hueco");
        confirmDialog();
        TestApi.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("POST /api/basic/userteamplayerchange/do {\"idUserTeam\":101,\"idPlayer\":2,\"action\":2}", lastCalls(1));
        assertEquals(activity.getString(R.string.successful_purchase), ShadowToast.getTextOfLatestToast());
        assertEquals("1.050.000", new PersistenceController().getTeamPlayerRealmById(101).getAmount());
    }

    @Test
    public void refusesAPlayerAlreadySigned() {
        MainActivity activity = chooseTeam("B. Base", "Completo");
        // B. Base already plays for team 102, so a message dialog appears instead of a trade.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage);
        assertEquals(activity.getString(R.string.player_already_signed), message.getText().toString());
        // No POST of any kind is expected, whether a sale or a purchase.
        assertTrue(calls.stream().noneMatch(call -> call.startsWith("POST")));
    }

    @Test
    public void fullTeamTradesFromTheTeam() {
        chooseTeam("A. Base", "Completo");
        // Choosing team 102 starts the trade-from-team screen; the test builds that screen from
        // the exact intent the market sent.
        Intent trade = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MarketTradeFromTeamActivity.class.getName(), trade.getComponent().getClassName());

        ActivityController<MarketTradeFromTeamActivity> controller = Robolectric.buildActivity(MarketTradeFromTeamActivity.class, trade).setup();
        // Idling the main looper runs the screen's posted work, so its name and list are filled
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // A. Base is the incoming player and B. Base is sold, which gives outgoing id 1 and
        // incoming id 2.
        assertEquals("A. Base", text(controller.get(), R.id.txtName));
        row(controller.get(), R.id.listPlayers, "B. Base").findViewById(R.id.btnSell).performClick();
        assertTraded(controller, 1, 2);
    }

    @Test
    public void swapsAPlayerForAMarketCandidate() {
        // The data is stored directly rather than through the market screen, so the trade screen
        // reads the players and teams from the store.
        store(PLAYERS, TEAMS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketTradePlayerActivity.class)
                .putExtra("PlayerId", 1).putExtra("Team", 102);

        ActivityController<MarketTradePlayerActivity> controller = Robolectric.buildActivity(MarketTradePlayerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Completo", text(controller.get(), R.id.txtTeam));
        // Of the five stored players, A. Base is expected to be the only candidate for B. Base in
        // team 102.
        assertEquals(asList("A. Base"), names(controller.get(), R.id.listPlayers));
        row(controller.get(), R.id.listPlayers, "A. Base").findViewById(R.id.btnAction).performClick();
        assertTraded(controller, 1, 2);
    }

    @Test
    public void swapCandidatesRowsShowTheirOwnIconsAndNewSigningsWithoutJourneys() {
        // C. Base, who plays for team 101, is the player to swap; N. Nuevo's empty stats list must
        // not keep him out of the candidates.
        store("[" + BASES + "," + player(3, "C. Base", 1, "EXT", 2, 1200000, "") + "]", TEAMS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketTradePlayerActivity.class)
                .putExtra("PlayerId", 3).putExtra("Team", 101);

        MarketTradePlayerActivity trade = Robolectric.buildActivity(MarketTradePlayerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(names(trade, R.id.listPlayers).contains("N. Nuevo"));
        assertReboundShowsIcons(trade, "B. Base", "A. Base");
    }

    @Test
    public void teammatesRowsShowTheirOwnIconsAndNewSigningsWithoutJourneys() {
        // Team 103's squad is BASES itself, so N. Nuevo, who has no stats, is one of the rows of
        // teammates that can be sold.
        store(PLAYERS, "[{'idUserTeam':103,'nameTeam':'Con fichaje','idCompetition':1,'amount':1000000,'players':[" + BASES + "]}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketTradeFromTeamActivity.class)
                .putExtra("PlayerId", 3).putExtra("Team", 103);

        MarketTradeFromTeamActivity trade = Robolectric.buildActivity(MarketTradeFromTeamActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(names(trade, R.id.listPlayers).contains("N. Nuevo"));
        assertReboundShowsIcons(trade, "B. Base", "A. Base");
    }
}
