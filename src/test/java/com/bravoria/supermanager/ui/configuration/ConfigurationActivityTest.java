/*
 * Tests the settings screen and its notification screen, both reached from MainActivity with
 * SignedInTest's open. The tests cover the version text, the three browser links, and the
 * notification switches loaded from the stored profile. Each switch change is sent to the push
 * endpoint and is undone when the server answers with an error. Logout is checked by handing the
 * settings result back to MainActivity by hand, then checking that the tokens, profile and stored
 * activity are cleared and the intro opens in a new task.
 */
package com.bravoria.supermanager.ui.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.TestApi;
import com.bravoria.supermanager.models.User;
import com.bravoria.supermanager.ui.login.IntroActivity;
import com.bravoria.supermanager.ui.main.MainActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConfigurationActivityTest extends SignedInTest {

    @Test
    public void showsTheVersionAndOpensConditionsPrivacyAndRulesInTheBrowser() throws Exception {
        // The settings screen is whichever activity the settings view's click started, built with
        // that intent.
        Activity screen = open(main(), R.id.txtSettings).get();

        assertEquals("SuperManager 7.1.2", text(screen, R.id.txtVersion));
        List<String> urls = new ArrayList<>();
        // Each row click starts one ACTION_VIEW intent, and popping it right after the click keeps
        // urls in click order.
        for (int row : new int[]{R.id.relativeConditions, R.id.relativePrivacity, R.id.relativeGameRules}) {
            screen.findViewById(row).performClick();
            Intent browser = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            urls.add(browser.getDataString());
        }
        assertEquals(Arrays.asList("https://www.league.example/articulo/ver/153956",
                "https://www.league.example/index/politica", "https://game.league.example/#/rules"), urls);
    }

    @Test
    public void notificationSwitchesComeFromTheProfileAndEachChangeIsSent() throws Exception {
        Activity screen = open(open(main(), R.id.txtSettings).get(), R.id.relativeNotifications).get();
        int[] switches = {R.id.switchNotifications, R.id.switchStart, R.id.switchEnd, R.id.switchNotices, R.id.switchAboutApp};
        // These states mirror the notification flags in USER: enabled, start and news are on;
        // finish and update are off.
        boolean[] loaded = {true, true, false, true, false};
        for (int i = 0; i < switches.length; i++) {
            assertEquals(loaded[i], ((CompoundButton) screen.findViewById(switches[i])).isChecked());
        }

        // Turning "end" on sends the whole set of flags; the body must show the new finish value
        // and the unchanged news value together.
        screen.findViewById(R.id.switchEnd).performClick();
        String body = request("/api/basic/user/push").getBody().readUtf8();
        assertTrue(body, body.contains("\"isNotificationFinishEnabled\":true") && body.contains("\"isNotificationNewsEnabled\":true"));

        // From here on the push endpoint fails with 400. The dispatcher reads answers on each
        // request, so the replacement applies to the next click.
        answers.put("PUT /api/basic/user/push", TestApi.json(400, "[{\"code\":\"USR500\",\"message\":\"No disponible\"}]"));
        screen.findViewById(R.id.switchAboutApp).performClick();
        waitFor(() -> screen.getString(R.string.error_general).equals(ShadowToast.getTextOfLatestToast()));
        // After the failed change, the switch must agree with the stored profile again.
        assertEquals(smPref.getUserProfile().isNotificationUpdateEnabled(),
                ((CompoundButton) screen.findViewById(R.id.switchAboutApp)).isChecked());
    }

    @Test
    public void notificationsTurnedOffHideTheSpecificSwitchesAndAFailedChangeIsNotKept() throws Exception {
        // The profile is stored with the master switch off before the screen opens, so the screen
        // loads that state.
        smPref.saveUserProfile(new Gson().fromJson(USER.replace("\"isNotificationEnabled\":true", "\"isNotificationEnabled\":false"), User.class));
        answers.put("PUT /api/basic/user/push", TestApi.json(400, "[{\"code\":\"USR500\",\"message\":\"No disponible\"}]"));
        Activity screen = open(open(main(), R.id.txtSettings).get(), R.id.relativeNotifications).get();
        CompoundButton master = screen.findViewById(R.id.switchNotifications);
        View group = screen.findViewById(R.id.linearNotifications);
        assertFalse(master.isChecked());
        assertEquals(View.GONE, group.getVisibility());

        // The group becomes visible right after the click, before the server answers; the later
        // failure hides it again.
        master.performClick();
        assertEquals(View.VISIBLE, group.getVisibility());
        waitFor(() -> screen.getString(R.string.error_general).equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(smPref.getUserProfile().isNotificationEnabled());
        assertFalse(master.isChecked());
        assertEquals(View.GONE, group.getVisibility());
    }

    @Test
    public void logoutSendsTheRequestClearsTheUserAndOpensTheIntroInANewTask() throws Exception {
        MainActivity main = main();
        // The stored entry lets the check after logout show that the stored activity data is
        // wiped.
        storeActivity();
        Activity settings = open(main, R.id.txtSettings).get();

        settings.findViewById(R.id.btnLogout).performClick();

        // The logout body carries the refresh token stored by signIn.
        assertTrue(request("/oauth/V2/basic/logout").getBody().readUtf8().contains("refresh-token"));
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // Robolectric does not return results by itself. The settings result is delivered to main,
        // matched by the intent main started settings with, as the system would on return.
        shadowOf(main).receiveResult(settings.getIntent(), Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        assertNull(smPref.getToken());
        assertNull(smPref.getUserProfile());
        assertTrue(persistenceController.getActivityRealm().isEmpty());
        Intent intro = shadowOf(main).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        // The flags are compared exactly, so any extra flag on the intro intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intro.getFlags());
        assertTrue(main.isFinishing());
    }
}
