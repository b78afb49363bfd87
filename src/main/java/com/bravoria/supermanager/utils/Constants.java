/*
 * Shared constants: a splash delay value, keys for Intent extras, result strings, the default
 * competition id, web addresses, bar section indexes and request codes for started activities.
 * Keys and codes work only in pairs, since a sender and a receiver must use the same constant.
 * TermsActivity does this when it reads EXTRA_REGISTER_REQUEST and passes EXTRA_EMAIL.
 */
package com.bravoria.supermanager.utils;

public class Constants {

    //TIME
    public static final int TIME_SPLASH = 500;

    //EXTRAS
    public static final String EXTRA_EMAIL = "Email";
    public static final String EXTRA_REGISTER_REQUEST = "RegisterRequest";
    public static final String EXTRA_FROM_SPLASH = "FromSplash";
    public static final String EXTRA_LEAGUE = "League";
    public static final String EXTRA_NEW = "New";
    public static final String EXTRA_PLAYER = "Player";
    public static final String EXTRA_TEAM = "Team";
    public static final String EXTRA_EDIT = "Edit";
    public static final String EXTRA_LEAGUE_JOIN = "LeagueJoin";
    public static final String EXTRA_LOCATION = "Location";
    public static final String EXTRA_FILTER = "Filter";
    public static final String EXTRA_COMPETITION = "Competition";
    public static final String EXTRA_PLAYERS_POSITION = "PlayersPosition";
    public static final String EXTRA_TRADE_RESULT = "TradeResult";
    public static final String EXTRA_FROM_CREATE = "FromCreate";
    /**
     * Has the same value as EXTRA_LEAGUE, so an Intent can hold only one of the two at a time.
     */
    public static final String EXTRA_LEAGUE_CREATE = "League";
    public static final String EXTRA_PLAYER_ID = "PlayerId";
    public static final String EXTRA_PLAYER_OBJECT = "PlayerObject";
    public static final String EXTRA_LEAGUE_ID = "LeagueId";
    public static final String EXTRA_ACTUAL_PLAYERS_NUMBER = "ActualPlayersNumber";
    public static final String EXTRA_NATIONAL_NUMBER = "NationalNumber";
    public static final String EXTRA_EXTRACOMMUNITY_NUMBER = "ExtraCommunityNumber";

    //CONST
    public static final String RESULT_GO_LOGIN = "Go Login";
    public static final String RESULT_GO_REGISTER = "Go Register";
    public static final int DEFAULT_COMPETITION_ID = 1;

    //URLS
    public static final String URL_PRIVACITY = "https://www.league-site.example/index/politica";
    public static final String URL_TERMS_CONDITIONS = "https://www.league-site.example/articulo/ver/153956";
    public static final String URL_GAME_RULES = "https://game.league-site.example/#/rules";
    public static final String URL_BANNER = "https://www.sponsor-site.example/";

    //CONSTS BAR
    public static final int SECTION_BAR_DEFAULT = 0;
    public static final int SECTION_BAR_TEAM = 1;
    public static final int SECTION_BAR_LEAGUE = 2;

    //ACTIVITY RESULTS
    public static final int ACTION_LOGIN_GOOGLE = 1000;
    public static final int ACTION_LOGIN = 1001;
    public static final int ACTION_REGISTER = 1002;
    public static final int ACTION_SELECT_TEAM = 1003;
    public static final int ACTION_SELECT_LOCATION = 1004;
    public static final int ACTION_IMAGE_REQUEST = 1005;
    public static final int ACTION_LOGOUT = 1006;
    public static final int ACTION_SELECT_TEAM_FILTER = 1007;
    public static final int ACTION_CREATE_LEAGUE = 1008;
    public static final int ACTION_CREATE_TEAM = 1009;
    public static final int ACTION_TRADE_PLAYER = 1010;
    public static final int ACTION_JOIN_COMPETITION = 1011;
    public static final int ACTION_JOIN_LEAGUE = 1012;
    public static final int ACTION_SHARE_IMAGE = 1013;

}
