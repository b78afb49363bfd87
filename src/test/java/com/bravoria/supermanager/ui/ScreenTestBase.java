package com.bravoria.supermanager.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.SuperManagerApp;
import com.bravoria.supermanager.TestApi;
import com.bravoria.supermanager.utils.SuperManagerPreferences;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Type;
import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Retrofit;

/**
 * Shared steps of the screen tests: the MockWebServer on the API address, starting the screens the
 * app opens, and reading and touching their views. JSON is written with ' for ".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    protected MockWebServer server;

    @Before
    public void startServer() throws IOException {
        server = TestApi.start();
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    protected void answer(int code, String json) {
        server.enqueue(TestApi.json(code, json.replace('\'', '"')));
    }

    /** Takes the next request, checks its path and returns its body with " written as '. */
    protected String sent(String path) throws InterruptedException {
        RecordedRequest request = server.takeRequest();
        assertEquals(path, request.getPath());
        return request.getBody().readUtf8().replace('"', '\'');
    }

    protected static <T> T parse(String json, Type type) {
        return new Gson().fromJson(json.replace('\'', '"'), type);
    }

    protected static SuperManagerPreferences prefs() {
        return SuperManagerApp.getInstance().getPreferences();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the app opens a screen and checks it is the expected one. */
    protected static Intent opened(Class<? extends Activity> type) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        TestApi.idleUntil(() -> app.peekNextStartedActivity() != null);
        Intent intent = app.getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return start(type, opened(type));
    }

    /** Hands the finished screen's result back to the screen that started it. */
    protected static void returnTo(Activity finished, Activity caller) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Waits until no request is in flight and the screen has handled every answer. */
    protected static void drain() {
        Retrofit retrofit = ReflectionHelpers.getField(SuperManagerApp.getInstance().getApiService(), "retrofit");
        TestApi.idleUntil(() -> ((OkHttpClient) retrofit.callFactory()).dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets posted work and the next layout pass run. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void waitText(Activity activity, int id, String expected) {
        TestApi.idleUntil(() -> expected.equals(text(activity, id)));
    }

    protected static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
