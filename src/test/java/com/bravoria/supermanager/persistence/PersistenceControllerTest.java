/*
 * Each test builds a new PersistenceController and saves models that Gson parses from
 * single-quoted JSON literals. It checks query results by projecting the rows to one field and
 * comparing lists, so both the chosen rows and their order are asserted. The tests cover which
 * saves replace a whole table and which merge by id, how stat ids and amount strings are produced,
 * and which tables clearChangeCompetition empties.
 */
package com.bravoria.supermanager.persistence;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravoria.supermanager.models.LeagueUser;
import com.bravoria.supermanager.models.Match;
import com.bravoria.supermanager.models.New;
import com.bravoria.supermanager.models.Player;
import com.bravoria.supermanager.models.Team;
import com.bravoria.supermanager.models.TeamPlayer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * PersistenceController's filters, sorts and replace/merge saves over the in-memory Realm, fed with
 * models parsed from JSON as the server sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class PersistenceControllerTest {

    /**
     * Four position-1 players are spread over teams 10 and 20 and three licences, and one of them,
     * player 4, is priced at 0; player 5 has position 3, so it never appears in the position-1
     * queries.
     */
    private static final String PLAYERS = "["
            + "{'idPlayer':1,'shortName':'Abad','position':1,'license':'JFL','idTeam':10,'price':300000},"
            + "{'idPlayer':2,'shortName':'Cano','position':1,'license':'EXT','idTeam':10,'price':500000},"
            + "{'idPlayer':3,'shortName':'Bravo','position':1,'license':'EUR','idTeam':20,'price':400000},"
            + "{'idPlayer':4,'shortName':'Diaz','position':1,'license':'JFL','idTeam':20,'price':0},"
            + "{'idPlayer':5,'shortName':'Egea','position':3,'license':'JFL','idTeam':10,'price':900000}]";

    private PersistenceController controller;

    @Before
    public void setUp() {
        controller = new PersistenceController();
    }

    /**
     * Every ' becomes ", so the literals need no escaping but no value can contain an apostrophe;
     * the TypeToken builds the ArrayList<T> type that Gson needs at run time.
     */
    private static <T> ArrayList<T> parse(Class<T> type, String json) {
        return new Gson().fromJson(json.replace('\'', '"'), TypeToken.getParameterized(ArrayList.class, type).getType());
    }

    private static <T> List<Object> map(List<T> rows, Function<T, Object> field) {
        return rows.stream().map(field).collect(Collectors.toList());
    }

    @Test
    public void playersFilterByPositionLicenceTeamAndPriceAndSort() {
        controller.savePlayers(parse(Player.class, PLAYERS));

        // Sorting by price is descending (500000, 400000, 300000), and player 4 at price 0 is
        // absent here and from every filtered query below, whatever the sort or licence.
        assertEquals(asList(2, 3, 1), map(controller.getPlayersRealmFiltered(1, null, -1, "price"), PlayerRealm::getIdPlayer));
        // An empty licence array filters nothing, like null, and shortName sorts alphabetically:
        // Abad, Bravo, Cano.
        assertEquals(asList(1, 3, 2), map(controller.getPlayersRealmFiltered(1, new String[0], -1, "shortName"), PlayerRealm::getIdPlayer));
        assertEquals(asList(1, 3), map(controller.getPlayersRealmFiltered(1, new String[]{"JFL", "EUR"}, -1, ""), PlayerRealm::getIdPlayer));
        // A team id other than -1 narrows the rows to that team, in addition to the licence list.
        assertEquals(asList(1, 2), map(controller.getPlayersRealmFiltered(1, new String[]{"JFL", "EXT"}, 10, ""), PlayerRealm::getIdPlayer));
        assertEquals(singletonList(3), map(controller.getPlayersRealmFiltered(1, null, 20, "price"), PlayerRealm::getIdPlayer));
    }

    @Test
    public void playersNotOnMyTeamLeaveOutTheGivenIdsByPrice() {
        controller.savePlayers(parse(Player.class, PLAYERS));

        // Player 3 is left out by id and the rest keep the descending price order; the ascending
        // variant below returns 300000, 400000, 500000.
        assertEquals(asList(2, 1), map(controller.getPlayersRealmNotOnMyTeam(1, new Integer[]{3}), PlayerRealm::getIdPlayer));
        assertEquals(asList(1, 3, 2), map(controller.getPlayersRealmNotOnMyTeamAscending(1, null, -1, "", null), PlayerRealm::getIdPlayer));
    }

    @Test
    public void aStoredPlayerIsFoundAmongTheStoredPlayers() {
        controller.savePlayers(parse(Player.class, PLAYERS));

        // The lookup by id 3 must equal a row of the full list, which is at index 2 for this data.
        assertEquals(2, controller.getPlayersRealm().indexOf(controller.getPlayerRealmById(3)));
    }

    @Test
    public void saveNewsReplacesWhileAddNewsMerges() {
        // The second saveNews drops news 1 and overwrites news 2, so this save replaces the whole
        // table.
        controller.saveNews(parse(New.class, "[{'idNews':1,'title':'a'},{'idNews':2,'title':'b'}]"));
        controller.saveNews(parse(New.class, "[{'idNews':2,'title':'b2'},{'idNews':3,'title':'c'}]"));
        assertEquals(asList("b2", "c"), map(controller.getNewsRealm(), NewRealm::getTitle));

        // addNews updates news 3, appends news 4 and keeps news 2, merging by idNews.
        controller.addNews(parse(New.class, "[{'idNews':3,'title':'c2'},{'idNews':4,'title':'d'}]"));
        assertEquals(asList("b2", "c2", "d"), map(controller.getNewsRealm(), NewRealm::getTitle));
    }

    @Test
    public void playerStatsTakeSequentialIdsAndAreFoundByPlayer() {
        // Stat ids run on across all players in one save: player 7's three stats get 0 to 2, and
        // player 8's get 3 and 4. A stat with no pointsJourney reads -999.
        controller.savePlayerStats(parse(Player.class, "[{'idPlayer':7,'playerStats':[{'pointsJourney':10},{'pointsJourney':12},{}]},"
                + "{'idPlayer':8,'playerStats':[{'pointsJourney':5},{'pointsJourney':6}]}]"));

        assertEquals(asList(0, 1, 2), map(controller.getPlayerStatsRealmById(7), PlayerStatsRealm::getId));
        assertEquals(asList(10d, 12d, -999d), map(controller.getPlayerStatsRealmById(7), PlayerStatsRealm::getPointsJourney));
        assertEquals(asList(3, 4), map(controller.getPlayerStatsRealmById(8), PlayerStatsRealm::getId));

        // A second save clears every player's stats, not only those of the players sent, and
        // numbering starts again at 0.
        controller.savePlayerStats(parse(Player.class, "[{'idPlayer':8,'playerStats':[{'pointsJourney':5}]}]"));
        assertTrue(controller.getPlayerStatsRealmById(7).isEmpty());
        assertEquals(singletonList(0), map(controller.getPlayerStatsRealmById(8), PlayerStatsRealm::getId));
    }

    @Test
    public void userLeaguesAreKeyedByTheirLeague() {
        // League 5 appears twice and the later entry wins, so rows are keyed by league id and
        // league 5 keeps the name Amigos 2 and idUserLeague 51.
        controller.saveUserLeagues(parse(LeagueUser.class, "[{'league':{'idLeague':5,'name':'Amigos'},'idUserLeague':50},"
                + "{'league':{'idLeague':6,'name':'Trabajo'},'idUserLeague':60},"
                + "{'league':{'idLeague':5,'name':'Amigos 2'},'idUserLeague':51}]"));

        assertEquals(asList(5, 6), map(controller.getLeaguesUser(), LeagueRealm::getIdLeague));
        assertEquals("Amigos 2", controller.getLeagueUserById(5).getName());
        assertEquals(51, controller.getLeagueUserById(5).getIdUserLeague());
    }

    @Test
    public void userTeamsRankByPointsAndUpdateTheirAmount() {
        // Competition 3 ranks by totalPlayerPoints, highest first, so team 2 with 120 comes before
        // team 1 with 80, and team 3 belongs to competition 4. The amount 1500000 is stored as the
        // dot-grouped string 1.500.000.
        controller.saveTeamsPlayer(parse(TeamPlayer.class, "[{'idUserTeam':1,'idCompetition':3,'totalPlayerPoints':80,'amount':1500000},"
                + "{'idUserTeam':2,'idCompetition':3,'totalPlayerPoints':120},"
                + "{'idUserTeam':3,'idCompetition':4,'totalPlayerPoints':200}]"));

        assertEquals(asList(2, 1), map(controller.getTeamsPlayerByCompetition(3), TeamPlayerRealm::getIdUserTeam));
        assertEquals("1.500.000", controller.getTeamPlayerRealmById(1).getAmount());

        controller.updateTeamAmount("2.000.000", 1);
        // Updating an unknown id creates no row, as the null lookup below shows.
        controller.updateTeamAmount("2.000.000", 99);
        assertEquals("2.000.000", controller.getTeamPlayerRealmById(1).getAmount());
        assertNull(controller.getTeamPlayerRealmById(99));
    }

    @Test
    public void saveTeamsAndTeamsPlayerReplaceTheirOwnTableAndKeepTheNews() {
        controller.saveNews(parse(New.class, "[{'idNews':1,'title':'a'}]"));
        // Each saveTeams and saveTeamsPlayer replaces only its own table: teams 10 and 20 and team
        // players 1 and 2 are gone, while the news saved first stays.
        controller.saveTeams(parse(Team.class, "[{'idTeam':10},{'idTeam':20}]"));
        controller.saveTeams(parse(Team.class, "[{'idTeam':30}]"));
        controller.saveTeamsPlayer(parse(TeamPlayer.class, "[{'idUserTeam':1,'idCompetition':3},{'idUserTeam':2,'idCompetition':3}]"));
        controller.saveTeamsPlayer(parse(TeamPlayer.class, "[{'idUserTeam':4,'idCompetition':3}]"));

        assertEquals(singletonList(30), map(controller.getTeamsRealm(), TeamRealm::getIdTeam));
        assertEquals(singletonList(4), map(controller.getTeamsPlayerByCompetition(3), TeamPlayerRealm::getIdUserTeam));
        assertEquals(singletonList("a"), map(controller.getNewsRealm(), NewRealm::getTitle));
    }

    @Test
    public void clearChangeCompetitionKeepsTheNews() {
        controller.saveNews(parse(New.class, "[{'idNews':1,'title':'a'}]"));
        controller.savePlayers(parse(Player.class, PLAYERS));
        controller.saveTeams(parse(Team.class, "[{'idTeam':10}]"));
        controller.saveUserLeagues(parse(LeagueUser.class, "[{'league':{'idLeague':5}}]"));

        // Players, teams and user leagues are emptied, while the news survives.
        controller.clearChangeCompetition();

        assertTrue(controller.getPlayersRealm().isEmpty());
        assertTrue(controller.getTeamsRealm().isEmpty());
        assertTrue(controller.getLeaguesUser().isEmpty());
        assertEquals(singletonList("a"), map(controller.getNewsRealm(), NewRealm::getTitle));
    }

    @Test
    public void journeyMatchesComeEarliestFirst() {
        controller.saveJourneyMatches(parse(Match.class, "[{'idMatch':1,'idJourney':9,'datetimeStart':'2024-03-02 18:00:00'},"
                + "{'idMatch':2,'idJourney':9,'datetimeStart':'2024-03-01 20:30:00'},"
                + "{'idMatch':3,'idJourney':8,'datetimeStart':'2024-02-20 19:00:00'},"
                + "{'idMatch':4,'idJourney':9,'datetimeStart':'2024-03-01 12:00:00'}]"));

        // Only journey 9's matches are returned, sorted by datetimeStart ascending, so match 4
        // comes before match 2 on the same day and match 1 comes last.
        assertEquals(asList(4, 2, 1), map(controller.getJourneyMatches(9), MatchRealm::getIdMatch));
    }
}
