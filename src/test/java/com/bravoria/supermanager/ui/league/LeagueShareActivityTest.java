/*
 * Tests sharing a league from the league list built by LeaguesTestBase. It opens the row's
 * options, picks the first one and checks the share screen's code. The send intent wrapped in a
 * chooser must carry the league name and a join link ending with the code.
 */
package com.bravoria.supermanager.ui.league;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.TestApi;
import com.bravoria.supermanager.ui.main.ranking.LeaguesTestBase;
import com.bravoria.supermanager.ui.main.ranking.RankingLeagueFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Sharing a league from the first item of its options.
 */
public class LeagueShareActivityTest extends LeaguesTestBase {

    @Test
    public void shareSendsTheCodeAndTheLinkStartUpReads() {
        // The single league's code, AMG123, is what the share screen shows and what the link must
        // end with.
        answers.put(LEAGUES, "[" + league(10, "Amigos", true, "AMG123") + "]");
        openLeagues();
        RecyclerView leagues = list(RankingLeagueFragment.class, R.id.listLeagues);
        TestApi.idleUntil(() -> count(leagues) == 1);

        row(leagues, 0).findViewById(R.id.imgPoints).performClick();
        // Option 0 of the row's menu opens the share screen.
        pick(0);
        LeagueShareActivity share = open(LeagueShareActivity.class);
        assertEquals(share.getString(R.string.league_invite_title), text(share, R.id.txtTitle));
        assertEquals("AMG123", text(share, R.id.txtCode));
        click(share, R.id.btnShare);

        // The chooser is read from the application's record of started activities, not the share
        // screen's.
        Intent chooser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String message = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message.contains("Amigos") && message.endsWith("https://fantasy.example/?joinLeague=AMG123"));
        // Splitting on "joinLeague=" leaves only the code, so nothing may follow it in the link.
        assertEquals("AMG123", message.split("joinLeague=")[1]);
        click(share, R.id.imgBack);
        // Leaving by the back image still finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(share).getResultCode());
    }
}
