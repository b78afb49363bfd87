/*
 * Keeps the app's local Realm cache of news, players, player stats, activity, teams, user teams,
 * leagues, journeys and matches. It turns incoming model objects into their Realm counterparts and
 * hands live query results back to callers. One Realm instance, opened in the constructor, is
 * shared by every method, so a controller belongs to the thread that created it. Save methods
 * empty their class and rebuild it inside one transaction, while the add and update methods merge
 * into existing rows by primary key. Reads return RealmResults or managed objects that stay tied
 * to that instance.
 */
package com.bravoria.supermanager.persistence;

import android.content.Context;

import com.bravoria.supermanager.models.Activity;
import com.bravoria.supermanager.models.Journey;
import com.bravoria.supermanager.models.LeagueUser;
import com.bravoria.supermanager.models.Match;
import com.bravoria.supermanager.models.New;
import com.bravoria.supermanager.models.Player;
import com.bravoria.supermanager.models.PlayerStats;
import com.bravoria.supermanager.models.Team;
import com.bravoria.supermanager.models.TeamPlayer;
import com.bravoria.supermanager.utils.SuperManagerPreferences;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.exceptions.RealmMigrationNeededException;

import java.util.ArrayList;
import java.util.List;

public class PersistenceController {
    /**
     * Each write begins and commits its own transaction on this instance, so no method may be
     * called while a transaction is already open on it, because Realm rejects a nested
     * beginTransaction.
     */
    private Realm mRealm;
    /**
     * Primary key source for PlayerStatsRealm rows, reset to 0 by savePlayerStats and advanced
     * once per stored stat.
     */
    private int temporalId = 1;

    public PersistenceController() {
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder().build();

        try {
            mRealm = Realm.getInstance(realmConfiguration);

        } catch (RealmMigrationNeededException e) {
            // Realm refuses to open a file whose stored schema no longer matches the model
            // classes, so the file is deleted and reopened empty; all cached data is lost and must
            // be downloaded again.
            Realm.deleteRealm(realmConfiguration);
            mRealm = Realm.getInstance(realmConfiguration);
        }
    }


    public void clearUserInformationAll(Context context) {
        SuperManagerPreferences.getInstance(context); //Se borrar las preferencias
        SuperManagerPreferences.clear();
        // deleteAll removes every Realm class, news included, whereas clearChangeCompetition keeps
        // news.
        mRealm.beginTransaction();
        mRealm.deleteAll();
        mRealm.commitTransaction();
    }
    /**
     * Drops every cached class except NewRealm, all inside one transaction, so a failure before
     * commit leaves nothing half-deleted once the transaction is cancelled.
     */
    public void clearChangeCompetition() {
        mRealm.beginTransaction();
        mRealm.where(PlayerRealm.class).findAll().deleteAllFromRealm();
        mRealm.where(PlayerStatsRealm.class).findAll().deleteAllFromRealm();
        mRealm.where(ActivityRealm.class).findAll().deleteAllFromRealm();
        mRealm.where(TeamRealm.class).findAll().deleteAllFromRealm();
        mRealm.where(TeamPlayerRealm.class).findAll().deleteAllFromRealm();

        mRealm.where(LeagueRealm.class).findAll().deleteAllFromRealm();
        mRealm.where(JourneyRealm.class).findAll().deleteAllFromRealm();
        mRealm.where(MatchRealm.class).findAll().deleteAllFromRealm();
        mRealm.commitTransaction();
    }


    /////** News **//////
    public RealmResults<NewRealm> getNewsRealm() {
        return mRealm.where(NewRealm.class).findAll();
    }

    /**
     * findFirst gives null when no cached news has this id.
     */
    public NewRealm getNewRealmById(int idNews){
        return mRealm.where(NewRealm.class)
                .equalTo("idNews", idNews)
                .findFirst();
    }

