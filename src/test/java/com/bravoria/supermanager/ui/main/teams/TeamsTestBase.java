/*
 * Shared setup for the teams tests. Before each test it clears stored user data and sets the
 * competition, the market window and the user profile in preferences. It then routes each API path
 * to a canned JSON answer served by a MockWebServer dispatcher. The dispatcher records every
 * request in `calls` and answers from `routes`, so tests can swap an answer in the middle of a
 * test with route and assert on what was sent. Helpers open the teams list or team 8 and wait for
 * their rows, confirm dialogs, and build the extras a trade screen starts with.
 */
package com.bravoria.supermanager.ui.main.teams;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.TestApi;
import com.bravoria.supermanager.models.Competition;
import com.bravoria.supermanager.models.Player;
import com.bravoria.supermanager.models.TeamPlayer;
import com.bravoria.supermanager.models.User;
import com.bravoria.supermanager.persistence.PersistenceController;
import com.bravoria.supermanager.ui.ScreenTestBase;
import com.bravoria.supermanager.ui.main.MainActivity;
import com.bravoria.supermanager.utils.GeneralUtils;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The teams section's tests: competition 1 at journey 2 with 3 changes and its market open, the API
 * answered by path. Team 8 "Los Rápidos" (2.500.000, 120 points) has A. Base, N. Alero (a signing,
 * change 55), P. Pivot and a pivot place freed by sale 40; team 7 "Los Lentos" has 50.5 points.
 * The market's free pivots are Z. Pivot (500.000) and Caro Pivot (9.000.000); a change leaves 2.000.000.
 */
@Config(qualifiers = "h1600dp")
public abstract class TeamsTestBase extends ScreenTestBase {

    /**
     * The answer lists Los Lentos first; the screen is expected to sort by points.
     */
    static final String TEAMS = "[{'idUserTeam':7,'nameTeam':'Los Lentos','idCompetition':1,'amount':1000000,'totalPlayerPoints':50.5},"
            + "{'idUserTeam':8,'nameTeam':'Los Rápidos','idCompetition':1,'amount':2500000,'totalPlayerPoints':120}]";
    /**
     * Four rows: A. Base, the signing N. Alero with change 55, P. Pivot, and an empty pivot place
     * freed by change 40.
     */
    static final String SQUAD = "[" + player(1, "A. Base", 1, 1000000, "") + "," + player(2, "N. Alero", 3, 800000,
            ",'statusTeamSquad':'new','idUserTeamPlayerChange':55") + "," + player(3, "P. Pivot", 5, 700000, "")
            + ",{'position':5,'statusTeamSquad':'empty','idUserTeamPlayerChange':40}]";
    /**
     * Journey 1 totals 15 with A. Base 10 and P. Pivot 5; journey 2 totals 27.5 with A. Base 20.5
     * and N. Alero 7, and has Los Lentos first in its standing.
     */
    static final String POINTS = "[{'number':1,'playerList':[" + player(1, "A. Base", 1, 0, ",'journeyPoints':10") + ","
            + player(3, "P. Pivot", 5, 0, ",'journeyPoints':5") + "],'standing':[{'position':1,'nameTeam':'Los Rápidos','points':15}],"
            + "'totalStats':{'totalPoints':15}},{'number':2,'playerList':[" + player(1, "A. Base", 1, 0, ",'journeyPoints':20.5") + ","
            + player(2, "N. Alero", 3, 0, ",'journeyPoints':7") + "],'standing':[{'position':1,'nameTeam':'Los Lentos','points':30},"
            + "{'position':2,'nameTeam':'Los Rápidos','points':27.5}],'totalStats':{'totalPoints':27.5}}]";
    /**
     * A. Base and P. Pivot are already in the squad, which leaves Z. Pivot and Caro Pivot as the
     * free pivots.
     */
    static final String MARKET = "[" + player(1, "A. Base", 1, 1000000, "") + "," + player(3, "P. Pivot", 5, 700000, "") + ","
            + player(20, "Z. Pivot", 5, 500000, "") + "," + player(21, "Caro Pivot", 5, 9000000, "") + "]";

    /**
     * Set by openTeams, so every helper that reads views needs openTeams or openTeam to have run
     * first.
     */
    protected MainActivity main;
    /** Each request as "METHOD path body", query left out and " written as '. */
    protected final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Each hit builds a new MockResponse from its supplier, and a later route for the same path
     * replaces the earlier one.
     */
    private final Map<String, Supplier<MockResponse>> routes = new ConcurrentHashMap<>();

