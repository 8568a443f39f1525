/*
 * A plain result object filled by TimeSync.getTimeInfo. It holds the sync flag and source, the
 * drift and the age of the sync, and the same instant as millis, two texts, a zone offset in hours
 * and date parts.
 */
package com.startapp.networkTest.data;

import com.startapp.networkTest.enums.TimeSources;

/**
 * The time now, where it came from and how far the device clock is off.
 */
public class TimeInfo {
    public boolean IsSynced;
    public TimeSources TimeSource = TimeSources.Device;
    public long DeviceDriftMillis;
    public long MillisSinceLastSync;
    public long TimestampMillis;
    public String TimestampTableau = "";
    public String TimestampDateTime = "";
    public float TimestampOffset;
    public int year, month, day, hour, minute, second, millisecond;
}
