/*
 * Tests the first-run flow of a user with no competitions. It runs from the competition pager
 * through joining and team creation to the tutorial, ending on the main screen. Each screen is
 * reached with open or returnTo, and the requests are checked only at the end.
 */
package com.bravoria.supermanager.ui.competition;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.TestApi;
import com.bravoria.supermanager.models.User;
import com.bravoria.supermanager.ui.ScreenTestBase;
import com.bravoria.supermanager.ui.login.TutorialActivity;
import com.bravoria.supermanager.ui.main.MainActivity;
import com.bravoria.supermanager.ui.main.teams.TeamCreateActivity;

import org.junit.Test;

/**
 * Choosing a competition: its card, joining, the first team and the tutorial, on to the main screen.
 */
public class CompetitionTypeActivityTest extends ScreenTestBase {

    @Test
    public void joiningStoresTheCompetitionCreatesTheFirstTeamAndTheTutorialLeadsHome() throws Exception {
        prefs().saveUserProfile(parse("{'idUser':7,'nameProfile':'Ana','competitionList':[]}", User.class));
        // The three answers are given in the order of the requests checked at the end: the
        // competition list, the join (which returns the updated competition list) and the team
        // creation with an empty body.
        answer(200, "[{'idCompetition':1,'name':'Liga','description':'La liga regular'},{'idCompetition':2,'name':'Copa'}]");
        answer(200, "{'competitionList':[{'idCompetition':1,'name':'Liga'}]}");
        answer(200, "");
        CompetitionTypeActivity competitions = start(CompetitionTypeActivity.class, new Intent().putExtra("FromSplash", true));
        ViewPager pager = competitions.findViewById(R.id.pagerLeagueType);
        // The adapter is set only after the competition list answer arrives, and settle lets the
        // pager lay out its first card.
        TestApi.idleUntil(() -> pager.getAdapter() != null);
        settle();
        // There are two pages, one per competition in the first answer; page 0 is "Liga", the only
        // one with a description.
        assertEquals(2, pager.getAdapter().getCount());
        View card = pager.getChildAt(0);
        assertEquals("La liga regular", text(card, R.id.txtDescription));

        card.findViewById(R.id.btnJoin).performClick();
        TeamCreateActivity create = open(TeamCreateActivity.class);
        // Both the current competition and the profile's list come from the join answer, not from
        // the card that was clicked.
        assertEquals("Liga", prefs().getCompetition().getName());
        assertEquals("Liga", prefs().getUserProfile().getCompetitionList().get(0).getName());
        type(create, R.id.editTeamName, "Los Gigantes");
        click(create, R.id.btnCreate);
        TestApi.idleUntil(create::isFinishing);
        // The create screen's result is handed back to the competition screen, which then opens
        // the tutorial.
        returnTo(create, competitions);

        TutorialActivity tutorial = open(TutorialActivity.class);
        assertEquals("Los Gigantes", text(tutorial, R.id.txtTeam));
        assertEquals("Liga", text(tutorial, R.id.txtCompetition));
        click(tutorial, R.id.btnContinue);
        opened(MainActivity.class);
        // The list request carries the cache query; only its path prefix is checked here.
        sent("/api/basic/competition?cache=true");
        // The join and create bodies both carry idCompetition 1, the competition joined from card
        // 0.
        assertEquals("{'idCompetition':1}", sent("/api/basic/userleague/join"));
        assertEquals("{'nameTeam':'Los Gigantes','idCompetition':1}", sent("/api/basic/userteam/create"));
    }
}
