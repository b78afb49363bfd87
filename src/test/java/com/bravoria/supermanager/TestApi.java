package com.bravoria.supermanager;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravoria.supermanager.utils.SuperManagerPreferences;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The API for tests: a MockWebServer on the address BuildConfig.API_URL names, and a wait that
 * idles the main looper until Retrofit's callbacks have run there.
 */
public final class TestApi {

    private TestApi() {
    }

    /**
     * Also forgets the preferences singleton, which would otherwise keep the SharedPreferences of
     * an earlier test's Application.
     */
    public static MockWebServer start() throws IOException {
        try {
            Field field = SuperManagerPreferences.class.getDeclaredField("superManagerPreferences");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        HttpUrl url = HttpUrl.get(BuildConfig.API_URL);
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName(url.host()), url.port());
        return server;
    }

    public static MockResponse json(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body);
    }

    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the API callback");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
