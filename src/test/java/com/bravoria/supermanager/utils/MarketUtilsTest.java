/*
 * Checks that the market state and the time left are read from open and close times that are
 * written to the shared preferences relative to the current clock.
 */
package com.bravoria.supermanager.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * MarketUtils' open/closed answer and time left, from the market times stored in the preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketUtilsTest {

    private static final long HOUR = TimeUnit.HOURS.toMillis(1);

    private Context context;
    private SuperManagerPreferences smPref;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        smPref = SuperManagerPreferences.getInstance(context);
        // The preferences are one shared instance, so clearing them keeps an earlier test's times
        // out; the first assertion below relies on nothing being stored.
        SuperManagerPreferences.clear();
    }

    /**
     * Formats now plus the offset with the app's date pattern; a negative offset gives a past
     * time.
     */
    private static String fromNow(long millis) {
        return new SimpleDateFormat(GeneralUtils.DATE_FORMAT, Locale.US).format(new Date(System.currentTimeMillis() + millis));
    }

    @Test
    public void marketIsOpenOnlyBetweenOpenAndClose() {
        assertFalse(MarketUtils.isMarketOpened(context));

        smPref.setMarketOpenTime(fromNow(-HOUR));
        smPref.setMarketCloseTime(fromNow(HOUR));
        assertTrue(MarketUtils.isMarketOpened(context));

        // Open is still an hour ago but close is now half an hour ago, and a passed close means
        // closed.
        smPref.setMarketCloseTime(fromNow(-HOUR / 2));
        assertFalse(MarketUtils.isMarketOpened(context));

        smPref.setMarketOpenTime(fromNow(HOUR));
        smPref.setMarketCloseTime(fromNow(2 * HOUR));
        assertFalse(MarketUtils.isMarketOpened(context));
    }

    @Test
    public void timeLeftSplitsIntoDaysHoursAndMinutes() {
        // The close time is 2 days, 5 hours and 30.5 minutes ahead; the extra 30 seconds keep the
        // minute part at 30 while time passes before the reads.
        smPref.setMarketCloseTime(fromNow(TimeUnit.DAYS.toMillis(2) + 5 * HOUR + TimeUnit.SECONDS.toMillis(30 * 60 + 30)));

        assertEquals(2, MarketUtils.getDaysBeforeClose(context));
        assertEquals(5, MarketUtils.getHoursBeforeClose(context));
        assertEquals(30, MarketUtils.getMinutesBeforeClose(context));
    }
}