    /**
     * Replaces the news table with the given list. Because the table is emptied first, the lookup
     * can only find rows created earlier in this same loop. A repeated idNews therefore overwrites
     * the earlier row instead of failing on a duplicate primary key. For example, ids 5, 7, 5
     * leave two rows, with id 5 holding the later entry's data.
     */
    public void saveNews(ArrayList<New> news) {
        mRealm.beginTransaction();
        mRealm.where(NewRealm.class).findAll().deleteAllFromRealm();

        NewRealm newRealm;

        for (New mnew : news) {

            newRealm = mRealm.where(NewRealm.class)
                    .equalTo("idNews", mnew.getIdNews())
                    .findFirst();

            if (newRealm == null)
                newRealm = mRealm.createObject(NewRealm.class, mnew.getIdNews());
            
            // The object from the lookup or from createObject is already managed, so loadInfo
            // writes into the store inside the open transaction.
            newRealm.loadInfo(mnew);
            mRealm.copyToRealm(newRealm);
        }
        mRealm.commitTransaction();
    }

    /**
     * Merges without clearing first. Rows whose idNews matches are refreshed in place, new ids get
     * fresh rows, and cached news missing from the list is kept.
     */
    public void addNews(ArrayList<New> news) {
        mRealm.beginTransaction();

        NewRealm newRealm;

        for (New mnew : news) {

            newRealm = mRealm.where(NewRealm.class)
                    .equalTo("idNews", mnew.getIdNews())
                    .findFirst();

            if (newRealm == null)
                newRealm = mRealm.createObject(NewRealm.class, mnew.getIdNews());
            
            newRealm.loadInfo(mnew);
            mRealm.copyToRealm(newRealm);
        }
        mRealm.commitTransaction();
    }

    /////** Players **//////
    public RealmResults<PlayerRealm> getPlayersRealm() {
        return mRealm.where(PlayerRealm.class).findAll();
    }

    /**
     * Returns null when the player is not cached.
     */
    public PlayerRealm getPlayerRealmById(int idPlayer){
        return mRealm.where(PlayerRealm.class)
                .equalTo("idPlayer", idPlayer)
                .findFirst();
    }

    /**
     * All conditions sit in one group joined by and. License and team filters apply only when
     * given, and players priced at zero are always excluded.
     */
    public RealmResults<PlayerRealm> getPlayersRealmFiltered(int position, String license[], int idTeam, String type){
        RealmQuery<PlayerRealm> query = mRealm.where(PlayerRealm.class);

        query.beginGroup()
                .equalTo("position", position);
        // A null or empty license array means no license filter at all.
        if (license != null && license.length>0) {
                query.and().in("license", license);
        }
        // -1 is the sentinel for any team.
        if (idTeam != -1)
            query.and().equalTo("idTeam", idTeam);

        query.and().not().equalTo("price", 0d);        //Queremos que solo aparezcan los jugadores con precio no 0

        query.endGroup();

        // type must not be null. "price" sorts most expensive first, "shortName" sorts
        // alphabetically, and any other value keeps Realm's default order.
        if (type.equals("price"))
            return query.sort(type, Sort.DESCENDING).findAll();
        else if (type.equals("shortName"))
            return query.sort(type, Sort.ASCENDING).findAll();
        else
            return query.findAll();
    }

    /**
     * idPlayers holds the ids to exclude; null or empty excludes none. Results come most expensive
     * first.
     */
    public RealmResults<PlayerRealm> getPlayersRealmNotOnMyTeam(int position, Integer[] idPlayers){
        RealmQuery<PlayerRealm> query = mRealm.where(PlayerRealm.class);

        query.beginGroup()
                .equalTo("position", position);
        if (idPlayers != null && idPlayers.length>0) {
            query.and().not().in("idPlayer", idPlayers);
        }
        query.and().not().equalTo("price", 0d);//Queremos que solo aparezcan los jugadores con precio no 0
        query.endGroup();
        return query.sort("price", Sort.DESCENDING).findAll();
    }

    /**
     * Applies the same position, exclusion and non-zero price filter as
     * getPlayersRealmNotOnMyTeam, but orders cheapest first.
     */
    public RealmResults<PlayerRealm> getPlayersRealmNotOnMyTeamAscending(int position, String license[], int idTeam, String type, Integer[] idPlayers){
        RealmQuery<PlayerRealm> query = mRealm.where(PlayerRealm.class);

        query.beginGroup()
                .equalTo("position", position);
        if (idPlayers != null && idPlayers.length>0) {
            query.and().not().in("idPlayer", idPlayers);
        }
        query.and().not().equalTo("price", 0d);//Queremos que solo aparezcan los jugadores con precio no 0
        query.endGroup();
        return query.sort("price", Sort.ASCENDING).findAll();
    }

