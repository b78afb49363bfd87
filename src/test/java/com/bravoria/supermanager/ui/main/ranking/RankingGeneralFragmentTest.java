/*
 * Robolectric tests for the general ranking tab, built on LeaguesTestBase helpers. Each test loads
 * canned answers into `answers`, keyed by request path and query. It then opens the leagues
 * section and acts on the tab by scrolling, pulling, or using the filter panel. Results are
 * checked against the rows shown and against how often each request was sent. Paging is judged by
 * which `_page` values get requested, and filters by the exact query string the panel produces.
 */
package com.bravoria.supermanager.ui.main.ranking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.TestApi;

import org.junit.Test;

import java.util.Arrays;

/**
 * The general ranking (tab 0 of the leagues section) and its filter panel.
 */
public class RankingGeneralFragmentTest extends LeaguesTestBase {

    /**
     * The page number is left off so each use appends it: DEFAULT + 2 asks for page 2 with
     * category 1, type 1 and community false.
     */
    private static final String DEFAULT = STANDING + "category=1&type=1&community=false&_page=";
    /**
     * This is the query expected after choosing Brokerbasket (category 2), Jornada 5 (type 2 with
     * numJourney=5), the community and the first team, whose space is sent encoded as %20.
     */
    private static final String FILTERED = STANDING + "category=2&type=2&numJourney=5&community=true&favTeam=Bravoria%20Azul&_page=1";

    @Test
    public void myTeamsAndAllTeamsPageUntilAnEmptyPageRefreshAndShowNoConnection() {
        // teams(3, 3) is a one-team range, so the user section should hold just "Equipo 3".
        String mine = teams(3, 3);
        // Pages 1 and 2 together give 10 + 2 = 12 rows; the empty page 3 is what ends the paging.
        answers.put(DEFAULT + 1, ranking(mine, teams(1, 10)));
        answers.put(DEFAULT + 2, ranking(mine, teams(11, 12)));
        answers.put(DEFAULT + 3, ranking(mine, "[]"));
        openLeagues();
        View general = tab(RankingGeneralFragment.class);
        RecyclerView all = list(RankingGeneralFragment.class, R.id.listAllTeams);

        assertEquals(Arrays.asList("Equipo 3"), texts(list(RankingGeneralFragment.class, R.id.listMyTeams), R.id.txtTeam));
        assertEquals("user 1", texts(all, R.id.txtName).get(0));
        // The first scroll to the bottom fetches page 2, which takes the list from 10 rows to 12.
        scrollToBottom(general);
        TestApi.idleUntil(() -> count(all) == 12);
        scrollToBottom(general);
        // The second scroll asks for page 3, which comes back empty.
        waitCalls("GET " + DEFAULT + 3, 1);
        // After an empty page, a further scroll must not ask for page 4; drain lets any queued
        // work run before the count is read.
        scrollToBottom(general);
        drain();
        assertEquals(0, callsTo("GET " + DEFAULT + 4));
        // A pull reloads from page 1 and replaces the rows, so the count drops back to 10 and page
        // 1 has been requested twice.
        pull(general);
        TestApi.idleUntil(() -> count(all) == 10);
        assertEquals(2, callsTo("GET " + DEFAULT + 1));

        // With no active network, the next pull shows the connection error in the loading panel
        // instead of the list.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pull(general);
        assertEquals(main.getString(R.string.error_connection), text(general, R.id.txtMessageLoading));
        assertEquals(View.VISIBLE, general.findViewById(R.id.linearLoadingContent).getVisibility());
    }

    @Test
    public void aRankingWithNoUserListShowsAllTeams() {
        // When the user list is "null", the user section heading stays hidden and the loading
        // panel is gone once all teams show.
        answers.put(DEFAULT + 1, ranking("null", teams(1, 2)));
        openLeagues();

        View general = tab(RankingGeneralFragment.class);
        assertEquals(Arrays.asList("Equipo 1", "Equipo 2"), texts(list(RankingGeneralFragment.class, R.id.listAllTeams), R.id.txtTeam));
        assertEquals(View.GONE, general.findViewById(R.id.txtSectionUserTeams).getVisibility());
        assertEquals(View.GONE, general.findViewById(R.id.linearLoadingContent).getVisibility());
    }

