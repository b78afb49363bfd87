/*
 * Sets up a signed-in user before each test, with a stored profile, competition and tokens. It
 * points the mock server at a dispatcher that answers from the answers map. Helpers let subclasses
 * build MainActivity, follow a click to the screen it starts, and find a request the app sent.
 * waitFor runs the main looper until a condition holds or ten seconds pass. Tests put entries in
 * answers before the request is made, and may replace them between steps.
 */
package com.bravoria.supermanager.ui.configuration;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.TestApi;
import com.bravoria.supermanager.models.User;
import com.bravoria.supermanager.persistence.PersistenceController;
import com.bravoria.supermanager.ui.ScreenTestBase;
import com.bravoria.supermanager.ui.main.MainActivity;
import com.bravoria.supermanager.utils.SuperManagerPreferences;
import com.google.gson.Gson;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A signed-in user in two competitions, the API answering from {@link #answers} ("METHOD /path",
 * else an empty list), and the ways to walk the app from MainActivity as the user does.
 */
public abstract class SignedInTest extends ScreenTestBase {

    /**
     * This user plays competitions 1 and 2, and its notification flags are the loaded states the
     * settings tests expect.
     */
    public static final String USER = "{\"idUser\":1,\"nameProfile\":\"Laura Demo\",\"email\":\"demo@supermanager.example\","
            + "\"province\":\"Madrid\",\"favoriteTeam\":1,\"favoriteTeamName\":\"Cántabros Basket\",\"urlAvatar\":null,"
            + "\"isNotificationEnabled\":true,\"isNotificationStartEnabled\":true,\"isNotificationFinishEnabled\":false,"
            + "\"isNotificationNewsEnabled\":true,\"isNotificationUpdateEnabled\":false,"
            + "\"competitionList\":[{\"idCompetition\":1,\"name\":\"Liga Bravoria\"},{\"idCompetition\":2,\"name\":\"Copa Bravoria\"}]}";

    /**
     * Keys are the method, a space and the encoded path without query, as in "GET
     * /api/basic/user/me". A value answers every matching request, not just the first.
     */
    protected final Map<String, MockResponse> answers = new HashMap<>();
    protected SuperManagerPreferences smPref;
    protected PersistenceController persistenceController;

    @Before
    public void signIn() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // encodedPath leaves out the query, so "GET /api/basic/competition" also answers
                // "/api/basic/competition?cache=true".
                MockResponse answer = answers.get(request.getMethod() + " " + request.getRequestUrl().encodedPath());
                // Any request without an entry gets status 200 with an empty JSON list.
                return answer != null ? answer : TestApi.json(200, "[]");
            }
        });
        persistenceController = new PersistenceController();
        // Stored user data from earlier tests is cleared first, so each test starts from the
        // profile saved below.
        persistenceController.clearUserInformationAll(RuntimeEnvironment.getApplication());
        smPref = SuperManagerPreferences.getInstance(RuntimeEnvironment.getApplication());
        User user = new Gson().fromJson(USER, User.class);
        smPref.saveUserProfile(user);
        // Competition 1, "Liga Bravoria", becomes the current competition.
        smPref.setCompetition(user.getCompetitionList().get(0));
        smPref.setToken("access-token");
        smPref.setRefreshToken("refresh-token");
    }

    protected MainActivity main() {
        // setup drives the activity through create, start and resume, so its views are ready when
        // this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Clicks the view and starts the screen the click opened, as the system would.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> ActivityController<T> open(Activity from, int viewId) throws Exception {
        from.findViewById(viewId).performClick();
        // The looper is settled before the started intent is read, so a start posted by the click
        // is recorded too.
        settle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The cast is unchecked: a T that differs from the started class fails only where the
        // caller uses the result.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // The screen is built with the started intent itself, so its extras reach the new
        // activity.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * Main, settings, personal data.
     */
    protected ActivityController<?> profile() throws Exception {
        return open(open(main(), R.id.txtSettings).get(), R.id.relativePersonal);
    }

    protected RecordedRequest request(String path) throws InterruptedException {
        // Requests are taken in arrival order, and those whose path, query included, does not
        // start with the given prefix are consumed and dropped. A later call cannot find them, and
        // the loop ends when no request comes within five seconds.
        for (RecordedRequest request; (request = server.takeRequest(5, TimeUnit.SECONDS)) != null; ) {
            if (request.getPath().startsWith(path)) {
                return request;
            }
        }
        throw new AssertionError("no request to " + path);
    }

    /**
     * Stores one activity entry, standing for the data stored for the current competition.
     */
    protected void storeActivity() {
        // The model Activity is fully qualified because android.app.Activity is imported under the
        // same simple name.
        persistenceController.saveActivity(new ArrayList<>(Collections.singletonList(
                new Gson().fromJson("{\"idActivity\":1}", com.bravoria.supermanager.models.Activity.class))));
    }

    /**
     * Runs the main looper, delayed tasks included, until done holds.
     */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The limit is ten seconds of real time, whatever simulated time the looper has advanced.
        long end = System.currentTimeMillis() + 10_000;
        do {
            // Each pass moves the paused main looper 100 ms ahead, running posted and delayed
            // tasks. The short sleep gives other threads, such as the mock server, real time to
            // answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
        // The condition is checked once more after the loop, so one reached on the last pass still
        // succeeds.
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
