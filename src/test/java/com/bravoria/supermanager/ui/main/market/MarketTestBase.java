package com.bravoria.supermanager.ui.main.market;

import static com.bravoria.supermanager.TestApi.json;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.TestApi;
import com.bravoria.supermanager.models.Competition;
import com.bravoria.supermanager.persistence.PersistenceController;
import com.bravoria.supermanager.ui.main.MainActivity;
import com.bravoria.supermanager.utils.GeneralUtils;
import com.bravoria.supermanager.utils.SuperManagerPreferences;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The market's tests: a competition whose market is open, and the API answered by path. Bases by
 * price: B. Base 950.000 (EUR, team 1), A. Base 900.000 (JFL, national, team 1), C. Base 1.200.000
 * (EXT, team 2); Z. Free has no price; D. Alero is the only alero. Team 101 has a free base place,
 * team 102 has B. Base and C. Base. A sale answers change 77, a purchase leaves 1.050.000. The
 * screen is tall enough for every row to be laid out.
 */
@Config(qualifiers = "h1600dp")
abstract class MarketTestBase {

    static final long HOUR = TimeUnit.HOURS.toMillis(1);

    static final String PLAYERS = "[" + player(1, "B. Base", 1, "EUR", 1, 950000, "")
            + "," + player(2, "A. Base", 1, "JFL", 1, 900000, ",'isNational':true")
            + "," + player(3, "C. Base", 1, "EXT", 2, 1200000, ",'isExtraCommunity':true")
            + "," + player(4, "Z. Free", 1, "JFL", 2, 0, "") + "," + player(5, "D. Alero", 3, "JFL", 2, 700000, "") + "]";

    static final String TEAMS = "[{'idUserTeam':101,'nameTeam':'Con hueco','idCompetition':1,'amount':2000000,'players':["
            + player(3, "C. Base", 1, "EXT", 2, 1200000, "") + "]},"
            + "{'idUserTeam':102,'nameTeam':'Completo','idCompetition':1,'amount':1000000,'players':["
            + player(1, "B. Base", 1, "EUR", 1, 950000, "") + "," + player(3, "C. Base", 1, "EXT", 2, 1200000, "") + "]}]";

    MockWebServer server;
    SuperManagerPreferences smPref;
    /** The answer to the players request. */
    volatile String players = PLAYERS;
    volatile int playersCode = 200;
    final List<String> calls = new CopyOnWriteArrayList<>();

    static String player(int id, String name, int position, String licence, int team, int price, String more) {
        return String.format(Locale.US, "{'idPlayer':%d,'fullName':'%s','shortName':'%s','position':%d,'license':'%s',"
                + "'idTeam':%d,'price':%d,'playerStats':[{'pointsJourney':12}]%s}", id, name, name, position, licence, team, price, more);
    }

    static String fromNow(long millis) {
        return new SimpleDateFormat(GeneralUtils.DATE_FORMAT, Locale.US).format(new Date(System.currentTimeMillis() + millis));
    }

    @Before
    public void setUp() throws IOException {
        server = TestApi.start();
        new PersistenceController().clearUserInformationAll(RuntimeEnvironment.getApplication());
        smPref = SuperManagerPreferences.getInstance(RuntimeEnvironment.getApplication());
        setCompetition(-HOUR, TimeUnit.DAYS.toMillis(2) + 5 * HOUR + TimeUnit.SECONDS.toMillis(30 * 60 + 30));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                String body = request.getBody().readUtf8();
                calls.add(request.getMethod() + " " + path.replaceAll("\\?.*", "") + " " + body);
                if (path.startsWith("/api/basic/player?")) {
                    return json(playersCode, players.replace('\'', '"'));
                } else if (path.startsWith("/api/basic/userteam/competition/1")) {
                    return answer(TEAMS);
                } else if (path.startsWith("/api/basic/editionteam/1")) {
                    return answer("[{'idTeam':1,'fullName':'Bravoria Azul'},{'idTeam':2,'fullName':'Bravoria Roja'}]");
                } else if (path.startsWith("/api/basic/userteamplayerchange/do")) {
                    return answer(body.contains("\"action\":1") ? "{'idUserTeamPlayerChange':77,'amount':1950000}" : "{'amount':1050000}");
                }
                return answer("[]");
            }
        });
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    static MockResponse answer(String body) {
        return json(200, body.replace('\'', '"'));
    }

    /**
     * Stores the competition as the app does when it receives it, with its current journey ending
     * and the next one starting at the given offsets from now.
     */
    void setCompetition(long actualEnd, long nextStart) {
        smPref.setCompetition(new Gson().fromJson(("{'idCompetition':1,'name':'Liga Bravoria','journeyActual':{'datetimeEnd':'"
                + fromNow(actualEnd) + "'},'journeyNext':{'datetimeStart':'" + fromNow(nextStart) + "'}}").replace('\'', '"'), Competition.class));
    }

    /**
     * The home with the market section chosen from the section bar (once the news section it
     * opens on has its empty answer), when the market's list is shown.
     */
    MainActivity openMarket() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApi.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        ShadowToast.reset();
        activity.findViewById(R.id.txtSectionMarket).performClick();
        TestApi.idleUntil(() -> !names(activity, R.id.listPlayers).isEmpty());
        return activity;
    }

    static List<String> names(Activity activity, int list) {
        List<String> names = new ArrayList<>();
        RecyclerView recyclerView = activity.findViewById(list);
        for (int i = 0; recyclerView != null && i < recyclerView.getChildCount(); i++) {
            TextView name = recyclerView.getChildAt(i).findViewById(R.id.txtName);
            names.add(name != null ? name.getText().toString() : ((TextView) recyclerView.getChildAt(i).findViewById(R.id.txtNameTeam)).getText().toString());
        }
        return names;
    }

    /**
     * The row of the list that shows the given name (a player's or a team's).
     */
    static View row(Activity activity, int list, String name) {
        RecyclerView recyclerView = activity.findViewById(list);
        return recyclerView.getChildAt(names(activity, list).indexOf(name));
    }

    static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnSellAndTrade).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
