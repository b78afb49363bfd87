/*
 * Tests creating and joining a league from the "create or join" screen, reached through the
 * leagues tab. Answers are keyed by path here, and callsTo counts the recorded method, path and
 * body. Each test returns to main at the end and waits for a second leagues request, which shows
 * the list was reloaded.
 */
package com.bravoria.supermanager.ui.league;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.TestApi;
import com.bravoria.supermanager.persistence.PersistenceController;
import com.bravoria.supermanager.ui.main.ranking.LeaguesTestBase;
import com.bravoria.supermanager.ui.main.ranking.RankingLeagueFragment;

import org.junit.Test;

/**
 * Creating and joining a league from my leagues' "create or join" button.
 */
public class LeagueTypeActivityTest extends LeaguesTestBase {

    private LeagueTypeActivity openLeagueType() {
        openLeagues();
        // The button sits in the leagues tab fragment, so the tab is opened before it is clicked.
        tab(RankingLeagueFragment.class).findViewById(R.id.btnCreateOrJoin).performClick();
        return open(LeagueTypeActivity.class);
    }

    @Test
    public void createdLeagueIsStoredGetsTheTeamsAndOpensItsShareScreen() {
        // The created league has id 20; its teams come from the userteam answer and are then
        // imported.
        answers.put("/api/basic/league/1/create", league(20, "Oficina", true, "OFI456"));
        answers.put("/api/basic/userteam/20", "[{'idUserTeam':101,'nameTeam':'Uno'},{'idUserTeam':102,'nameTeam':'Dos'}]");
        answers.put("/api/basic/userteam/import", "true");
        LeagueTypeActivity leagueType = openLeagueType();

        type(leagueType, R.id.editLeagueName, "Oficina");
        click(leagueType, R.id.btnCreate);
        // Creating asks for confirmation, and nothing is sent until the positive button is
        // pressed.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent share = opened(LeagueShareActivity.class);
        assertEquals(20, share.getIntExtra("LeagueId", -1));
        assertTrue(share.getBooleanExtra("FromCreate", false));
        // The create request is sent exactly once, with the name typed and the league private.
        assertEquals(1, callsTo("POST /api/basic/league/1/create {'name':'Oficina','isPrivate':true}"));
        // idUserLeague 200 comes from the league(20, …) answer, and team ids 101 and 102 from the
        // userteam answer.
        assertEquals(1, callsTo("PUT /api/basic/userteam/import {'idUserLeague':200,'idUserTeams':[101,102]}"));
        assertNotNull(new PersistenceController().getLeagueUserById(20));
        assertTrue(leagueType.isFinishing());
        returnTo(leagueType, main);
        // Returning to main makes it ask for the leagues a second time.
        waitCalls("GET " + LEAGUES, 2);
    }

    @Test
    public void joiningTakesTheLinkCodeAndAWrongCodeShowsTheServerMessage() {
        // A join code stored earlier, as from a link, pre-fills the code field.
        prefs().setCodeJoinLeague("AMG123");
        // With the "400:" prefix the join fails, and the server's message must appear on the
        // loading text.
        answers.put("/api/basic/userleague/join/private", "400:[{'code':'LG001','message':'No hay ninguna liga con ese código'}]");
        LeagueTypeActivity leagueType = openLeagueType();
        assertEquals("AMG123", text(leagueType, R.id.editCode));

        type(leagueType, R.id.editCode, "MAL000");
        click(leagueType, R.id.btnJoin);
        waitText(leagueType, R.id.txtMessageLoading, "No hay ninguna liga con ese código");

        // The answer is replaced between the two tries, so the second join succeeds with league
        // 10.
        answers.put("/api/basic/userleague/join/private", league(10, "Amigos", true, "AMG123"));
        type(leagueType, R.id.editCode, "AMG123");
        click(leagueType, R.id.btnJoin);
        TestApi.idleUntil(leagueType::isFinishing);

        assertEquals(1, callsTo("POST /api/basic/userleague/join/private {'code':'AMG123'}"));
        assertEquals(1, callsTo("GET /api/basic/userteam/10"));
        // The stored link code is cleared once the join succeeds, so the next visit starts empty.
        assertNull(prefs().getCodeJoinLeague());
        assertEquals("Amigos", new PersistenceController().getLeagueUserById(10).getName());
        returnTo(leagueType, main);
        waitCalls("GET " + LEAGUES, 2);
    }
}
