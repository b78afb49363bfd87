package com.bravoria.supermanager.ui.main.ranking;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.TestApi;
import com.bravoria.supermanager.models.Competition;
import com.bravoria.supermanager.models.User;
import com.bravoria.supermanager.persistence.PersistenceController;
import com.bravoria.supermanager.ui.ScreenTestBase;
import com.bravoria.supermanager.ui.main.MainActivity;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The leagues section's tests: competition 1 and the user "ana" stored, the API answered by whole
 * path, else by path without its query, else "[]" ("400:" before a body answers 400). Each request
 * is kept in calls as "METHOD path body" with " written as '.
 */
public abstract class LeaguesTestBase extends ScreenTestBase {

    protected static final String STANDING = "/api/basic/userteam/standing/1?";
    protected static final String LEAGUES = "/api/basic/userleague/competition/1";

    protected final Map<String, String> answers = new ConcurrentHashMap<>();
    protected final List<String> calls = new CopyOnWriteArrayList<>();
    protected MainActivity main;

    @Before
    public void setUpLeagues() {
        new PersistenceController().clearUserInformationAll(RuntimeEnvironment.getApplication());
        prefs().setCompetition(parse("{'idCompetition':1,'name':'Liga'}", Competition.class));
        prefs().saveUserProfile(parse("{'idUser':7,'nameProfile':'ana'}", User.class));
        answers.put(STANDING + "category=1&type=1&community=false&_page=1", ranking("[]", teams(1, 2)));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                calls.add(request.getMethod() + " " + path + " " + request.getBody().readUtf8().replace('"', '\''));
                String body = answers.getOrDefault(path, answers.getOrDefault(path.replaceAll("\\?.*", ""), "[]"));
                int code = body.startsWith("400:") ? 400 : 200;
                return TestApi.json(code, body.replaceFirst("^400:", "").replace('\'', '"'));
            }
        });
    }

    /** Teams first..last: "Equipo n" of "user n" with 100 - n points and n * 1000 €; team 3 is ana's. */
    protected static String teams(int first, int last) {
        StringBuilder json = new StringBuilder("[");
        for (int n = first; n <= last; n++) {
            json.append(n > first ? "," : "").append("{'idUserTeam':").append(n).append(",'nameTeam':'Equipo ").append(n)
                    .append("','username':'").append(n == 3 ? "ana" : "user " + n).append("','totalPlayerPoints':").append(100 - n)
                    .append(",'position':").append(n).append(",'brokerValor':").append(n * 1000).append("}");
        }
        return json.append("]").toString();
    }

    protected static String ranking(String user, String all) {
        return "[{'user':" + user + ",'all':" + all + "}]";
    }

    /** A LeagueUser; private leagues are joined with the user's team "Equipo 3", others are not. */
    protected static String league(int id, String name, boolean isPrivate, String code) {
        return "{'league':{'idLeague':" + id + ",'name':'" + name + "','isPrivate':" + isPrivate + ",'isSponsor':" + !isPrivate
                + ",'code':'" + code + "','maxUserTeam':2},'idUserLeague':" + (id * 10) + ",'totalTeams':4,'teamPosition':2,"
                + "'teams':" + (isPrivate ? "['Equipo 3']" : "[]") + ",'users':[],'isUserJoined':" + isPrivate + "}";
    }

    /**
     * The home with the leagues section chosen from the section bar (once the news section it opens
     * on has its answer), when the general ranking shows.
     */
    protected void openLeagues() {
        main = start(MainActivity.class, null);
        waitCalls("GET /api/basic/news", 1);
        click(main, R.id.txtSectionLeagues);
        TestApi.idleUntil(() -> tab(RankingGeneralFragment.class) != null && list(RankingGeneralFragment.class, R.id.listAllTeams).getAdapter() != null);
        settle();
    }

    /** The view of the ranking's tab of the given class (null while the section is not shown). */
    protected View tab(Class<? extends Fragment> type) {
        Fragment section = main.getSupportFragmentManager().findFragmentById(R.id.frameSection);
        if (!(section instanceof RankingFragment)) {
            return null;
        }
        for (Fragment fragment : section.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }

    protected RecyclerView list(Class<? extends Fragment> type, int id) {
        return tab(type).findViewById(id);
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    protected static List<String> texts(RecyclerView list, int id) {
        settle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), id));
        }
        return texts;
    }

    protected int callsTo(String start) {
        return (int) calls.stream().filter(call -> call.startsWith(start)).count();
    }

    /** Waits until the given number of requests starting with start have arrived and been answered. */
    protected void waitCalls(String start, int number) {
        TestApi.idleUntil(() -> callsTo(start) >= number);
        drain();
    }

    protected static void scrollToBottom(View root) {
        settle();
        NestedScrollView scroll = root.findViewById(R.id.scroll);
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight() - scroll.getHeight());
    }

    /** Pulls the list down from its top. */
    protected static void pull(View root) {
        if (root.findViewById(R.id.scroll) != null) {
            root.findViewById(R.id.scroll).scrollTo(0, 0);
            settle();
        }
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(root.findViewById(R.id.swipeRefresh), "mListener");
        listener.onRefresh();
    }

    protected static AlertDialog dialog() {
        TestApi.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Picks an item of the latest list dialog, which then closes. */
    protected static void pick(int item) {
        AlertDialog dialog = dialog();
        shadowOf(dialog).clickOnItem(item);
        dialog.dismiss();
    }
}
