package com.iab.omid.library.startapp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Timestamps as texts and date parts, in the device's time zone.
 */
public class b_2 {

    /**
     * "2026-12-16 09:30:05.123", the form Tableau reads.
     */
    public static String a(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(millis);
    }

    /**
     * ISO 8601 with the zone offset, "2026-12-16T09:30:05.123+01:00".
     */
    public static String b(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(millis);
    }

    public static com.startapp.networkTest.utils.a.a c(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        com.startapp.networkTest.utils.a.a parts = new com.startapp.networkTest.utils.a.a();
        parts.a = calendar.get(Calendar.YEAR);
        parts.b = calendar.get(Calendar.MONTH) + 1;
        parts.c = calendar.get(Calendar.DAY_OF_MONTH);
        parts.d = calendar.get(Calendar.HOUR_OF_DAY);
        parts.e = calendar.get(Calendar.MINUTE);
        parts.f = calendar.get(Calendar.SECOND);
        parts.g = calendar.get(Calendar.MILLISECOND);
        return parts;
    }
}