    /**
     * Rebuilds the player table. As with saveNews, the lookup only matches ids already created in
     * this loop, so a repeated idPlayer overwrites instead of breaking the primary key.
     */
    public void savePlayers(ArrayList<Player> players) {
        mRealm.beginTransaction();
        mRealm.where(PlayerRealm.class).findAll().deleteAllFromRealm();

        PlayerRealm playerRealm;

        for (Player player : players) {
            playerRealm = mRealm.where(PlayerRealm.class)
                    .equalTo("idPlayer", player.getIdPlayer())
                    .findFirst();

            if (playerRealm == null)
                playerRealm = mRealm.createObject(PlayerRealm.class, player.getIdPlayer());

            playerRealm.loadInfo(player);
            mRealm.copyToRealm(playerRealm);
        }
        mRealm.commitTransaction();
    }

    /////** Players Stats **//////
    public void savePlayerStats(ArrayList<Player> players) {

        // Keys restart at 0 on each save, which is possible because the whole PlayerStatsRealm
        // table is cleared in the same transaction.
        temporalId = 0;
        mRealm.beginTransaction();
        mRealm.where(PlayerStatsRealm.class).findAll().deleteAllFromRealm();
        PlayerStatsRealm playerStatsRealm;

        for (Player player : players){
            List<PlayerStats> playerStats = player.getPlayerStats();
            for (PlayerStats playerStat : playerStats){
                // Stamps the owning player's id onto each stat before it is loaded.
                // getPlayerStatsRealmById later filters on playerId.
                playerStat.setPlayerId(player.getIdPlayer());
                // Every key is new within this transaction, so this lookup finds nothing and a row
                // is created. For example, two players with 3 and 2 stats produce keys 0 to 4, and
                // temporalId ends at 5.
                playerStatsRealm = mRealm.where(PlayerStatsRealm.class)
                        .equalTo("id", temporalId)
                        .findFirst();
                if (playerStatsRealm == null) {
                    playerStatsRealm = mRealm.createObject(PlayerStatsRealm.class, temporalId);
                }
                playerStatsRealm.loadInfo(playerStat);
                mRealm.copyToRealm(playerStatsRealm);
                temporalId++;
            }

        }
        mRealm.commitTransaction();
    }

    /**
     * Returns every stats row for the player, or an empty result when none are cached.
     */
    public RealmResults<PlayerStatsRealm> getPlayerStatsRealmById(int idPlayer){
        return mRealm.where(PlayerStatsRealm.class)
                .equalTo("playerId", idPlayer)
                .findAll();
    }

    /////** Activity **//////
    public void saveActivity(ArrayList<Activity> activity) {
        // Rebuilds the activity table, keyed by idActivity; a repeated id in the list overwrites
        // the earlier entry.
        mRealm.beginTransaction();
        mRealm.where(ActivityRealm.class).findAll().deleteAllFromRealm();

        ActivityRealm activityRealm;

        for (Activity act : activity) {
            activityRealm = mRealm.where(ActivityRealm.class)
                    .equalTo("idActivity", act.getIdActivity())
                    .findFirst();
            if (activityRealm == null)
                activityRealm = mRealm.createObject(ActivityRealm.class, act.getIdActivity());
            activityRealm.loadInfo(act);
            mRealm.copyToRealm(activityRealm);
        }
        mRealm.commitTransaction();
    }

    /**
     * Merges into the existing activity table by idActivity, keeping cached entries that are
     * absent from the list.
     */
    public void addActivity(ArrayList<Activity> activities) {
        mRealm.beginTransaction();
        ActivityRealm activityRealm;

        for (Activity act : activities) {
            activityRealm = mRealm.where(ActivityRealm.class)
                    .equalTo("idActivity", act.getIdActivity())
                    .findFirst();
            if (activityRealm == null)
                activityRealm = mRealm.createObject(ActivityRealm.class, act.getIdActivity());
            activityRealm.loadInfo(act);
            mRealm.copyToRealm(activityRealm);
        }
        mRealm.commitTransaction();
    }

