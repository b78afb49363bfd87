/*
 * Exercises the news section of the main screen against a mock server whose queued answers go only
 * to the news requests. A test queues its answers in order, opens the main screen with openNews,
 * and then checks the list, the store, the toasts and the recorded request paths. Scrolling to the
 * bottom asks for the next page, an empty page ends the paging, and a refresh starts again from
 * page 1. Further tests cover an answer that arrives after the screen is destroyed, the stored
 * news shown when a request fails, and the details screen for a news item.
 */
package com.bravoria.supermanager.ui.main.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.TestApi;
import com.bravoria.supermanager.models.Competition;
import com.bravoria.supermanager.models.New;
import com.bravoria.supermanager.persistence.PersistenceController;
import com.bravoria.supermanager.ui.ScreenTestBase;
import com.bravoria.supermanager.ui.main.MainActivity;
import com.bravoria.supermanager.utils.GeneralUtils;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The main screen's news section: paging, the end of the news, refresh, the stored news when the
 * request fails, and a news item.
 */
public class NewsFragmentTest extends ScreenTestBase {

    /**
     * Set to two hours and one minute before the class loads, so the details screen reads two
     * hours ago; the extra minute keeps the age past the full two hours.
     */
    private static final String TWO_HOURS_AGO = new SimpleDateFormat(GeneralUtils.DATE_FORMAT, Locale.US)
            .format(new Date(System.currentTimeMillis() - 2 * 3600_000L - 60_000L));

    private MainActivity main;
    private RecyclerView list;

    /** News first..last; the odd ones have an image. */
    private static String news(int first, int last) {
        StringBuilder json = new StringBuilder("[");
        for (int id = first; id <= last; id++) {
            // A comma goes before every item except the first; news(1, 2) gives item 1 with
            // 'urlImage':'n.png' and item 2 with none.
            json.append(id > first ? "," : "").append("{'idNews':").append(id).append(",'title':'Noticia ").append(id)
                    .append("','description':'<p>Texto <b>").append(id).append("</b></p>','insertDatetime':'").append(TWO_HOURS_AGO)
                    .append("','category':'Mercado','author':'Redacción'").append(id % 2 == 1 ? ",'urlImage':'n.png'}" : "}");
        }
        return json.append("]").toString();
    }

    /** The queued answers go to the news; the competitions the main screen asks for get none. */
    @Before
    public void storeCompetition() {
        prefs().setCompetition(parse("{'idCompetition':1,'name':'Liga'}", Competition.class));
        server.setDispatcher(new QueueDispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Competition requests get an empty list at once and never take from the queue, so
                // each queued answer reaches the news requests in order.
                return request.getPath().startsWith("/api/basic/competition") ? TestApi.json(200, "[]") : super.dispatch(request);
            }
        });
    }

    private void openNews(int count) {
        main = start(MainActivity.class, null);
        list = main.findViewById(R.id.listNews);
        // Waits until the adapter holds count items, whether they came from the network or from
        // the store, and then settles the layout.
        TestApi.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        settle();
    }

    private void scrollToBottom() {
        NestedScrollView scroll = main.findViewById(R.id.scroll);
        // Scrolling to the top first makes the next scroll a real change of position, since
        // View.scrollTo reports nothing when the position is unchanged; without it, a repeated
        // scroll to the bottom would not ask for another page.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight() - scroll.getHeight());
    }

    @Test
    public void pagesAreStoredAndShownUntilAnEmptyPageAndRefreshStartsAgain() throws Exception {
        // The queue holds pages 1 and 2, then an empty page that ends the news, then the single
        // item that the refresh's page 1 receives.
        answer(200, news(1, 8));
        answer(200, news(9, 10));
        answer(200, "[]");
        answer(200, news(20, 20));

        openNews(8);
        assertEquals("Noticia 1", text(row(list, 0), R.id.txtTitle));
        assertEquals(8, new PersistenceController().getNewsRealm().size());
        scrollToBottom();
        TestApi.idleUntil(() -> list.getAdapter().getItemCount() == 10);
        settle();
        scrollToBottom();
        TestApi.idleUntil(() -> main.getString(R.string.no_more_news).equals(ShadowToast.getTextOfLatestToast()));
        settle();
        scrollToBottom();
        settle();
        // Four requests means news pages 1 to 3 plus one competition request; the last scroll
        // after the empty page asked for nothing.
        assertEquals(4, server.getRequestCount());
        // The refresh listener is read from a private field of SwipeRefreshLayout, since no swipe
        // gesture is performed.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(main.findViewById(R.id.swipeRefresh), "mListener");
        pull.onRefresh();
        // One item rather than eleven shows that the refresh replaces the list with page 1's
        // answer.
        TestApi.idleUntil(() -> list.getAdapter().getItemCount() == 1);

        List<String> news = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            news.add(server.takeRequest().getPath());
        }
        // The equality below requires exactly one competition request among the first five, so
        // removing it leaves the news pages in the order they were asked for.
        news.remove("/api/basic/competition?cache=true");
        assertEquals(Arrays.asList("/api/basic/news?_page=1", "/api/basic/news?_page=2", "/api/basic/news?_page=3", "/api/basic/news?_page=1"), news);
    }

    @Test
    public void newsAnsweredAfterTheUserLeftAreLetGo() throws Exception {
        // The headers are held back for 300 ms, so the answer arrives only after the activity has
        // been destroyed.
        server.enqueue(TestApi.json(200, news(1, 2).replace('\'', '"')).setHeadersDelay(300, TimeUnit.MILLISECONDS));

        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        drain();

        // The order of the news and competition requests is not fixed, so the check only requires
        // that page 1 was asked for.
        List<String> paths = Arrays.asList(server.takeRequest().getPath(), server.takeRequest().getPath());
        assertTrue(paths.toString(), paths.contains("/api/basic/news?_page=1"));
    }

    @Test
    public void failedRequestShowsTheStoredNewsWithTheMessage() {
        // These stored news are what the list shows when the 500 answer queued next arrives.
        new PersistenceController().saveNews(parse(news(1, 2), new TypeToken<ArrayList<New>>() { }.getType()));
        answer(500, "[{'code':'GEN001','message':'Servidor caído'}]");

        openNews(2);

        // The toast carries the message field from the error body.
        assertEquals("Servidor caído", ShadowToast.getTextOfLatestToast());
        assertEquals("Noticia 2", text(row(list, 1), R.id.txtTitle));
    }

    @Test
    public void newsItemShowsItsContentAndTheImageCardOnlyWithAnImage() {
        answer(200, news(1, 2));
        openNews(2);

        row(list, 0).performClick();
        NewDetailsActivity details = open(NewDetailsActivity.class);
        assertEquals("Noticia 1", text(details, R.id.txtTitle));
        assertEquals(details.getString(R.string.time_hours_ago, 2), text(details, R.id.txtDate));
        // The HTML description is shown as plain text and is trimmed before the comparison.
        assertEquals("Texto 1", text(details, R.id.txtDescription).trim());
        assertEquals("Redacción", text(details, R.id.txtAuthor));
        assertEquals("Mercado", text(details, R.id.txtTitleToolbar));
        assertEquals(View.VISIBLE, details.findViewById(R.id.cardImage).getVisibility());
        click(details, R.id.imgBack);
        assertTrue(details.isFinishing());

        row(list, 1).performClick();
        // Item 2 has an even id and so no urlImage, which hides its image card.
        assertEquals(View.GONE, open(NewDetailsActivity.class).findViewById(R.id.cardImage).getVisibility());
    }
}
