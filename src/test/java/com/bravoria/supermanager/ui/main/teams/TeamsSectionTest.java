/*
 * Robolectric tests for the teams section of the home screen, on the canned data of TeamsTestBase.
 * They cover the stored and refreshed team list, including offline, and creating a team with both
 * a rejected and an accepted name. For an open team they cover its bar, squad and points, going
 * back, and switching section. They also test selling, cancelling one change or all changes,
 * browsing journeys, and sharing the points image. The routes can be changed in the middle of a
 * test, so a later reload sees the new answer, and requests are checked through the calls list the
 * dispatcher fills.
 */
package com.bravoria.supermanager.ui.main.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.TestApi;
import com.bravoria.supermanager.models.Player;
import com.bravoria.supermanager.persistence.PersistenceController;
import com.bravoria.supermanager.ui.main.market.MarketFragment;
import com.bravoria.supermanager.ui.player.PlayerDetailsActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * The main screen's teams section: the list, creating a team, an open team's squad (sell, cancel)
 * and points (journeys, a player, sharing).
 */
public class TeamsSectionTest extends TeamsTestBase {

    /**
     * The closing bracket is replaced so team 9 "Nuevos" is appended; TEAMS has only that one ']',
     * so exactly one team is added.
     */
    private static final String THREE_TEAMS = TEAMS.replace("]", ",{'idUserTeam':9,'nameTeam':'Nuevos','idCompetition':1,'amount':12000000}]");

    /**
     * Tab 1 of the team tabs holds the points view.
     */
    private void showPoints() {
        ((TabLayout) main.findViewById(R.id.tabTeam)).getTabAt(1).select();
        settle();
    }

