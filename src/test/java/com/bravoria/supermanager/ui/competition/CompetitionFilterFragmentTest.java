/*
 * Tests switching competitions from the main screen's competition filter after a start from the
 * splash screen. The test answers the status and profile requests and stores one activity entry.
 * It then opens the list and picks the second competition. It checks that the choice is stored,
 * the stored activity is gone and MainActivity restarts itself.
 */
package com.bravoria.supermanager.ui.competition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.TestApi;
import com.bravoria.supermanager.ui.SplashActivity;
import com.bravoria.supermanager.ui.configuration.SignedInTest;
import com.bravoria.supermanager.ui.main.MainActivity;

import org.junit.Test;

public class CompetitionFilterFragmentTest extends SignedInTest {

    @Test
    public void switchesToAnotherOfTheUsersCompetitionsAfterAStartFromSplash() throws Exception {
        // Only these two paths are answered explicitly; every other request gets the empty list
        // from the dispatcher in SignedInTest.
        answers.put("GET /api/open/status", TestApi.json(200, "{\"code\":200}"));
        answers.put("GET /api/basic/user/me", TestApi.json(200, USER));
        start(SplashActivity.class, null);
        MainActivity main = open(MainActivity.class);
        // The stored entry lets the check below show that picking another competition clears the
        // data of the current one.
        storeActivity();

        main.findViewById(R.id.txtCompetition).performClick();
        waitFor(() -> main.findViewById(R.id.listCompetitions) != null);
        RecyclerView list = main.findViewById(R.id.listCompetitions);
        // The list holds two rows, one per competition in USER, and row 0 is selected because
        // signIn made competition 1 current.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Copa Bravoria", ((TextView) list.getChildAt(1).findViewById(R.id.txtName)).getText().toString());
        assertTrue(list.getChildAt(0).isSelected());
        assertFalse(list.getChildAt(1).isSelected());

        list.getChildAt(1).performClick();

        // Clicking row 1 makes competition 2, "Copa Bravoria", current.
        assertEquals(2, smPref.getCompetition().getIdCompetition());
        assertTrue(persistenceController.getActivityRealm().isEmpty());
        // Switching restarts MainActivity and finishes the current one rather than refreshing it
        // in place.
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
