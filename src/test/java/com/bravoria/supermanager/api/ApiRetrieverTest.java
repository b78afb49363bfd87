/*
 * Checks how ApiRetriever sorts server answers into its success, failed and error callbacks, and
 * how it sends and refreshes the bearer token. Each test enqueues MockWebServer responses in the
 * order the calls will use them and makes a static ApiRetriever call. It then idles the main
 * looper until a callback has set the shared outcome string, which must be reset to null before
 * every further call.
 */
package com.bravoria.supermanager.api;

import static com.bravoria.supermanager.TestApi.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bravoria.supermanager.SuperManagerApp;
import com.bravoria.supermanager.TestApi;
import com.bravoria.supermanager.api.responses.RankingResponse;
import com.bravoria.supermanager.api.responses.StatusApiResponse;
import com.bravoria.supermanager.models.Error;
import com.bravoria.supermanager.persistence.LeagueRealm;
import com.bravoria.supermanager.utils.SuperManagerPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ApiRetrieverTest {

    private MockWebServer server;
    /**
     * Null means no callback has run yet; each callback writes a label such as "ok", "failed" or
     * "error" that the assertions compare.
     */
    private String outcome;

    @Before
    public void setUp() throws IOException {
        server = TestApi.start();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /**
     * The failed branch reads only the first error's code, so failure bodies here must be a
     * non-empty JSON array.
     */
    private final ApiRetriever.CheckApiStatusCallback statusCallback = new ApiRetriever.CheckApiStatusCallback() {
        @Override
        public void onCheckApiStatusSuccessfully(StatusApiResponse status) {
            outcome = "ok " + status.getCode() + " " + status.getMessage();
        }

        @Override
        public void onCheckApiStatusFailed(ArrayList<Error> errors) {
            outcome = "failed " + errors.get(0).getCode();
        }

        @Override
        public void onCheckApiStatusError() {
            outcome = "error";
        }
    };

    private String checkStatus() {
        outcome = null;
        ApiRetriever.doCheckApiStatus(statusCallback);
        TestApi.idleUntil(() -> outcome != null);
        return outcome;
    }

    @Test
    public void statusCodesSplitIntoSuccessFailedAndError() throws IOException {
        // There are six answers for six calls. A 200 is a success whatever code its body holds. A
        // 400 or 500 with an error array is a failure. An empty 503, a 302 and a 500 with an HTML
        // body all end in the error branch.
        server.enqueue(json(200, "{\"code\":201,\"message\":\"Mantenimiento\"}"));
        server.enqueue(json(400, "[{\"code\":\"USRLG001\",\"message\":\"Ya inscrito\"}]"));
        server.enqueue(json(500, "[{\"code\":\"GEN001\",\"message\":\"Fallo\"}]"));
        server.enqueue(json(503, ""));
        server.enqueue(json(302, ""));
        server.enqueue(json(500, "<html><body>Error interno</body></html>"));

        assertEquals("ok 201 Mantenimiento", checkStatus());
        assertEquals("failed USRLG001", checkStatus());
        assertEquals("failed GEN001", checkStatus());
        assertEquals("error", checkStatus());
        assertEquals("error", checkStatus());
        assertEquals("error", checkStatus());

        // With the server down the request cannot connect, which also lands in the error branch.
        server.shutdown();
        assertEquals("error", checkStatus());
    }

    @Test
    public void rankingTakesTheFirstPageAndAnEmptyListOrNoBodyIsAnError() {
        // The first answer is a list of two pages, and only the first page, with its one all
        // entry, reaches the callback; an empty list and a 204 without a body both count as
        // errors.
        server.enqueue(json(200, "[{\"user\":[],\"all\":[{\"nameTeam\":\"Primero\"}]},{\"all\":[]}]"));
        server.enqueue(json(200, "[]"));
        server.enqueue(json(204, ""));
        // A one-element array lets the anonymous callback store the result in a local that stays
        // effectively final.
        final RankingResponse[] ranking = new RankingResponse[1];
        ApiRetriever.GetRankingCallback callback = new ApiRetriever.GetRankingCallback() {
            @Override
            public void onGetRankingSuccessfully(RankingResponse rankingResponse) {
                ranking[0] = rankingResponse;
                outcome = "ok";
            }

            @Override
            public void onGetRankingFailed(ArrayList<Error> errors) {
                outcome = "failed";
            }

            @Override
            public void onGetRankingError() {
                outcome = "error";
            }
        };

        ApiRetriever.getRanking(1, 0, 0, null, false, null, 1, callback);
        TestApi.idleUntil(() -> outcome != null);
        assertEquals("ok", outcome);
        assertEquals(1, ranking[0].getAll().size());

        outcome = null;
        ApiRetriever.getRanking(1, 0, 0, null, false, null, 2, callback);
        TestApi.idleUntil(() -> outcome != null);
        assertEquals("error", outcome);

        outcome = null;
        ApiRetriever.getRanking(1, 0, 0, null, false, null, 3, callback);
        TestApi.idleUntil(() -> outcome != null);
        assertEquals("error", outcome);
    }

    @Test
    public void leagueRankingWithNoBodyIsAnError() {
        server.enqueue(json(204, ""));

        ApiRetriever.getRankingTeamsLeague(1, 0, 0, null, new LeagueRealm(), 1, new ApiRetriever.GetRankingTeamsLeagueCallback() {
            @Override
            public void onGetRankingTeamsLeagueSuccessfully(RankingResponse rankingResponse) {
                outcome = "ok";
            }

            @Override
            public void onGetRankingTeamsLeagueFailed(ArrayList<Error> errors) {
                outcome = "failed";
            }

            @Override
            public void onGetRankingTeamsLeagueError() {
                outcome = "error";
            }
        });
        TestApi.idleUntil(() -> outcome != null);

        assertEquals("error", outcome);
    }

    @Test
    public void requestsCarryTheStoredBearerToken() throws InterruptedException {
        // The token stored in preferences goes out as "Bearer " followed by the token.
        SuperManagerApp.getInstance().getPreferences().setToken("token-1");
        server.enqueue(json(200, "{\"code\":200}"));

        checkStatus();

        assertEquals("Bearer token-1", server.takeRequest().getHeader("Authorization"));
    }

    @Test
    public void unauthorizedRefreshesTheTokenAndRetries() throws InterruptedException {
        SuperManagerPreferences smPref = SuperManagerApp.getInstance().getPreferences();
        smPref.setToken("expired");
        smPref.setRefreshToken("refresh-1");
        // There are three answers in order: a 401 for the first try, the refresh reply with new
        // tokens, and the reply to the retried status call.
        server.enqueue(json(401, ""));
        server.enqueue(json(200, "{\"access_token\":\"fresh\",\"refresh_token\":\"refresh-2\"}"));
        server.enqueue(json(200, "{\"code\":200,\"message\":\"ok\"}"));

        assertEquals("ok 200 ok", checkStatus());

        // takeRequest returns requests in arrival order, so these checks show the refresh happens
        // between the failed call and the retried one.
        assertEquals("Bearer expired", server.takeRequest().getHeader("Authorization"));
        RecordedRequest refresh = server.takeRequest();
        assertEquals("/oauth/V2/open/refresh", refresh.getPath());
        assertEquals(true, refresh.getBody().readUtf8().contains("refresh-1"));
        assertEquals("Bearer fresh", server.takeRequest().getHeader("Authorization"));
        assertEquals("fresh", smPref.getToken());
        assertEquals("refresh-2", smPref.getRefreshToken());
        // No fourth request arrives within 100 ms, so the 401 leads to exactly one refresh and one
        // retry.
        assertNull(server.takeRequest(100, java.util.concurrent.TimeUnit.MILLISECONDS));
    }
}
