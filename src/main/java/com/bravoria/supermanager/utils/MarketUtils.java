package com.bravoria.supermanager.utils;

import android.content.Context;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Market state from the open and close times stored in SuperManagerPreferences, both in
 * GeneralUtils.DATE_FORMAT.
 */
public class MarketUtils {

    /**
     * Open from the open time until the close time. Missing times mean closed.
     */
    public static boolean isMarketOpened(Context context) {
        SuperManagerPreferences smPref = SuperManagerPreferences.getInstance(context);
        Date open = GeneralUtils.parseDate(smPref.getMarketOpenTime());
        Date close = GeneralUtils.parseDate(smPref.getMarketCloseTime());
        Date now = new Date();
        return open != null && close != null && !now.before(open) && now.before(close);
    }

    public static int getDaysBeforeClose(Context context) {
        return (int) TimeUnit.MILLISECONDS.toDays(getTimeBeforeClose(context));
    }

    /**
     * Hours left after the whole days.
     */
    public static int getHoursBeforeClose(Context context) {
        return (int) (TimeUnit.MILLISECONDS.toHours(getTimeBeforeClose(context)) % 24);
    }

    /**
     * Minutes left after the whole hours.
     */
    public static int getMinutesBeforeClose(Context context) {
        return (int) (TimeUnit.MILLISECONDS.toMinutes(getTimeBeforeClose(context)) % 60);
    }

    private static long getTimeBeforeClose(Context context) {
        Date close = GeneralUtils.parseDate(SuperManagerPreferences.getInstance(context).getMarketCloseTime());
        return close == null ? 0 : Math.max(0, close.getTime() - System.currentTimeMillis());
    }
}
