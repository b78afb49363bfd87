/*
 * Starts SplashActivity with a saved user and a link intent, then accepts the status dialog. It
 * checks the requests made, that MainActivity opens and what was stored in preferences.
 */
package com.bravoria.supermanager.ui;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.TestApi;
import com.bravoria.supermanager.models.User;
import com.bravoria.supermanager.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the API status message, the saved user's refreshed profile and the link's league code.
 */
public class SplashActivityTest extends ScreenTestBase {

    @Test
    public void statusMessageThenSavedUserGoesHomeWithFirstCompetitionAndLinkCodeStored() throws Exception {
        prefs().saveUserProfile(parse("{'idUser':1,'nameProfile':'Ana'}", User.class));
        answer(200, "{'code':201,'message':'Mantenimiento a las 3'}");
        // Answers are used in order: the status call first, then the saved user's profile, whose
        // competition list is not sorted by id.
        answer(200, "{'idUser':1,'nameProfile':'Ana','competitionList':[{'idCompetition':2,'name':'Copa'},{'idCompetition':1,'name':'Liga'}]}");

        start(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://supermanager.example/?joinLeague=AB12")));
        TestApi.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Mantenimiento a las 3", text(dialog.getWindow().getDecorView(), R.id.txtMessage));
        dialog.findViewById(R.id.btnAccept).performClick();

        opened(MainActivity.class);
        assertEquals("/api/open/status", server.takeRequest().getPath());
        assertEquals("/api/basic/user/me", server.takeRequest().getPath());
        // The chosen competition is the first in the list, Copa with id 2, not the one with the
        // lowest id.
        assertEquals("Copa", prefs().getCompetition().getName());
        assertEquals("AB12", prefs().getCodeJoinLeague());
    }
}
