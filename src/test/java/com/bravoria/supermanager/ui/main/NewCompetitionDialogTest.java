/*
 * Tests the dialog the main screen shows for a competition the user does not play. The user plays
 * competitions 1 and 2, and the competition list is answered from WITH_NEW or PLAYED. Confirming
 * opens the competition choice. Ticking "don't show again" before cancelling stores a flag that
 * keeps the dialog away on the next start.
 */
package com.bravoria.supermanager.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.TestApi;
import com.bravoria.supermanager.ui.competition.CompetitionTypeActivity;
import com.bravoria.supermanager.ui.configuration.SignedInTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen offers a competition the user does not play yet (the user plays 1 and 2).
 */
public class NewCompetitionDialogTest extends SignedInTest {

    /**
     * The same two competitions as USER, so the user plays every one listed.
     */
    private static final String PLAYED = "{\"idCompetition\":1,\"name\":\"Liga Bravoria\"},{\"idCompetition\":2,\"name\":\"Copa Bravoria\"}";
    /**
     * Competition 3 is the unplayed one, and its messagePopUp becomes the dialog's info text.
     */
    private static final String WITH_NEW = "[" + PLAYED + ",{\"idCompetition\":3,\"name\":\"Supercopa\",\"messagePopUp\":\"Tres días de final\"}]";

    /** Opens the main screen with the given competitions answered and waits for the answer. */
    private MainActivity openMain(String competitions) throws Exception {
        // The key has no query, so it answers the competition request whatever query main adds.
        answers.put("GET /api/basic/competition", TestApi.json(200, competitions));
        MainActivity main = main();
        // The request is waited for before draining, so the answer has been handled before the
        // dialog is checked.
        request("/api/basic/competition");
        drain();
        return main;
    }

    @Test
    public void unplayedCompetitionIsOfferedAndJoiningOpensTheCompetitionChoice() throws Exception {
        MainActivity main = openMain(WITH_NEW);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.new_competition_title, "Supercopa"), text(dialog.findViewById(android.R.id.content), R.id.txtTitleNewCompetition));
        assertEquals("Tres días de final", text(dialog.findViewById(android.R.id.content), R.id.txtInfoNewCompetition));

        dialog.findViewById(R.id.btnConfirm).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CompetitionTypeActivity.class.getName(), next.getComponent().getClassName());
        // Unlike a start from the splash, the competition choice opened here gets no "FromSplash"
        // extra.
        assertFalse(next.hasExtra("FromSplash"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void nothingIsOfferedWhenEveryCompetitionIsPlayedNorAfterDontShowAgain() throws Exception {
        openMain("[" + PLAYED + "]");
        // No dialog is shown when every listed competition is played.
        assertNull(ShadowDialog.getLatestDialog());

        openMain(WITH_NEW);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.cbNotShowAgain)).setChecked(true);
        dialog.findViewById(R.id.txtCancel).performClick();
        // The checked box and the cancel together store the "don't show again" flag.
        assertTrue(smPref.getNotShowAgain());

        // The latest dialog is cleared, so a null afterwards shows that no new dialog was opened.
        ShadowDialog.reset();
        openMain(WITH_NEW);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