    /**
     * The name fills both fullName and shortName, and each player gets one stat of 12 points,
     * which tests remove to get empty stats. `more` is inserted inside the object, so it must
     * start with a comma; Locale.US keeps %d free of locale grouping.
     */
    static String player(int id, String name, int position, int price, String more) {
        return String.format(Locale.US, "{'idPlayer':%d,'fullName':'%s','shortName':'%s','position':%d,'price':%d,"
                + "'playerStats':[{'pointsJourney':12}]%s}", id, name, name, position, price, more);
    }

    /**
     * The time is offset from now and written in the app's date format; a negative offset gives a
     * past time, e.g. -60_000 is one minute ago.
     */
    static String fromNow(long millis) {
        return new SimpleDateFormat(GeneralUtils.DATE_FORMAT, Locale.US).format(new Date(System.currentTimeMillis() + millis));
    }

    @Before
    public void setUpTeams() {
        // Stored data is cleared first so no teams or amounts from an earlier test leak in.
        new PersistenceController().clearUserInformationAll(RuntimeEnvironment.getApplication());
        prefs().setCompetition(parse("{'idCompetition':1,'name':'Liga','actualJourney':2,'changes':3}", Competition.class));
        // The market opened an hour ago and closes in a day, so it is open unless a test moves
        // these times.
        prefs().setMarketOpenTime(fromNow(-3600_000L));
        prefs().setMarketCloseTime(fromNow(86400_000L));
        prefs().saveUserProfile(parse("{'idUser':5}", User.class));
        route("/api/basic/userteam/competition/1", 200, TEAMS);
        route("/api/basic/userteamplayer/8", 200, SQUAD);
        route("/api/basic/userteamplayer/journeys/8", 200, POINTS);
        route("/api/basic/player", 200, MARKET);
        route("/api/basic/userteamplayerchange/do", 200, "{'amount':2000000}");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The query is dropped, so "/api/basic/player?x=1" is routed and recorded as
                // "/api/basic/player".
                String path = request.getPath().replaceAll("\\?.*", "");
                // The body is read once here; double quotes become single quotes so tests can
                // write expected bodies in the same style as the fixtures.
                calls.add(request.getMethod() + " " + path + " " + request.getBody().readUtf8().replace('"', '\''));
                Supplier<MockResponse> response = routes.get(path);
                // A path with no route gets 200 with an empty JSON array.
                return response != null ? response.get() : TestApi.json(200, "[]");
            }
        });
    }

    protected void route(String path, int code, String json) {
        // Single quotes become double quotes when the answer is served, so fixtures are valid
        // JSON.
        routes.put(path, () -> TestApi.json(code, json.replace('\'', '"')));
    }

    protected void waitCall(String call) {
        TestApi.idleUntil(() -> calls.contains(call));
    }

    protected RecyclerView list(int id) {
        return main.findViewById(id);
    }

    protected void waitRows(int id, int count) {
        // The list or its adapter may not exist yet, so both are checked before the count.
        TestApi.idleUntil(() -> list(id) != null && list(id).getAdapter() != null && list(id).getAdapter().getItemCount() == count);
        settle();
    }

    /** The home with the teams section chosen once the news section it opens on has its empty answer. */
    protected void openTeams() {
        main = start(MainActivity.class, null);
        // Waiting for any toast marks the news load as done; resetting afterwards keeps that toast
        // out of later checks.
        TestApi.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        ShadowToast.reset();
        click(main, R.id.txtSectionTeams);
        waitRows(R.id.listTeams, 2);
    }

    /** Opens Los Rápidos, the first row, and waits for its squad and points. */
    protected void openTeam() {
        openTeams();
        row(list(R.id.listTeams), 0).performClick();
        // Four squad rows and the "Jornada 2" label mean both the squad and the points have
        // arrived.
        waitRows(R.id.listPlayers, 4);
        waitText(main, R.id.txtJourney, "Jornada 2");
    }

    protected static void confirmDialog() {
        // The confirm button is a custom view in the latest dialog, not a standard dialog button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSellAndTrade).performClick();
    }

    protected static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage)).getText().toString();
    }

    /** The extras the squad gives a trade screen for team 8's given player. */
    protected static Intent tradeIntent(Class<?> screen, String player) {
        // Team 8 has to be stored for the trade screen to find it; PlayersPosition holds P. Pivot,
        // and ActualPlayersNumber is 3.
        new PersistenceController().saveTeamsPlayer(parse(TEAMS, new TypeToken<ArrayList<TeamPlayer>>() { }.getType()));
        ArrayList<Player> playersPosition = parse("[" + player(3, "P. Pivot", 5, 700000, "") + "]", new TypeToken<ArrayList<Player>>() { }.getType());
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("Team", 8)
                .putExtra("Player", (Player) parse(player, Player.class)).putExtra("PlayersPosition", playersPosition)
                .putExtra("ActualPlayersNumber", 3);
    }
}
