/*
 * A plain holder that DateUtils.toDateParts fills from a Calendar in local time.
 */
package com.startapp.networkTest.utils.a;

/**
 * The parts of a date: year, month (1 to 12), day, hour, minute, second and millisecond.
 */
public class DateParts {
    public int year, month, day, hour, minute, second, millisecond;
}