    public RealmResults<ActivityRealm> getActivityRealm() {
        return mRealm.where(ActivityRealm.class).findAll();
    }

    /////** Teams **//////
    public RealmResults<TeamRealm> getTeamsRealm() {
        return mRealm.where(TeamRealm.class).findAll();
    }

    /**
     * Caps the result at limit rows, taken in Realm's default order.
     */
    public RealmResults<TeamRealm> getTeamsRealmLimited(int limit) {
        RealmQuery<TeamRealm> query = mRealm.where(TeamRealm.class);
        return  query.limit(limit).findAll();
    }

    public TeamRealm getTeamRealmById(int idTeam){
        // -1 means no team, and the method returns null without querying.
        if (idTeam == -1){
            return null;
        } else {
            return mRealm.where(TeamRealm.class)
                    .equalTo("idTeam", idTeam)
                    .findFirst();
        }
    }

    /**
     * Rebuilds the team table keyed by idTeam; repeated ids overwrite rather than duplicate.
     */
    public void saveTeams(ArrayList<Team> teams) {
        mRealm.beginTransaction();
        mRealm.where(TeamRealm.class).findAll().deleteAllFromRealm();

        TeamRealm teamRealm;

        for (Team team : teams) {
            teamRealm = mRealm.where(TeamRealm.class)
                    .equalTo("idTeam", team.getIdTeam())
                    .findFirst();

            if (teamRealm == null)
                teamRealm = mRealm.createObject(TeamRealm.class, team.getIdTeam());

            teamRealm.loadInfo(team);
            mRealm.copyToRealm(teamRealm);
        }
        mRealm.commitTransaction();
    }

    /////** TeamsPlayer **//////
    public void saveTeamsPlayer(ArrayList<TeamPlayer> teamPlayer) {
        // User teams are keyed by idUserTeam, the same key that getTeamPlayerRealmById and
        // updateTeamAmount look up.
        mRealm.beginTransaction();
        mRealm.where(TeamPlayerRealm.class).findAll().deleteAllFromRealm();

        TeamPlayerRealm teamRealm;

        for (TeamPlayer team : teamPlayer) {
            teamRealm = mRealm.where(TeamPlayerRealm.class)
                    .equalTo("idUserTeam", team.getIdUserTeam())
                    .findFirst();

            if (teamRealm == null)
                teamRealm = mRealm.createObject(TeamPlayerRealm.class, team.getIdUserTeam());

            teamRealm.loadInfo(team);
            mRealm.copyToRealm(teamRealm);
        }
        mRealm.commitTransaction();
    }

    public TeamPlayerRealm getTeamPlayerRealmById(int idTeamPlayer){
        return mRealm.where(TeamPlayerRealm.class)
                .equalTo("idUserTeam", idTeamPlayer)
                .findFirst();
    }

    /**
     * Does nothing when the user team is not cached. Otherwise the managed object is changed only
     * between begin and commit, since Realm allows writes only inside a transaction.
     */
    public void updateTeamAmount(String amount, int idUserTeam) {
        TeamPlayerRealm team = mRealm.where(TeamPlayerRealm.class)
                .equalTo("idUserTeam", idUserTeam)
                .findFirst();
        if (team != null) {
            mRealm.beginTransaction();
            team.setAmount(amount);
            mRealm.copyToRealmOrUpdate(team);
            mRealm.commitTransaction();
        }
    }

    /**
     * Unlike getTeamsPlayerByCompetition, the results are not sorted.
     */
    public RealmResults<TeamPlayerRealm> getTeamsPlayerByLeague(int idCompetition) {
        return mRealm.where(TeamPlayerRealm.class)
                .equalTo("idCompetition", idCompetition)
                .findAll();
    }

    /**
     * Orders the competition's user teams by totalPlayerPoints, highest first, which gives a
     * ranking.
     */
    public RealmResults<TeamPlayerRealm> getTeamsPlayerByCompetition(int idCompetition) {
        return mRealm.where(TeamPlayerRealm.class)
                .equalTo("idCompetition", idCompetition)
                .sort("totalPlayerPoints", Sort.DESCENDING)
                .findAll();
    }

