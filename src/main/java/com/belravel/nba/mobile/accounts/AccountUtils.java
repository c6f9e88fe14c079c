/*
 * Helpers for auth session data kept as string timestamps. printAuthData logs a token's presence
 * and its expiration as a readable date when DLog.LOGGING is on; isSessionValid checks for a
 * non-empty token and an expiration later than now; absoluteExpiration turns a relative lifetime
 * into an absolute timestamp in the same unit it was given.
 */
package com.belravel.nba.mobile.accounts;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AccountUtils {

    public static void printAuthData (String tag, String access_token, String expiration, boolean seconds) {

        if (DLog.LOGGING) {
            DLog.v("YCAuth", "Printing " + tag + " auth data:\n" + "Access token: " + (access_token == null ? "null" : "<hidden>"));

            // An empty, unparsable or zero expiration all log "Invalid".
            if (expiration == null || expiration.length() == 0) {
                DLog.v("YCAuth", "Expiration: Invalid");
                return;
            }

            long expire = 0;

            try {
                expire = Long.parseLong(expiration);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (expire != 0) {
                // Example: "90" with seconds true becomes 90000 ms before it is turned into a
                // Date.
                if (seconds) {
                    expire *= 1000;
                }

                Date date = new Date();
                String date_string = "";
                String time_string = "";
                date.setTime(expire);
                // If formatting fails, the date and time parts stay blank and the raw milliseconds
                // are still logged.
                try {
                    date_string = DateFormatter.formatDate(date, true);
                    time_string = DateFormatter.formatTime(date, true);
                } catch (ParseException e) {
                }

                DLog.v("YCAuth", "Expiration: " + expire + " " + date_string + " " + time_string);
            } else {
                DLog.v("YCAuth", "Expiration: Invalid");
            }
        }
    }

    public static boolean isSessionValid (String access_token, String expiration_date) {
        boolean valid = false;
        long exp_date = 0;

        if (access_token == null || access_token.length() == 0
                || expiration_date == null || expiration_date.length() == 0) {
            return false;
        }

        try {
            // An unparsable expiration leaves exp_date at 0, the epoch, which is before now, so
            // the session is reported invalid.
            exp_date = Long.parseLong(expiration_date);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Both calendars use GMT, but after compares instants, so the zone does not change the
        // result.
        Calendar nowGMT = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        Calendar expiration = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        expiration.setTime(new Date(exp_date));

        if (access_token != null && expiration.after(nowGMT)) {
            valid = true;
        }

        return valid;
    }

    /**
     * Example: "3600" in seconds becomes 3600000 ms, is added to the current time in ms, then
     * divided by 1000 to give an absolute time in seconds. Unparsable input returns "".
     */
    public static String absoluteExpiration (String relative, boolean provided_in_millis) {
        long rel = 0;
        try {
            rel = Long.parseLong(relative);
            if (!provided_in_millis) {
                rel = rel * 1000;
            }
        } catch (NumberFormatException e ) {
            e.printStackTrace();
            return "";
        }

        long abs = rel + System.currentTimeMillis();

        if (!provided_in_millis) {
            abs = abs / 1000;
        }

        return String.valueOf(abs);
    }
}
