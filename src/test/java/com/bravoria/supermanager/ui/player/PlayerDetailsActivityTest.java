/*
 * Drives the player details screen under Robolectric against a MockWebServer, opened either by a
 * stored player's id or by a passed Player object. Each test queues one stats answer through
 * open(), which builds the intent, launches the activity and idles until the points tab has left
 * its loading state. tab() then reaches the views of the pager's fragments, and text() and row()
 * read their TextViews. The server is made in setUp and shut down in tearDown, so each test sees
 * only its own queued answers and recorded requests.
 */
package com.bravoria.supermanager.ui.player;

import static com.bravoria.supermanager.TestApi.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.TestApi;
import com.bravoria.supermanager.models.Player;
import com.bravoria.supermanager.persistence.PersistenceController;
import com.bravoria.supermanager.ui.player.adapters.PlayerDetailsTabAdapter;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The player screen as the market (stored player id) and a team (Player object) open it, against
 * a MockWebServer answering the player's stats.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerDetailsActivityTest {

    /**
     * Written with single quotes and without its closing brace, so stats() can append a
     * playerStats array and open() can close it as a bare player; both swap the quotes afterwards.
     * The tests read fields back in display form: 'injured' as the localized status, price 1500000
     * as 1.500.000 and up15 12.34 as 12.3.
     */
    private static final String PLAYER = "{'idPlayer':7,'fullName':'Álex García','shortName':'A. García','photo':'p7.png',"
            + "'nameTeam':'Cántabros Basket','position':3,'isNational':true,'fisicStatus':'injured','price':1500000,"
            + "'birthdate':'1992-01-01','age':32,'nationality':'España','birthplace':'Madrid','height':'189 cm','number':4,"
            + "'value':{'up15':12.34,'keep':8,'down15':4.5}";

    private MockWebServer server;
    /**
     * Reassigned by every open(), so a second open() in one test points every later tab() lookup
     * at the new screen.
     */
    private PlayerDetailsActivity activity;

    @Before
    public void setUp() throws IOException {
        server = TestApi.start();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /** The player with its stats: the next journey (with an opponent) first, then the played ones, newest first. */
    private static String stats(int played, int price) {
        // For stats(3, 1000) the array is journey 4 with only an opponent badge, then journeys 3,
        // 2 and 1 with points 6.5, 4.5 and 2.5, bonus 3, 2 and 1, and prices 3000, 2000 and 1000.
        StringBuilder s = new StringBuilder(PLAYER + ",'playerStats':[{'numberJourney':" + (played + 1) + ",'teamNegative':'riv.png'}");
        for (int n = played; n > 0; n--) {
            s.append(",{'numberJourney':").append(n).append(",'pointsJourney':").append(n * 2 + 0.5)
                    .append(",'bonusVictory':").append(n).append(",'valueTimePlayed':1500,'valueSteals':3,'pointsSteals':4,'playerPrice':")
                    .append(price * n).append('}');
        }
        // The quote swap covers the whole string, so no value here may hold an apostrophe.
        return s.append("]}").toString().replace('\'', '"');
    }

    private void open(String extra, int code, String body) {
        // Queued before the activity is built, so the stats request made during setup gets this
        // code and body as its one answer.
        server.enqueue(json(code, body));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerDetailsActivity.class);
        Player player = new Gson().fromJson((PLAYER + "}").replace('\'', '"'), Player.class);
        if (extra.equals("Player")) {
            // Only id 7 travels in the intent on this path, which is why the player is saved
            // first.
            new PersistenceController().savePlayers(new ArrayList<>(Collections.singletonList(player)));
            intent.putExtra("Player", 7);
        } else {
            intent.putExtra("PlayerObject", player);
        }
        activity = Robolectric.buildActivity(PlayerDetailsActivity.class, intent).setup().get();
        // Lets posted work run before the loading views are looked up. The wait ends when the
        // spinner is hidden or the loading block stops being VISIBLE, which covers both loaded
        // data and an error message; the final idle lets the views settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View spinner = tab(0).findViewById(R.id.pbLoading);
        View block = tab(0).findViewById(R.id.linearLoadingContent);
        TestApi.idleUntil(() -> !spinner.isShown() || block.getVisibility() != View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private View tab(int position) {
        ViewPager pager = activity.findViewById(R.id.pagerPlayerDetails);
        // Position 0 is points, 1 information and 2 value, in the order of the tab titles asserted
        // below.
        return ((PlayerDetailsTabAdapter) pager.getAdapter()).getFragment(position).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads an already laid-out child, so position counts on-screen children, not adapter items.
     */
    private static String row(RecyclerView list, int position) {
        View item = list.getChildAt(position);
        return text(item, R.id.txtName) + " " + text(item, R.id.txtValue) + " " + text(item, R.id.txtPoints);
    }

    @Test
    public void headerOfAStoredPlayerShowsItsDataPhotoAndTabs() throws Exception {
        open("Player", 200, stats(3, 1000));
        View root = activity.findViewById(android.R.id.content);

        assertEquals("/api/basic/playerstats/1/7", server.takeRequest().getPath());
        assertEquals("Álex García Cántabros Basket Lesionado", text(root, R.id.txtName) + " " + text(root, R.id.txtTeam) + " " + text(root, R.id.txtStatus));
        assertTrue(activity.findViewById(R.id.imgNational).isShown());
        // Glide keeps its request as a tag on the target view; reflection reads its private model
        // field to check which photo address, built from p7.png, was asked for.
        Object request = activity.findViewById(R.id.imgPlayer).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals("https://fantasy-api.example/files/player/p7.png", model.get(request));
        TabLayout tabs = activity.findViewById(R.id.tabPlayerDetails);
        assertEquals("Puntos Información Valor", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
    }

    @Test
    public void pointsShowTheLastScoredJourneyAndAClickMovesToAnother() {
        open("PlayerObject", 200, stats(3, 1000));
        RecyclerView journeys = tab(0).findViewById(R.id.listJourneis);
        RecyclerView breakdown = tab(0).findViewById(R.id.listJourneyStats);

        // The three played journeys plus the upcoming one. The selected index 2 is journey 3, the
        // newest with points, so the list runs in ascending order although the server sends newest
        // first.
        assertEquals(4, journeys.getChildCount());
        assertTrue(journeys.getChildAt(2).isSelected());
        assertEquals("Valoración jornada 3 6.5 3.0", text(tab(0), R.id.txtValuation) + " " + text(tab(0), R.id.txtPointsJourney) + " " + text(tab(0), R.id.txtResultPoints));

        journeys.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        assertTrue(journeys.getChildAt(0).isSelected());
        assertFalse(journeys.getChildAt(2).isSelected());
        assertEquals("Desglose jornada 1 2.5", text(tab(0), R.id.txtJourneyTitle) + " " + text(tab(0), R.id.txtPointsJourney));
        // Journey 1's breakdown: valueTimePlayed 1500 shows as 25:00, which is 1500 over 60 giving
        // 25, and row 7 pairs valueSteals 3 with pointsSteals 4.
        assertEquals(13, breakdown.getChildCount());
        assertEquals("Minutos 25:00 0", row(breakdown, 0));
        assertEquals("Recuperaciones 3 4", row(breakdown, 7));
    }

    @Test
    public void informationShowsThePlayersData() {
        open("PlayerObject", 200, stats(3, 1000));
        TabLayout tabs = activity.findViewById(R.id.tabPlayerDetails);
        tabs.getTabAt(1).view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pagerPlayerDetails)).getCurrentItem());
        View info = tab(1);
        assertEquals("1992-01-01 32 años España Madrid 189 cm 4 Cántabros Basket", String.join(" ", text(info, R.id.txtBirthdate),
                text(info, R.id.txtAge), text(info, R.id.txtNationality), text(info, R.id.txtBirthplace), text(info, R.id.txtHeight),
                text(info, R.id.txtNumber), text(info, R.id.txtTeam)));
    }

    @Test
    public void valueShowsPriceForecastChartAndFilters() {
        // Twelve played journeys are enough for both the 10- and 5-journey filters; the default
        // view charts 13 entries.
        open("PlayerObject", 200, stats(12, 1000));
        View value = tab(2);
        LineChart chart = value.findViewById(R.id.chartValue);

        assertEquals("1.500.000 12.3 8 4.5", text(value, R.id.txtPrice) + " " + text(value, R.id.txtUpValue) + " "
                + text(value, R.id.txtKeptValue) + " " + text(value, R.id.txtDownValue));
        assertEquals(13, chart.getData().getDataSetByIndex(0).getEntryCount());
        assertFalse(value.findViewById(R.id.relativeMatch10Disabled).isShown());

        value.findViewById(R.id.linearMatch10).performClick();
        assertEquals(10, chart.getData().getDataSetByIndex(0).getEntryCount());
        value.findViewById(R.id.linearMatch5).performClick();
        assertEquals(5, chart.getData().getDataSetByIndex(0).getEntryCount());
        assertTrue(((CheckBox) value.findViewById(R.id.cbMatch5)).isChecked());
        assertFalse(((CheckBox) value.findViewById(R.id.cbSeason)).isChecked());

        // A second screen with three played journeys and every playerPrice 0 (0 times n): both
        // filters show as disabled and the value tab reports no results.
        open("PlayerObject", 200, stats(3, 0));
        value = tab(2);
        assertTrue(value.findViewById(R.id.relativeMatch10Disabled).isShown());
        assertTrue(value.findViewById(R.id.relativeMatch5Disabled).isShown());
        assertEquals("No hay resultados", text(value, R.id.txtMessageLoading));
    }

    @Test
    public void aFailedRequestShowsTheErrorInTheTabs() {
        // The body is the server's error array; its message, not its code, is what both the points
        // and value tabs show.
        open("PlayerObject", 404, "[{\"code\":\"PLY001\",\"message\":\"Jugador no encontrado\"}]");

        assertEquals("Jugador no encontrado", text(tab(0), R.id.txtMessageLoading));
        assertEquals("Jugador no encontrado", text(tab(2), R.id.txtMessageLoading));
        assertTrue(tab(2).findViewById(R.id.imgStatusLoading).isShown());
    }
}
