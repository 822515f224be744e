/*
 * Turns a past date into a relative English phrase by bucketing the elapsed milliseconds. Future
 * or non-positive times give null.
 */
package com.brarevik.dialerfilter.uiutil;

import java.util.Date;

public class TimeAgo {
    /**
     * All constants fit in int; the largest, a day, is 86,400,000 ms.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    public static String getTimeAgo(Date dateObj) {
        long time = dateObj.getTime();
        // values below this are treated as seconds and converted to milliseconds
        if (time < 1000000000000L) {
            time *= 1000;
        }

        long now = System.currentTimeMillis();
        if (time > now || time <= 0) {
            return null;
        }

        final long diff = now - time;
        // Buckets use integer division. For example, 49 minutes gives "49 minutes ago", 50 to 89
        // minutes give "1 hour ago", 3h20m gives "3 hours ago", 24 to 47 hours give "yesterday",
        // and 50 hours give "2 days ago".
        if (diff < MINUTE_MILLIS) {
            return "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "1 minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 90 * MINUTE_MILLIS) {
            return "1 hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + " hours ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "yesterday";
        } else {
            return diff / DAY_MILLIS + " days ago";
        }
    }
}
