package com.startapp.networkTest.utils.a;

/**
 * The parts of a date: year, month (1 to 12), day, hour, minute, second and millisecond.
 */
public class a {
    public int a, b, c, d, e, f, g;
}
