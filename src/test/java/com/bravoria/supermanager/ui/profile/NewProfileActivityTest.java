/*
 * Walks the new-profile screen through ScreenTestBase helpers: answers are queued in the order the
 * requests go out, child screens are reached through their recorded intents and their results
 * handed back, and the sent bodies and stored preferences are checked last.
 */
package com.bravoria.supermanager.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.TestApi;
import com.bravoria.supermanager.ui.ScreenTestBase;
import com.bravoria.supermanager.ui.competition.CompetitionTypeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Creating the profile: name, favourite team and province, then the competition choice; and a name
 * the server rejects.
 */
public class NewProfileActivityTest extends ScreenTestBase {

    private static NewProfileActivity newProfile() {
        return start(NewProfileActivity.class, new Intent().putExtra("Email", "ana@example.com"));
    }

    @Test
    @Config(qualifiers = "es-rES")
    public void profileWithTeamAndProvinceIsCreatedThenTheCompetitionChoiceOpens() throws Exception {
        // Two answers in order: the team list for the selector, then the created user.
        answer(200, "[{'idTeam':4,'fullName':'Cántabros Basket','shortName':'CAN'}]");
        answer(200, "{'idUser':1,'nameProfile':'Ana','email':'ana@example.com'}");
        NewProfileActivity profile = newProfile();

        click(profile, R.id.editTeam);
        TeamSelectorActivity teams = open(TeamSelectorActivity.class);
        RecyclerView list = teams.findViewById(R.id.listTeams);
        TestApi.idleUntil(() -> list.getAdapter() != null);
        settle();
        // One team in the answer yields two adapter items, and row 0 is that team's row.
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.linearTeam).performClick();
        click(teams, R.id.btnContinue);
        returnTo(teams, profile);
        assertEquals("Cántabros Basket", text(profile, R.id.editTeam));

        click(profile, R.id.editLocation);
        LocationSelectorActivity locations = open(LocationSelectorActivity.class);
        ListView provinces = locations.findViewById(R.id.listLocations);
        // Read from the list rather than written out, so the expected body follows whatever the
        // first entry is.
        String province = (String) provinces.getItemAtPosition(0);
        provinces.performItemClick(null, 0, 0);
        returnTo(locations, profile);
        assertEquals(province, text(profile, R.id.editLocation));

        type(profile, R.id.editUsername, "Ana");
        click(profile, R.id.btnContinue);

        opened(CompetitionTypeActivity.class);
        sent("/api/basic/team");
        // idTeam 4 comes from the team row picked above and the province from the first list
        // entry.
        assertEquals("{'email':'ana@example.com','nameProfile':'Ana','idTeam':4,'country':'España','province':'" + province + "'}",
                sent("/api/basic/user/create"));
        assertEquals("Ana", prefs().getUserProfile().getNameProfile());
    }

    @Test
    public void rejectedNameShowsTheServerMessageUnderTheField() {
        NewProfileActivity profile = newProfile();
        click(profile, R.id.editTeam);
        // The selector never runs: its recorded intent is answered with Team -1 directly, so the
        // only queued answer is the rejection meant for the create request.
        shadowOf(profile).receiveResult(opened(TeamSelectorActivity.class), Activity.RESULT_OK, new Intent().putExtra("Team", -1));
        answer(400, "[{'code':'USRPR002','message':'Ese nombre ya existe'}]");

        type(profile, R.id.editUsername, "Ana");
        click(profile, R.id.btnContinue);

        waitText(profile, R.id.txtUsernameMsg, "Ese nombre ya existe");
    }
}