    /**
     * The clicks come in the order the FILTERED query lists them; each pick(0) takes the first
     * item of the dialog just opened, which is Jornada 5 for the journey and Bravoria Azul for the
     * team.
     */
    private void chooseFilters() {
        click(main, R.id.linearBrokerBasket);
        click(main, R.id.linearJourney);
        pick(0);
        click(main, R.id.linearComunity);
        click(main, R.id.editTeams);
        pick(0);
    }

    private void openPanel() {
        // settle lets the panel finish opening before its views are clicked.
        tab(RankingGeneralFragment.class).findViewById(R.id.linearFilters).performClick();
        settle();
    }

    @Test
    public void appliedFiltersShowTheirLabelAndReloadTheFirstPage() {
        // These two answers fill the journey and team pickers that chooseFilters opens.
        answers.put("/api/basic/journey/competition/1", "[{'journeyList':[{'idJourney':50,'name':'Jornada 5','number':5}]}]");
        answers.put("/api/basic/editionteam/1", "[{'idTeam':1,'fullName':'Bravoria Azul'},{'idTeam':2,'fullName':'Bravoria Roja'}]");
        answers.put(FILTERED, ranking("[]", teams(4, 4)));
        openLeagues();

        openPanel();
        chooseFilters();
        click(main, R.id.btnApply);

        RecyclerView all = list(RankingGeneralFragment.class, R.id.listAllTeams);
        TestApi.idleUntil(() -> count(all) == 1);
        View general = tab(RankingGeneralFragment.class);
        // The applied label joins every chosen filter with " | ", in the order the panel lists
        // them.
        assertEquals("Brokerbasket | Jornada 5 | Tu comunidad | Bravoria Azul", text(general, R.id.txtFilterApplied));
        assertEquals(main.getString(R.string.filtered), text(general, R.id.txtFilter));
        // Applying loads the filtered first page exactly once.
        assertEquals(1, callsTo("GET " + FILTERED));
    }

    @Test
    public void resetBringsBackTheDefaultsAndForgetsTheTeam() {
        answers.put("/api/basic/editionteam/1", "[{'idTeam':1,'fullName':'Bravoria Azul'}]");
        openLeagues();
        openPanel();
        click(main, R.id.editTeams);
        pick(0);
        click(main, R.id.btnApply);
        // With only a team chosen, the request is the default query with favTeam added.
        waitCalls("GET " + STANDING + "category=1&type=1&community=false&favTeam=Bravoria%20Azul&_page=1", 1);

        openPanel();
        // Reopening the panel keeps the team that was applied.
        assertEquals("Bravoria Azul", text(main, R.id.editTeams));
        // Reset reloads the default first page, which is its second request after the one made on
        // opening, and puts the team field back to "all".
        click(main, R.id.txtReset);
        waitCalls("GET " + DEFAULT + 1, 2);
        assertEquals(main.getString(R.string.all), text(main, R.id.editTeams));
        openPanel();
        // Applying with nothing chosen sends the default query a third time.
        click(main, R.id.btnApply);
        waitCalls("GET " + DEFAULT + 1, 3);

        // Only the first apply carried a team; neither reset nor the later apply may send it
        // again.
        assertEquals(1, callsTo("GET " + STANDING + "category=1&type=1&community=false&favTeam"));
        View general = tab(RankingGeneralFragment.class);
        // With no filter left, the label is empty and the button reads "filters" rather than
        // "filtered".
        assertEquals("", text(general, R.id.txtFilterApplied));
        assertEquals(main.getString(R.string.filters), text(general, R.id.txtFilter));
    }
}
