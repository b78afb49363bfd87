/*
 * Robolectric tests for one league's ranking, opened from a row of the my-leagues tab. The first
 * test follows the whole flow: the league bar and title, paging by scroll, a Brokerbasket filter
 * with its own paging, a reset back to points, and going back. After going back it checks the
 * pager, the default bar and the leagues list. The second test makes the journey fetch fail,
 * checks that the picker offers the stored journeys, and then checks that a later successful fetch
 * replaces them. Requests are matched by full path and query through `answers`, `waitCalls` and
 * `callsTo`.
 */
package com.bravoria.supermanager.ui.main.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.TestApi;
import com.bravoria.supermanager.models.Journey;
import com.bravoria.supermanager.persistence.PersistenceController;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A league's ranking, opened from my leagues with its title in the bar: its pages, its filters
 * and their reset, and back to the leagues with their list.
 */
public class RankingLeaguePlayersFragmentTest extends LeaguesTestBase {

    /**
     * League 10's ranking queries with the page appended: POINTS is category 1 and BROKER is
     * category 2, the category that choosing Brokerbasket sends.
     */
    private static final String POINTS = STANDING + "category=1&type=1&idLeague=10&_page=";
    private static final String BROKER = STANDING + "category=2&type=1&idLeague=10&_page=";

    @Test
    public void leagueRankingPagesFiltersResetsAndGoesBack() {
        answers.put(LEAGUES, "[" + league(10, "Amigos", true, "AMG123") + "]");
        // Points pages give 10 + 1 = 11 rows and then an empty page; Brokerbasket pages give 10 +
        // 1 = 11 rows.
        answers.put(POINTS + 1, ranking("[]", teams(1, 10)));
        answers.put(POINTS + 2, ranking("[]", teams(11, 11)));
        answers.put(POINTS + 3, ranking("[]", "[]"));
        answers.put(BROKER + 1, ranking("[]", teams(1, 10)));
        answers.put(BROKER + 2, ranking("[]", teams(12, 12)));
        openLeagues();
        ViewPager pager = main.findViewById(R.id.pagerRanking);
        // Tab 1 is the my-leagues list that holds the row to open.
        pager.setCurrentItem(1);
        RecyclerView leagues = list(RankingLeagueFragment.class, R.id.listLeagues);
        TestApi.idleUntil(() -> count(leagues) == 1);
        row(leagues, 0).findViewById(R.id.relativeLeague).performClick();
        settle();

        assertEquals(View.VISIBLE, main.findViewById(R.id.relativeBarLeague).getVisibility());
        assertEquals("Amigos", text(main, R.id.txtTitleLeague));
        RecyclerView players = main.findViewById(R.id.listPlayersLeague);
        TestApi.idleUntil(() -> count(players) == 10);
        assertEquals("Equipo 3", text(row(players, 2), R.id.txtTeam));
        assertEquals("97", text(row(players, 2), R.id.txtPoints));
        // scrollToBottom is given the root view holding the scroll, not the list itself.
        View content = main.findViewById(R.id.scroll).getRootView();
        // The first scroll loads page 2, making 11 rows; the second asks for page 3, which is
        // empty.
        scrollToBottom(content);
        TestApi.idleUntil(() -> count(players) == 11);
        scrollToBottom(content);
        waitCalls("GET " + POINTS + 3, 1);

        click(main, R.id.linearFilters);
        settle();
        // Choosing only Brokerbasket switches to category 2 and reloads from page 1.
        click(main, R.id.linearBrokerBasket);
        click(main, R.id.btnApply);
        waitCalls("GET " + BROKER + 1, 1);
        assertEquals("Brokerbasket", text(main, R.id.txtFilterApplied));
        // The Brokerbasket ranking shows an amount column, formatted with dots as thousands
        // separators.
        assertEquals("3.000", text(row(players, 2), R.id.txtAmount));
        // Scrolling then loads BROKER page 2, so the filtered list also reaches 11 rows.
        scrollToBottom(content);
        TestApi.idleUntil(() -> count(players) == 11);

        click(main, R.id.linearFilters);
        settle();
        // Reset returns to points, and this is the second request for its page 1.
        click(main, R.id.txtReset);
        waitCalls("GET " + POINTS + 1, 2);
        assertEquals("", text(main, R.id.txtFilterApplied));
        assertEquals(main.getString(R.string.filters), text(main, R.id.txtFilter));

        // Pending loads finish before going back, so none of them lands after the screen changes.
        settle();
        drain();
        click(main, R.id.imgBackLeague);
        settle();
        // Back restores the default bar, stays on tab 1, and the leagues list is attached again
        // and refills with its single league.
        assertEquals(View.VISIBLE, main.findViewById(R.id.relativeBarDefault).getVisibility());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pagerRanking)).getCurrentItem());
        assertTrue(list(RankingLeagueFragment.class, R.id.listLeagues).isAttachedToWindow());
        TestApi.idleUntil(() -> count(list(RankingLeagueFragment.class, R.id.listLeagues)) == 1);
    }

    @Test
    public void journeysFetchedAfterAFailedFetchAreTheOnesOffered() {
        String journeys = "/api/basic/journey/competition/1";
        // Journey 1 is stored beforehand, and the fetch below fails, so the picker can offer only
        // the stored journey.
        new PersistenceController().saveJourneys(parse("[{'idJourney':10,'name':'Jornada 1','number':1}]", new TypeToken<ArrayList<Journey>>() { }.getType()));
        answers.put(journeys, "400:[{'code':'JR001','message':'Servidor ocupado'}]");
        answers.put(LEAGUES, "[" + league(10, "Amigos", true, "AMG123") + "]");
        answers.put(POINTS + 1, ranking("[]", teams(1, 2)));
        openLeagues();
        ((ViewPager) main.findViewById(R.id.pagerRanking)).setCurrentItem(1);
        RecyclerView leagues = list(RankingLeagueFragment.class, R.id.listLeagues);
        TestApi.idleUntil(() -> count(leagues) == 1);
        row(leagues, 0).findViewById(R.id.relativeLeague).performClick();
        settle();
        click(main, R.id.linearFilters);
        settle();

        click(main, R.id.linearJourney);
        // The first dialog lists only the stored Jornada 1.
        assertEquals(Arrays.asList("Jornada 1"), Arrays.asList(shadowOf(dialog()).getItems()));
        pick(0);
        // With the fetch now answered, clicking the journey field fetches again, which is the
        // second GET.
        answers.put(journeys, "[{'journeyList':[{'idJourney':70,'name':'Jornada 7','number':7},{'idJourney':80,'name':'Jornada 8','number':8}]}]");
        click(main, R.id.editJourney);
        waitCalls("GET " + journeys, 2);

        // The fetched journeys replace the stored one; pick(1) takes Jornada 8, and applying sends
        // type 2 with numJourney=8.
        assertEquals(Arrays.asList("Jornada 7", "Jornada 8"), Arrays.asList(shadowOf(dialog()).getItems()));
        pick(1);
        click(main, R.id.btnApply);
        waitCalls("GET " + STANDING + "category=1&type=2&numJourney=8&idLeague=10&_page=1", 1);
    }
}
