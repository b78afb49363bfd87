/*
 * Opens the activity feed from the main screen of a signed-in session and checks its rows and what
 * is saved to the persistence controller. It also checks paging on scroll, and what happens when a
 * later page is answered after a pull-to-refresh.
 */
package com.bravoria.supermanager.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.TestApi;
import com.bravoria.supermanager.ui.configuration.SignedInTest;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class ActivityActivityTest extends SignedInTest {

    @Test
    public void showsTheCompetitionsActivityWithItsIconsAndTheMarkOnlyOnAchievements() throws Exception {
        answers.put("GET /api/basic/activity/1", TestApi.json(200, "["
                + "{\"idActivity\":1,\"category\":\"Logros\",\"nameTeam\":\"Los Triples\",\"description\":\"Logro: diez jugadores.\"},"
                + "{\"idActivity\":2,\"category\":\"Mercado\",\"nameTeam\":\"Los Triples\",\"description\":\"Has fichado a Hugo Romero.\"}]"));

        Activity screen = open(main(), R.id.txtActivity).get();

        assertEquals("/api/basic/activity/1?_page=1", request("/api/basic/activity").getPath());
        RecyclerView list = screen.findViewById(R.id.listActivity);
        waitFor(() -> list.getChildCount() == 2);
        // Row 0 is a Logros entry, so it gets the achievement icon and its mark is visible; row 1
        // is a Mercado entry, so it gets the market icon and the mark is gone.
        int[] icons = {R.drawable.ic_category_logro, R.drawable.ic_category_market};
        int[] marks = {View.VISIBLE, View.GONE};
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            ImageView icon = row.findViewById(R.id.imgCategory);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(marks[i], row.findViewById(R.id.imgLogro).getVisibility());
        }
        assertEquals("Has fichado a Hugo Romero.", ((TextView) list.getChildAt(1).findViewById(R.id.txtDescription)).getText().toString());
        // Both entries are also saved to storage.
        assertEquals(2, persistenceController.getActivityRealm().size());
    }

    @Test
    public void aPageAnsweredAfterAPullToRefreshDoesNotReplaceTheFeed() throws Exception {
        // A dispatcher answers by path rather than by queue order. Page 1 returns ten entries with
        // its headers held back 300 ms, page 2 returns entries 11 and 12, and any other path gets
        // an empty list.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/api/basic/activity/1?_page=1")) {
                    return TestApi.json(200, entries(1, 10)).setHeadersDelay(300, TimeUnit.MILLISECONDS);
                }
                return TestApi.json(200, request.getPath().equals("/api/basic/activity/1?_page=2") ? entries(11, 12) : "[]");
            }
        });
        Activity screen = open(main(), R.id.txtActivity).get();
        RecyclerView list = screen.findViewById(R.id.listActivity);
        waitFor(() -> list.getChildCount() == 10);
        request("/api/basic/activity");

        NestedScrollView scroll = screen.findViewById(R.id.scroll);
        // Scrolling to the bottom of the content asks for page 2.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight() - scroll.getHeight());
        assertEquals("/api/basic/activity/1?_page=2", request("/api/basic/activity").getPath());
        // The refresh listener is read from the SwipeRefreshLayout's private field, so the refresh
        // runs without a swipe gesture.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(screen.findViewById(R.id.swipeRefresh), "mListener");
        pull.onRefresh();
        drain();

        // After every call has finished, storage holds ten entries, not twelve, and the list still
        // starts with Entrada 1.
        assertEquals(10, persistenceController.getActivityRealm().size());
        assertEquals("Entrada 1", ((TextView) list.getChildAt(0).findViewById(R.id.txtDescription)).getText().toString());
    }

    /**
     * Builds a JSON array of General entries with ids from first to last inclusive and the
     * description Entrada plus the id, with a comma before every entry but the first; entries(11,
     * 12) gives two entries.
     */
    private static String entries(int first, int last) {
        StringBuilder json = new StringBuilder("[");
        for (int id = first; id <= last; id++) {
            json.append(id > first ? "," : "").append("{\"idActivity\":").append(id)
                    .append(",\"category\":\"General\",\"nameTeam\":\"Los Triples\",\"description\":\"Entrada ").append(id).append("\"}");
        }
        return json.append("]").toString();
    }
}
