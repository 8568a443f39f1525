/*
 * Names the clock a TimeInfo's time came from, as chosen by TimeSync.
 */
package com.startapp.networkTest.enums;

public enum TimeSources {
    GPS, NTP, Device
}
