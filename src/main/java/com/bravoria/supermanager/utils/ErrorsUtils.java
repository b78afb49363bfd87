package com.bravoria.supermanager.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.models.Error;

import java.util.ArrayList;

/**
 * Turns the error list the API returns into the message a screen shows.
 */
public class ErrorsUtils {

    /**
     * Only the first error counts. A known code gives the app's own text; an unknown one gives the
     * server's message, or the general error when the server sent none.
     */
    public static String getErrorByCode(ArrayList<Error> errors, Context context) {
        if (errors == null || errors.isEmpty()) {
            return context.getString(R.string.error_general);
        }

        Error error = errors.get(0);
        if ("USRLG001".equals(error.getCode())) {
            return context.getString(R.string.error_usrlg001);
        } else if (!TextUtils.isEmpty(error.getMessage())) {
            return error.getMessage();
        }
        return context.getString(R.string.error_general);
    }
}
