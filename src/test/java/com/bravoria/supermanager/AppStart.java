/*
 * Starts a separate Java process that listens on the port of BuildConfig.API_URL and waits until
 * it accepts connections. It then follows the chain of activities the app starts, up to ten,
 * printing each one's visible texts and any newly shown dialog, and stops the process at the end.
 */
package com.bravoria.supermanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.Socket;
import java.time.Duration;

import okhttp3.HttpUrl;

/**
 * The app's start: runs the game server stand-in on the API address, launches the app in
 * Robolectric from its launcher intent, as a phone would, and prints each screen it reaches with
 * its visible texts. Not part of the tests: `mvn -B test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        HttpUrl url = HttpUrl.get(BuildConfig.API_URL);
        // The server runs a Java source file in its own JVM and gets the port as its only
        // argument; inheritIO sends its output to this run's console.
        Process server = new ProcessBuilder("java", "stubs/server/GameServer.java", String.valueOf(url.port()))
                .inheritIO().start();
        try {
            waitForServer(url);
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Dialog shownDialog = null;
            // The chain ends when a screen starts no activity within its wait, when there is no
            // launcher intent, or after ten screens.
            for (int screen = 0; intent != null && screen < 10; screen++) {
                Activity activity = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                        .setup().get();
                intent = null;
                // Each tick advances the main looper's clock by 100 ms and sleeps 20 ms of real
                // time so network threads can answer; 100 ticks give a screen about ten seconds of
                // looper time.
                for (int tick = 0; tick < 100 && intent == null; tick++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(20);
                    intent = shadowOf(app).getNextStartedActivity();
                }
                System.out.println("== " + activity.getClass().getSimpleName());
                printTexts(activity.getWindow().getDecorView());
                Dialog dialog = ShadowDialog.getLatestDialog();
                // getLatestDialog can still return the dialog already printed on an earlier
                // screen, so only a different dialog that is showing is printed.
                if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
                    shownDialog = dialog;
                    System.out.println("== dialog");
                    printTexts(dialog.getWindow().getDecorView());
                }
            }
        } finally {
            server.destroy();
        }
    }

    private static void waitForServer(HttpUrl url) throws InterruptedException {
        // 600 attempts 100 ms apart give the process about a minute to open its port.
        for (int i = 0; i < 600; i++) {
            try (Socket ignored = new Socket(url.host(), url.port())) {
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("the game server stand-in did not start");
    }

    private static void printTexts(View view) {
        // A hidden view's whole subtree is skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