    /////** Leagues user Realm **/////
    public void saveUserLeagues(ArrayList<LeagueUser> leagueUsers) {
        // Rebuilds the league table keyed by the nested league's id, so each LeagueUser must carry
        // a non-null league. Two entries for the same league collapse into one row holding the
        // later data.
        mRealm.beginTransaction();
        mRealm.where(LeagueRealm.class).findAll().deleteAllFromRealm();

        LeagueRealm leagueRealm;

        for (LeagueUser leagueUser : leagueUsers) {
            leagueRealm = mRealm.where(LeagueRealm.class)
                    .equalTo("idLeague", leagueUser.getLeague().getIdLeague())
                    .findFirst();

            if (leagueRealm == null)
                leagueRealm = mRealm.createObject(LeagueRealm.class, leagueUser.getLeague().getIdLeague());

            leagueRealm.loadInfo(leagueUser);
            mRealm.copyToRealm(leagueRealm);
        }
        mRealm.commitTransaction();
    }

    /**
     * Merges a single league without clearing the others. It returns the managed row, which is
     * only usable on this controller's thread.
     */
    public LeagueRealm saveUserLeague(LeagueUser leagueUser) {
        mRealm.beginTransaction();

        LeagueRealm leagueRealm;

        leagueRealm = mRealm.where(LeagueRealm.class)
                .equalTo("idLeague", leagueUser.getLeague().getIdLeague())
                .findFirst();

        if (leagueRealm == null)
            leagueRealm = mRealm.createObject(LeagueRealm.class, leagueUser.getLeague().getIdLeague());

        leagueRealm.loadInfo(leagueUser);
        mRealm.copyToRealm(leagueRealm);

        mRealm.commitTransaction();

        return leagueRealm;
    }

    public RealmResults<LeagueRealm> getLeaguesUser() {
        return mRealm.where(LeagueRealm.class).findAll();
    }

    /**
     * Returns null when the league is not cached.
     */
    public LeagueRealm getLeagueUserById(int idLeague){
        return mRealm.where(LeagueRealm.class)
                .equalTo("idLeague", idLeague)
                .findFirst();
    }

    /////** Journey **/////
    public void saveJourneys(ArrayList<Journey> journeys) {
        // Rebuilds the journey table keyed by idJourney; repeated ids overwrite.
        mRealm.beginTransaction();
        mRealm.where(JourneyRealm.class).findAll().deleteAllFromRealm();

        JourneyRealm journeyRealm;

        for (Journey journey : journeys) {

            journeyRealm = mRealm.where(JourneyRealm.class)
                    .equalTo("idJourney", journey.getIdJourney())
                    .findFirst();

            if (journeyRealm == null)
                journeyRealm = mRealm.createObject(JourneyRealm.class, journey.getIdJourney());

            journeyRealm.loadInfo(journey);
            mRealm.copyToRealm(journeyRealm);
        }
        mRealm.commitTransaction();
    }

    public RealmResults<JourneyRealm> getJourneys() {
        return mRealm.where(JourneyRealm.class).findAll();
    }

    /**
     * Clears every MatchRealm row, not only those of one journey, so matches stored by an earlier
     * call are dropped before these are written.
     */
    public void saveJourneyMatches(ArrayList<Match> matches) {
        mRealm.beginTransaction();
        mRealm.where(MatchRealm.class).findAll().deleteAllFromRealm();

        MatchRealm matchRealm;

        for (Match match : matches) {
            matchRealm = mRealm.where(MatchRealm.class)
                    .equalTo("idMatch", match.getIdMatch())
                    .findFirst();

            if (matchRealm == null)
                matchRealm = mRealm.createObject(MatchRealm.class, match.getIdMatch());
            
            matchRealm.loadInfo(match);
            mRealm.copyToRealm(matchRealm);

        }
        mRealm.commitTransaction();
    }

    /**
     * Filters on idJourney and orders by datetimeStart, earliest match first.
     */
    public RealmResults<MatchRealm> getJourneyMatches(int idJourney) {
        return mRealm.where(MatchRealm.class)
                .equalTo("idJourney", idJourney)
                .sort("datetimeStart", Sort.ASCENDING)
                .findAll();
    }
}
