/*
 * Keeps the latest NTP answer and the latest GPS fix, each as a reference time paired with the
 * elapsedRealtime reading at which it was taken. It derives the current time from whichever is
 * newer and falls back to the device clock. getTimeInfo and currentTimeMillis both use the shared
 * instance from NetworkTest.getTimeSync. Either one may start a background NTP query through
 * NtpSyncTask when no query has succeeded or the last success is more than 8 hours old.
 * NtpSyncTask writes the NTP fields on an executor thread, onGpsFix writes the GPS fields, and the
 * static getters read them.
 */
package com.startapp.networkTest.e;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;

import com.iab.omid.library.startapp.DateUtils;
import com.startapp.networkTest.NetworkTest;
import com.startapp.networkTest.data.TimeInfo;
import com.startapp.networkTest.enums.TimeSources;
import com.startapp.networkTest.threads.ThreadManager;
import com.startapp.networkTest.utils.a.DateParts;

import java.util.TimeZone;

/**
 * Current time comes from a GPS fix, an NTP query or the device clock, in that order of
 * preference.
 */
public class TimeSync {

    private static final String TAG = TimeSync.class.getSimpleName();
    private boolean ntpSyncRunning = false;
    /**
     * Holds the elapsedRealtime of the last failed query; it is 0 until a query fails.
     */
    private long ntpFailedAt;
    private boolean ntpSynced = false;
    private boolean gpsSynced = false;
    /**
     * Stays -1 until NTP succeeds, so any GPS fix compares as newer.
     */
    private long ntpSyncedAt = -1;
    private long ntpTimeAtSync = -1;
    private long gpsFixAt = -1;
    private long gpsTime = -1;
    private NtpClient ntpClient = new NtpClient();

    /**
     * Starts a query at once when NTP sync is enabled, so the first getTimeSync call triggers it.
     */
    public TimeSync() {
        if (NetworkTest.getSettings().isNtpSyncEnabled())
            startNtpSync();
    }

