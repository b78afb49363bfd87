package com.bravoria.supermanager.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.SuperManagerApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Small helpers shared by the screens: dates, validation, keyboard, sizes and bitmaps.
 */
public class GeneralUtils {

    /**
     * Format of the dates the server sends and of the dates the app stores in its preferences.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final int MIN_PASSWORD_LENGTH = 6;

    /**
     * Parses a date in DATE_FORMAT, or returns null when it is missing or in another format.
     */
    public static Date parseDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Says how long ago the date was ("Hace 5 min"); a week or more shows the day itself. A date
     * that can't be read is shown as it came.
     */
    public static String getRelativeTime(String date) {
        Date time = parseDate(date);
        if (time == null) {
            return date;
        }
        Context context = SuperManagerApp.getInstance();
        long elapsed = Math.max(0, System.currentTimeMillis() - time.getTime());
        long minutes = TimeUnit.MILLISECONDS.toMinutes(elapsed);
        long hours = TimeUnit.MILLISECONDS.toHours(elapsed);
        long days = TimeUnit.MILLISECONDS.toDays(elapsed);
        if (minutes < 1) {
            return context.getString(R.string.time_now);
        } else if (hours < 1) {
            return context.getString(R.string.time_minutes_ago, minutes);
        } else if (days < 1) {
            return context.getString(R.string.time_hours_ago, hours);
        } else if (days == 1) {
            return context.getString(R.string.time_yesterday);
        } else if (days < 7) {
            return context.getString(R.string.time_days_ago, days);
        }
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(time);
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A password needs at least MIN_PASSWORD_LENGTH characters, none of them spaces.
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= MIN_PASSWORD_LENGTH && !password.contains(" ");
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Draws the view, at its laid-out size, into a new bitmap.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Shows a ranking position as an ordinal ("3º"); 0, no position yet, shows "-".
     */
    public static String convertPosition(int position) {
        return position > 0 ? position + "º" : "-";
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
    }

    /**
     * The market's players are loaded again once a day: true when the date, from getCurrentDate,
     * is from another day or can't be read.
     */
    public static boolean needRenewMarket(String loadedDate) {
        Date loaded = parseDate(loadedDate);
        if (loaded == null) {
            return true;
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return !day.format(loaded).equals(day.format(new Date()));
    }
}