    @Test
    public void myTeamsAreStoredHighestPointsFirstRefreshedAndShownOffline() {
        openTeams();
        // Los Rápidos (120) comes first even though the answer lists Los Lentos (50.5) first.
        assertEquals("Los Rápidos", text(row(list(R.id.listTeams), 0), R.id.txtNameTeam));
        assertEquals("Los Lentos", text(row(list(R.id.listTeams), 1), R.id.txtNameTeam));
        // Both teams are stored under competition 1.
        assertEquals(2, new PersistenceController().getTeamsPlayerByCompetition(1).size());

        route("/api/basic/userteam/competition/1", 200, THREE_TEAMS);
        // The listener is read by reflection from the SwipeRefreshLayout's mListener field and
        // called directly, in place of a swipe.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(main.findViewById(R.id.swipeRefresh), "mListener");
        pull.onRefresh();
        waitRows(R.id.listTeams, 3);

        // Offline, choosing the section again still shows the three stored teams and toasts the
        // connection error.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(main, R.id.txtSectionTeams);
        waitRows(R.id.listTeams, 3);
        assertEquals(main.getString(R.string.error_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createdTeamShowsInTheListAndARejectedNameShowsTheServerMessage() {
        openTeams();
        click(main, R.id.btnCreateTeam);
        TeamCreateActivity create = open(TeamCreateActivity.class);

        // A 400 answer's message appears under the name field, and the screen stays open.
        route("/api/basic/userteam/create", 400, "[{'code':'TEAM01','message':'Ese nombre ya existe'}]");
        type(create, R.id.editTeamName, "Los Lentos");
        click(create, R.id.btnCreate);
        waitText(create, R.id.txtTeamNameMsg, "Ese nombre ya existe");

        // A 204 with an empty body counts as created; the list route is switched first so the
        // reload returns Nuevos.
        route("/api/basic/userteam/create", 204, "");
        route("/api/basic/userteam/competition/1", 200, THREE_TEAMS);
        type(create, R.id.editTeamName, "Nuevos");
        click(create, R.id.btnCreate);
        TestApi.idleUntil(create::isFinishing);
        assertTrue(calls.contains("POST /api/basic/userteam/create {'nameTeam':'Nuevos','idCompetition':1}"));
        returnTo(create, main);
        waitRows(R.id.listTeams, 3);
        assertEquals("Nuevos", text(row(list(R.id.listTeams), 2), R.id.txtNameTeam));
    }

    @Test
    public void openTeamShowsItsBarSquadAndPointsAndBackReturnsToTheList() {
        // The market closed a minute ago, which is why the sell and buy buttons are expected to be
        // hidden.
        prefs().setMarketCloseTime(fromNow(-60_000L));
        openTeam();

        assertEquals(View.VISIBLE, main.findViewById(R.id.relativeBarTeam).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.relativeBarDefault).getVisibility());
        assertEquals("Los Rápidos", text(main, R.id.txtTeamName));
        assertEquals("2.500.000", text(main, R.id.txtTeamMoney));
        assertEquals("A. Base", text(row(list(R.id.listPlayers), 0), R.id.txtName));
        assertEquals(main.getString(R.string.matchday_changes, 2, 2, 3), text(main, R.id.txtMatchdayChanges));
        assertEquals(View.GONE, row(list(R.id.listPlayers), 0).findViewById(R.id.btnSell).getVisibility());
        assertEquals(View.GONE, row(list(R.id.listPlayers), 3).findViewById(R.id.btnBuy).getVisibility());
        // 27.5 is journey 2's total, the current journey.
        assertEquals("27.5", text(main, R.id.txtTotalPoints));

        // Back swaps the list fragment in again and returns the bars to their default state.
        main.onBackPressed();
        waitRows(R.id.listTeams, 2);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameSection) instanceof TeamsListFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.relativeBarDefault).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.relativeBarTeam).getVisibility());
    }

    @Test
    public void playersWithNoJourneysYetShowInTheSquad() {
        // Every squad player is given an empty playerStats list.
        route("/api/basic/userteamplayer/8", 200, SQUAD.replace("{'pointsJourney':12}", ""));
        openTeam();
        assertEquals("N. Alero", text(row(list(R.id.listPlayers), 1), R.id.txtName));
        assertEquals("P. Pivot", text(row(list(R.id.listPlayers), 2), R.id.txtName));
    }

    @Test
    public void switchingSectionWithATeamOpenOpensItWithoutTheListUnderTheTeam() {
        openTeam();
        click(main, R.id.txtSectionMarket);
        // The market is ready once its fragment is in place and its list has rows.
        TestApi.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.frameSection) instanceof MarketFragment
                && list(R.id.listPlayers).getAdapter() != null && list(R.id.listPlayers).getAdapter().getItemCount() > 0);
        settle();

        // The teams list was fetched once, on opening, and switching section does not load it
        // again under the team.
        assertEquals(1, calls.stream().filter(c -> c.startsWith("GET /api/basic/userteam/competition/1")).count());
        assertEquals(View.VISIBLE, main.findViewById(R.id.relativeBarDefault).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.relativeBarTeam).getVisibility());
    }

    @Test
    public void soldPlayerLeavesTheNewMoneyInTheBarAndReloadsTheSquad() {
        openTeam();
        // The sale answer carries the new amount, 3500000.
        route("/api/basic/userteamplayerchange/do", 200, "{'idUserTeamPlayerChange':60,'amount':3500000}");

        row(list(R.id.listPlayers), 0).findViewById(R.id.btnSell).performClick();
        confirmDialog();

        waitText(main, R.id.txtTeamMoney, "3.500.000");
        assertTrue(calls.contains("POST /api/basic/userteamplayerchange/do {'idUserTeam':8,'idPlayer':1,'action':1}"));
        // The stored team holds the new amount as formatted text.
        assertEquals("3.500.000", new PersistenceController().getTeamPlayerRealmById(8).getAmount());
        // After the sale the squad is fetched a second time.
        TestApi.idleUntil(() -> calls.stream().filter(c -> c.startsWith("GET /api/basic/userteamplayer/8")).count() == 2);
    }

    @Test
    public void cancellingOneChangeAndThenAllUpdatesTheMoney() {
        openTeam();
        route("/api/basic/userteamplayerchange/cancel", 200, "{'amount':3300000}");
        route("/api/basic/userteamplayerchange/cancelAll/8", 200, "{'amount':4000000}");

        // Row 1 is N. Alero, the signing with change 55, so his cancel sends that id.
        row(list(R.id.listPlayers), 1).findViewById(R.id.btnCancel).performClick();
        waitText(main, R.id.txtTeamMoney, "3.300.000");
        assertTrue(calls.contains("PUT /api/basic/userteamplayerchange/cancel {'idUserTeamPlayerChange':55}"));

        // The bar's cancel button cancels every change after a confirmation; it is a GET with an
        // empty body, hence the trailing space in the recorded call.
        click(main, R.id.btnCancel);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitText(main, R.id.txtTeamMoney, "4.000.000");
        assertTrue(calls.contains("GET /api/basic/userteamplayerchange/cancelAll/8 "));
    }

    @Test
    public void pointsShowTheCurrentJourneyAnotherJourneyOnClickAndAPlayersDetails() {
        openTeam();
        showPoints();

        // Row 1 is journey 2, the current journey, so it starts selected.
        assertTrue(row(list(R.id.listJourneis), 1).isSelected());
        // Journey 2's pivots list has four entries, and the first is an empty slot because P.
        // Pivot has no points row in that journey.
        assertEquals(4, list(R.id.listPivots).getAdapter().getItemCount());
        assertEquals(main.getString(R.string.team_empty_slot), text(row(list(R.id.listPivots), 0), R.id.txtName));
        assertEquals("20.5", text(row(list(R.id.listBases), 0), R.id.txtPoints));
        assertEquals("Los Lentos", text(row(list(R.id.listStandings), 0), R.id.txtNameTeam));

        // Selecting journey 1 moves the selection, shows its total of 15 and puts P. Pivot first
        // among the pivots.
        row(list(R.id.listJourneis), 0).performClick();
        settle();
        assertEquals("Jornada 1", text(main, R.id.txtJourney));
        assertEquals("15", text(main, R.id.txtTotalPoints));
        assertTrue(row(list(R.id.listJourneis), 0).isSelected());
        assertFalse(row(list(R.id.listJourneis), 1).isSelected());
        assertEquals("P. Pivot", text(row(list(R.id.listPivots), 0), R.id.txtName));

        row(list(R.id.listPivots), 0).performClick();
        // Tapping P. Pivot opens the details of player 3.
        assertEquals(3, ((Player) opened(PlayerDetailsActivity.class).getSerializableExtra("PlayerObject")).getIdPlayer());
    }

    /**
     * The image also goes to the device's image store (content://media/external/images/media/1
     * under Robolectric's resolver), which is what the share intent carries.
     */
    @Test
    public void sharingAsksForStorageThenWritesThePointsImageAndSendsIt() {
        // Writes to this media URI are captured in `image`, so the test can check what was sent to
        // the image store.
        Uri stored = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(stored, image);
        openTeam();
        showPoints();

        click(main, R.id.txtShare);
        // Only the low 16 bits of the request code are compared, so any bits added above them when
        // the request passes through a fragment do not matter.
        int request = shadowOf(main).getLastRequestedPermission().requestCode;
        assertEquals(1013, request & 0xffff);
        // The permission is granted and the result is delivered by hand, since nothing in the test
        // answers the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(request, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        // Exactly one non-empty image is written under the "acb" folder of external storage.
        File[] images = new File(Environment.getExternalStorageDirectory(), "acb").listFiles();
        assertEquals(1, images.length);
        assertTrue(images[0].length() > 0);
        // The share intent is ACTION_SEND, carries the stored media URI as its stream, and that
        // stream received bytes.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(stored, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(image.size() > 0);
    }
}