    private void startNtpSync() {
        // Below API 11 the default execute is used; otherwise the shared executor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new NtpSyncTask().execute();
        } else {
            // The shared executor has a single thread, so queued queries run one after another.
            new NtpSyncTask().executeOnExecutor(ThreadManager.getInstance().getExecutor());
        }
    }

    /**
     * Skips while a query is running and for 30 s after a failed one. ntpFailedAt starts at 0, so
     * the first retry needs 30 s of uptime.
     */
    private void requestNtpSync() {
        if (!NetworkTest.getSettings().isNtpSyncEnabled()) return;
        if (ntpSyncRunning) return;
        if (SystemClock.elapsedRealtime() - ntpFailedAt > 30000L) {
            startNtpSync();
        }
    }

    public static TimeInfo getTimeInfo() {
        TimeSync timeSync = NetworkTest.getTimeSync();
        TimeInfo info = new TimeInfo();
        // Counts as synced if either source has ever succeeded, however old that sync is.
        info.IsSynced = timeSync.ntpSynced || timeSync.gpsSynced;
        long now;
        // GPS wins only if its fix came after the last NTP sync; ntpSyncedAt stays -1 until NTP
        // succeeds.
        if (timeSync.gpsSynced && timeSync.gpsFixAt > timeSync.ntpSyncedAt) {
            // Reference time plus elapsed since it, e.g. 1,000,000 taken at elapsed 5,000, now
            // elapsed 8,000, gives 1,003,000. Wall-clock changes do not affect it.
            now = timeSync.gpsTime + (SystemClock.elapsedRealtime() - timeSync.gpsFixAt);
            // Positive when the device clock runs ahead.
            info.DeviceDriftMillis = System.currentTimeMillis() - now;
            // Gives the reference's age in ms, e.g. 3,000 in the example above.
            info.MillisSinceLastSync = now - timeSync.gpsTime;
            info.TimeSource = TimeSources.GPS;
            // 28,800,000 ms is 8 hours since the last NTP sync.
            if (SystemClock.elapsedRealtime() - timeSync.ntpSyncedAt > 28800000L) {
                timeSync.requestNtpSync();
            }
        } else if (timeSync.ntpSynced) {
            // Checked before now is computed. The query runs in the background, so this call still
            // uses the old reference.
            if (SystemClock.elapsedRealtime() - timeSync.ntpSyncedAt > 28800000L) {
                timeSync.requestNtpSync();
            }
            now = timeSync.ntpTimeAtSync + (SystemClock.elapsedRealtime() - timeSync.ntpSyncedAt);
            info.DeviceDriftMillis = System.currentTimeMillis() - now;
            info.MillisSinceLastSync = now - timeSync.ntpTimeAtSync;
            info.TimeSource = TimeSources.NTP;
        } else {
            // With no sync yet, every call asks for one; requestNtpSync's guards limit how often a
            // query actually starts.
            timeSync.requestNtpSync();
            now = System.currentTimeMillis();
            // DeviceDriftMillis and MillisSinceLastSync stay 0 on this path.
            info.TimeSource = TimeSources.Device;
        }
        info.TimestampTableau = DateUtils.toTableauTimestamp(now);
        info.TimestampDateTime = DateUtils.toIsoTimestamp(now);
        // Offset in hours, e.g. 19,800,000 ms gives 5.5.
        info.TimestampOffset = (float) TimeZone.getDefault().getOffset(now) / 1000 / 60 / 60;
        info.TimestampMillis = now;
        DateParts dateParts = DateUtils.toDateParts(now);
        info.year = dateParts.year;
        info.month = dateParts.month;
        info.day = dateParts.day;
        info.hour = dateParts.hour;
        info.minute = dateParts.minute;
        info.second = dateParts.second;
        info.millisecond = dateParts.millisecond;
        return info;
    }

    /**
     * Uses the same source choice and 8-hour refresh rule as getTimeInfo, but returns only the
     * millis.
     */
    public static long currentTimeMillis() {
        TimeSync timeSync = NetworkTest.getTimeSync();
        if (timeSync.gpsSynced && timeSync.gpsFixAt > timeSync.ntpSyncedAt) {
            if (SystemClock.elapsedRealtime() - timeSync.ntpSyncedAt > 28800000L) {
                timeSync.requestNtpSync();
            }
            return timeSync.gpsTime + (SystemClock.elapsedRealtime() - timeSync.gpsFixAt);
        } else if (timeSync.ntpSynced) {
            if (SystemClock.elapsedRealtime() - timeSync.ntpSyncedAt > 28800000L) {
                timeSync.requestNtpSync();
            }
            return timeSync.ntpTimeAtSync + (SystemClock.elapsedRealtime() - timeSync.ntpSyncedAt);
        } else {
            timeSync.requestNtpSync();
            return System.currentTimeMillis();
        }
    }

    /**
     * A fix replaces NTP as the source until the next NTP success, because selection compares
     * gpsFixAt with ntpSyncedAt.
     */
    public final void onGpsFix(Location location) {
        gpsTime = location.getTime();
        gpsFixAt = SystemClock.elapsedRealtime();
        gpsSynced = true;
    }

    /**
     * onPreExecute marks a query as running before it is queued, so requestNtpSync won't queue a
     * second one. onPostExecute clears the mark after doInBackground has finished on the executor.
     */
    final class NtpSyncTask extends AsyncTask {

        @Override
        protected final void onPreExecute() {
            ntpSyncRunning = true;
        }

        @Override
        protected final void onPostExecute(Object unused) {
            ntpSyncRunning = false;
        }

        @Override
        protected final Object doInBackground(Object[] voids) {
            return syncNtp();
        }

        private Void syncNtp() {
            try {
                // The exchange blocks for up to NtpClient's 5 s timeout, which is why it runs off
                // the calling thread.
                if (ntpClient.requestTime("0.de.pool.ntp.org")) {
                    // Read right after the reply, so the value is the corrected time at the reply
                    // plus a few ms.
                    long ntpTime = ntpClient.getNtpTime();
                    // accept only plausible timestamps
                    if (ntpTime > 1458564533202L && ntpTime < 3468524400000L) {
                        // Both are set together so ntpTimeAtSync plus time since ntpSyncedAt stays consistent.
                        ntpSyncedAt = SystemClock.elapsedRealtime();
                        ntpTimeAtSync = ntpTime;
                        ntpSynced = true;
                    }
                } else {
                    // Starts the 30 s retry backoff.
                    ntpFailedAt = SystemClock.elapsedRealtime();
                }
            } catch (Throwable ignored) {
            }
            return null;
        }
    }
}
