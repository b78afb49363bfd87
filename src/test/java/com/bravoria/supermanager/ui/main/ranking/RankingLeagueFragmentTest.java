/*
 * Robolectric tests for the "my leagues" tab. They feed the leagues request a JSON answer through
 * `answers` and wait until the list has the expected number of rows. They then check the order of
 * the rows, what is stored locally, the sponsor dialog, what happens when a refresh fails, and the
 * leave flow. The last test drives RankingLeaguesAdapter directly, rebinding one holder to
 * different leagues to make sure no views are left over from an earlier binding.
 */
package com.bravoria.supermanager.ui.main.ranking;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.TestApi;
import com.bravoria.supermanager.persistence.PersistenceController;
import com.bravoria.supermanager.ui.main.ranking.adapters.RankingLeaguesAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * My leagues (tab 1 of the leagues section): the list, the sponsor's dialog and leaving a league.
 */
public class RankingLeagueFragmentTest extends LeaguesTestBase {

    /**
     * The list is polled until it holds exactly count rows, so callers can read it without waiting
     * again.
     */
    private RecyclerView openLeagueList(int count) {
        openLeagues();
        RecyclerView leagues = list(RankingLeagueFragment.class, R.id.listLeagues);
        TestApi.idleUntil(() -> count(leagues) == count);
        return leagues;
    }

    @Test
    public void leaguesComeSponsoredFirstAreStoredAndKeptWhenTheRequestFails() {
        // The answer lists Amigos first, but the screen is expected to put Patrocinada first.
        answers.put(LEAGUES, "[" + league(10, "Amigos", true, "AMG123") + "," + league(11, "Patrocinada", false, "") + "]");
        RecyclerView leagues = openLeagueList(2);

        assertEquals(Arrays.asList("Patrocinada", "Amigos"), texts(leagues, R.id.txtLeague));
        // Both leagues from the answer end up in local storage.
        assertEquals(2, new PersistenceController().getLeaguesUser().size());
        // Tapping the Patrocinada row opens a dialog whose message is the sponsor text.
        row(leagues, 0).findViewById(R.id.relativeLeague).performClick();
        assertEquals(main.getString(R.string.league_sponsor_info), text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.txtMessage));

        // The next refresh gets an error answer; its message should appear as a toast while the
        // rows already shown stay.
        answers.put(LEAGUES, "400:[{'code':'LG002','message':'Servidor ocupado'}]");
        pull(tab(RankingLeagueFragment.class));
        TestApi.idleUntil(() -> "Servidor ocupado".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("Patrocinada", "Amigos"), texts(leagues, R.id.txtLeague));
    }

    @Test
    public void leavingAsksThenSendsAndTheListReloadsWithoutTheLeague() {
        answers.put(LEAGUES, "[" + league(10, "Amigos", true, "AMG123") + "," + league(20, "Oficina", true, "OFI456") + "]");
        RecyclerView leagues = openLeagueList(2);

        // The points icon opens a menu; pick(1) takes its second item, which leads to the
        // confirmation dialog.
        row(leagues, 0).findViewById(R.id.imgPoints).performClick();
        pick(1);
        AlertDialog confirm = dialog();
        // The answer is changed before confirming, so the reload after leaving returns only
        // Oficina.
        answers.put(LEAGUES, "[" + league(20, "Oficina", true, "OFI456") + "]");
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        TestApi.idleUntil(() -> count(leagues) == 1);
        // Exactly one PUT exit request is sent, with this membership body.
        assertEquals(1, callsTo("PUT /api/basic/userleague/exit {'idUserLeague':100}"));
        assertEquals(main.getString(R.string.leave_league_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Oficina"), texts(leagues, R.id.txtLeague));
    }

    @Test
    public void aRowBoundAgainShowsOnlyWhatItsNewLeagueHas() {
        // These two users are spliced into Patrocinada by replacing its empty users list, so it is
        // the only league here with members.
        String twoUsers = "'users':[{'idUser':8,'nameProfile':'luis'},{'idUser':9,'nameProfile':'eva'}]";
        answers.put(LEAGUES, "[" + league(10, "Amigos", true, "AMG123") + "," + league(11, "Patrocinada", false, "").replace("'users':[]", twoUsers)
                + "," + league(12, "Abierta", false, "") + "]");
        RecyclerView leagues = openLeagueList(3);
        RankingLeaguesAdapter adapter = (RankingLeaguesAdapter) leagues.getAdapter();
        // Names are read back from the adapter because its order differs from the answer's.
        List<String> names = IntStream.range(0, 3).mapToObj(i -> adapter.getItem(i).getName()).collect(Collectors.toList());
        // One holder of view type 0 is created and reused for every bind below.
        RankingLeaguesAdapter.RankingLeagueItemHolder holder = adapter.createViewHolder(leagues, 0);

        // Binding the same holder to Patrocinada, then Amigos, then Abierta shows whether views
        // set by an earlier league carry over.
        adapter.bindViewHolder(holder, names.indexOf("Patrocinada"));
        adapter.bindViewHolder(holder, names.indexOf("Amigos"));
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.relativeTeamAndPosition).getVisibility());
        adapter.bindViewHolder(holder, names.indexOf("Abierta"));
        // After Abierta, only the first player image may show; the second and third, set visible
        // earlier for Patrocinada's two users, must be gone.
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE),
                Arrays.asList(R.id.imgLeague, R.id.relativeImages, R.id.txtNames, R.id.imgPlayerFirst, R.id.imgPlayerSecond, R.id.imgPlayerThird)
                        .stream().map(id -> holder.itemView.findViewById(id).getVisibility()).collect(Collectors.toList()));
    }
}
