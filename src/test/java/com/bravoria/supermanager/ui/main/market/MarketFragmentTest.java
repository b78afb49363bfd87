/*
 * Tests the market section of MainActivity against the players, competition times and recorded
 * calls set up in MarketTestBase. Each step clicks views, then idles the main looper before
 * reading the list names or texts. The checks cover position tabs, the filter panel and its reset,
 * refreshing with failures and without a network, the close countdown, the closed state, and
 * opening a player's details.
 */
package com.bravoria.supermanager.ui.main.market;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.TestApi;
import com.bravoria.supermanager.ui.main.MainActivity;
import com.bravoria.supermanager.ui.player.PlayerDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * The market section of the home: the list by position, the filter panel, the countdown and a
 * player's details.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketFragmentTest extends MarketTestBase {

    /**
     * The trailing space in the prefix keeps deeper paths, such as one player's own path, out of
     * the count.
     */
    private long playerRequests() {
        return calls.stream().filter(call -> call.startsWith("GET /api/basic/player ")).count();
    }

    @Test
    public void browsesPricedPlayersByPositionMostExpensiveFirstAndKeepsThem() {
        MainActivity activity = openMarket();
        // All three players listed are bases, ordered from most to least expensive.
        assertEquals(asList("C. Base", "B. Base", "A. Base"), names(activity, R.id.listPlayers));
        assertEquals("Mercado", text(activity, R.id.txtTitleBar));

        // The alero position tab narrows the list to its one player.
        activity.findViewById(R.id.linearPosAlero).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("D. Alero"), names(activity, R.id.listPlayers));

        activity.findViewById(R.id.txtSectionMarket).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Coming back to the section shows the bases again without a new request, so only one
        // player request has been made.
        assertEquals(asList("C. Base", "B. Base", "A. Base"), names(activity, R.id.listPlayers));
        assertEquals(1, playerRequests());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, revisiting keeps the shown list and shows the connection error
        // toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.txtSectionMarket).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("C. Base", "B. Base", "A. Base"), names(activity, R.id.listPlayers));
        assertEquals(activity.getString(R.string.error_connection), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Licences JFL and EUR, team Bravoria Azul, by name.
     */
    private MainActivity filterMarket() {
        MainActivity activity = openMarket();
        activity.findViewById(R.id.linearFilters).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.cbJfl).performClick();
        activity.findViewById(R.id.cbEur).performClick();
        activity.findViewById(R.id.linearName).performClick();
        activity.findViewById(R.id.editTeams).performClick();
        // The team picker is an alert dialog shown asynchronously, so the test idles until it
        // exists.
        TestApi.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        activity.findViewById(R.id.btnApply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void filtersByLicenceAndTeamAndSortsByName() {
        MainActivity activity = filterMarket();
        // Sorting by name gives ascending order, and the filters leave out C. Base.
        assertEquals(asList("A. Base", "B. Base"), names(activity, R.id.listPlayers));
        // The filter label changes to the "filtered" text while filters apply.
        assertEquals(activity.getString(R.string.filtered), text(activity, R.id.txtFilter));
    }

    @Test
    public void resetBringsBackTheDefaults() {
        MainActivity activity = filterMarket();
        activity.findViewById(R.id.linearFilters).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The panel reopens with the team chosen before.
        assertEquals("Bravoria Azul", text(activity, R.id.editTeams));

        // Reset brings back the full list in price order and the default filter label.
        activity.findViewById(R.id.txtReset).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("C. Base", "B. Base", "A. Base"), names(activity, R.id.listPlayers));
        assertEquals(activity.getString(R.string.filters), text(activity, R.id.txtFilter));
    }

    /**
     * A pull that fails leaves the stored list, and the next visit asks for the players again.
     */
    @Test
    public void afterAFailedRefreshTheNextVisitLoadsThePlayersAgain() {
        MainActivity activity = openMarket();
        // From here on the player request fails with status 500.
        playersCode = 500;
        // The refresh listener is read from SwipeRefreshLayout's private field, so a pull can be
        // triggered without a gesture.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(activity.findViewById(R.id.swipeRefresh), "mListener");
        pull.onRefresh();
        TestApi.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(asList("C. Base", "B. Base", "A. Base"), names(activity, R.id.listPlayers));

        playersCode = 200;
        activity.findViewById(R.id.txtSectionMarket).performClick();
        // Three player requests are expected: the first load, the failed refresh and this visit.
        TestApi.idleUntil(() -> playerRequests() == 3);
    }

    @Test
    public void playersWithNoJourneysYetAreListed() {
        // With the journey points removed, the players must still be listed.
        players = PLAYERS.replace("{'pointsJourney':12}", "");
        assertEquals(asList("C. Base", "B. Base", "A. Base"), names(openMarket(), R.id.listPlayers));
    }

    @Test
    public void countsDownToTheCloseEveryMinute() {
        MainActivity activity = openMarket();
        // The six texts are joined with spaces, so "2 días 5 horas 30 mins" is the start-up
        // countdown.
        assertEquals("2 días 5 horas 30 mins", text(activity, R.id.txtDaysNumber) + " " + text(activity, R.id.txtDays) + " "
                + text(activity, R.id.txtHoursNumber) + " " + text(activity, R.id.txtHours) + " "
                + text(activity, R.id.txtMinutesNumber) + " " + text(activity, R.id.txtMinutes));

        // The close moves to three days and one hour from now; after a one-minute tick the days
        // field reads 3.
        smPref.setMarketCloseTime(fromNow(TimeUnit.DAYS.toMillis(3) + HOUR));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("3", text(activity, R.id.txtDaysNumber));
    }

    @Test
    public void closedMarketSaysSo() {
        // These competition times leave the market closed, so the message replaces the countdown.
        setCompetition(2 * HOUR, 50 * HOUR);
        MainActivity activity = openMarket();
        assertEquals(activity.getString(R.string.market_finished), text(activity, R.id.txtInfoMarket));
        assertEquals(View.GONE, activity.findViewById(R.id.linearTimeMarket).getVisibility());
    }

    @Test
    public void playerClickOpensHisDetails() {
        MainActivity activity = openMarket();
        row(activity, R.id.listPlayers, "A. Base").findViewById(R.id.relativePlayer).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayerDetailsActivity.class.getName(), next.getComponent().getClassName());
        // A. Base is passed by id 2 in the "Player" extra.
        assertEquals(2, next.getIntExtra("Player", 0));
    }
}
