/*
 * Formats a date as day-month-year with 24-hour time, giving an empty string for null input or a
 * formatting failure.
 */
package com.brarevik.dialerfilter.uiutil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    private static SimpleDateFormat sdfone = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

    public static String formatDateForUser(Date inputDate){
        String OutputDate = "";
        if(inputDate == null)
        {
            return OutputDate;
        }
        try
        {
            // SimpleDateFormat is not thread-safe, so the shared static instance is locked while
            // it formats.
            synchronized (sdfone) { OutputDate = sdfone.format(inputDate); }
        } catch (Exception e) {
        }
        return OutputDate;
    }
}
