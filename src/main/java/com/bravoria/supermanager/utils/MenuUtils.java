package com.bravoria.supermanager.utils;

/**
 * This class only contains constants that can be used around the project to identify
 * menu items.
 */
public class MenuUtils {

    public static final int MENU_HOME = 0;
    public static final int MENU_TEAMS = 1;
    public static final int MENU_LEAGUES = 2;
    public static final int MENU_MATCHES = 3;
    public static final int MENU_MARKET = 4;
    public static final int MENU_NOTICES = 5;
    public static final int MENU_CONFIGURATION = 6;
    public static final int MENU_HELP = 7;

}
