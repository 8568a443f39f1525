/*
 * Turns epoch milliseconds into two text forms and a DateParts breakdown, all in the default time
 * zone. Each method creates its own formatter or Calendar, so calls from different threads share
 * no SimpleDateFormat state.
 */
package com.iab.omid.library.startapp;

import com.startapp.networkTest.utils.a.DateParts;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Timestamps as texts and date parts, in the device's time zone.
 */
public class DateUtils {

    /**
     * "2026-12-16 09:30:05.123", the form Tableau reads.
     */
    public static String toTableauTimestamp(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(millis);
    }

    /**
     * ISO 8601 with the zone offset, "2026-12-16T09:30:05.123+01:00".
     */
    public static String toIsoTimestamp(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(millis);
    }

    public static DateParts toDateParts(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        DateParts parts = new DateParts();
        parts.year = calendar.get(Calendar.YEAR);
        // Calendar counts months from 0, so 1 is added to keep DateParts months in 1 to 12, e.g.
        // December gives 11 + 1 = 12.
        parts.month = calendar.get(Calendar.MONTH) + 1;
        parts.day = calendar.get(Calendar.DAY_OF_MONTH);
        // HOUR_OF_DAY gives 0 to 23, not the 12-hour HOUR.
        parts.hour = calendar.get(Calendar.HOUR_OF_DAY);
        parts.minute = calendar.get(Calendar.MINUTE);
        parts.second = calendar.get(Calendar.SECOND);
        parts.millisecond = calendar.get(Calendar.MILLISECOND);
        return parts;
    }
}
