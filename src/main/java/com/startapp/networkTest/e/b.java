package com.startapp.networkTest.e;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;

import com.iab.omid.library.startapp.b_2;
import com.startapp.networkTest.c_2;
import com.startapp.networkTest.data.TimeInfo;
import com.startapp.networkTest.enums.TimeSources;
import com.startapp.networkTest.threads.e;

import java.util.TimeZone;

/**
 * Current time comes from a GPS fix, an NTP query or the device clock, in that order of
 * preference.
 */
public class b {

    private static final String a = b.class.getSimpleName();
    private boolean b_3 = false;
    private long e_3;
    private boolean c = false;
    private boolean d = false;
    private long f = -1;
    private long g = -1;
    private long h = -1;
    private long i = -1;
    private com.startapp.networkTest.e.a j = new com.startapp.networkTest.e.a();

    public b() {
        if (c_2.d().w())
            d();
    }

    private void d() {
        // Below API 11 the default execute is used; otherwise the shared executor.
        if (Build.VERSION.SDK_INT < 11) {
            new a().execute();
        } else {
            new a().executeOnExecutor(e.a().b());
        }
    }

    /**
     * Skips while a query is running and for 30 s after a failed one. e_3 starts at 0, so the
     * first retry needs 30 s of uptime.
     */
    private void e() {
        if (!c_2.d().w()) return;
        if (b_3) return;
        if (SystemClock.elapsedRealtime() - e_3 > 30000L) {
            d();
        }
    }

    public static TimeInfo a() {
        b timeSync = c_2.b();
        TimeInfo info = new TimeInfo();
        info.IsSynced = timeSync.c || timeSync.d;
        long now;
        // GPS wins only if its fix came after the last NTP sync; f stays -1 until NTP succeeds.
        if (timeSync.d && timeSync.h > timeSync.f) {
            // Reference time plus elapsed since it, e.g. 1,000,000 taken at elapsed 5,000, now
            // elapsed 8,000, gives 1,003,000. Wall-clock changes do not affect it.
            now = timeSync.i + (SystemClock.elapsedRealtime() - timeSync.h);
            // Positive when the device clock runs ahead.
            info.DeviceDriftMillis = System.currentTimeMillis() - now;
            info.MillisSinceLastSync = now - timeSync.i;
            info.TimeSource = TimeSources.GPS;
            // 28,800,000 ms is 8 hours since the last NTP sync.
            if (SystemClock.elapsedRealtime() - timeSync.f > 28800000L) {
                timeSync.e();
            }
        } else if (timeSync.c) {
            if (SystemClock.elapsedRealtime() - timeSync.f > 28800000L) {
                timeSync.e();
            }
            now = timeSync.g + (SystemClock.elapsedRealtime() - timeSync.f);
            info.DeviceDriftMillis = System.currentTimeMillis() - now;
            info.MillisSinceLastSync = now - timeSync.g;
            info.TimeSource = TimeSources.NTP;
        } else {
            timeSync.e();
            now = System.currentTimeMillis();
            info.TimeSource = TimeSources.Device;
        }
        info.TimestampTableau = b_2.a(now);
        info.TimestampDateTime = b_2.b(now);
        // Offset in hours, e.g. 19,800,000 ms gives 5.5.
        info.TimestampOffset = (float) TimeZone.getDefault().getOffset(now) / 1000 / 60 / 60;
        info.TimestampMillis = now;
        com.startapp.networkTest.utils.a.a dateParts = b_2.c(now);
        info.year = dateParts.a;
        info.month = dateParts.b;
        info.day = dateParts.c;
        info.hour = dateParts.d;
        info.minute = dateParts.e;
        info.second = dateParts.f;
        info.millisecond = dateParts.g;
        return info;
    }

    public static long b() {
        b timeSync = c_2.b();
        if (timeSync.d && timeSync.h > timeSync.f) {
            if (SystemClock.elapsedRealtime() - timeSync.f > 28800000L) {
                timeSync.e();
            }
            return timeSync.i + (SystemClock.elapsedRealtime() - timeSync.h);
        } else if (timeSync.c) {
            if (SystemClock.elapsedRealtime() - timeSync.f > 28800000L) {
                timeSync.e();
            }
            return timeSync.g + (SystemClock.elapsedRealtime() - timeSync.f);
        } else {
            timeSync.e();
            return System.currentTimeMillis();
        }
    }

    public final void a(Location location) {
        i = location.getTime();
        h = SystemClock.elapsedRealtime();
        d = true;
    }

    final class a extends AsyncTask {

        @Override
        protected final void onPreExecute() {
            b_3 = true;
        }

        @Override
        protected final void onPostExecute(Object unused) {
            b_3 = false;
        }

        @Override
        protected final Object doInBackground(Object[] voids) {
            return a();
        }

        private Void a() {
            try {
                if (j.a("0.de.pool.ntp.org")) {
                    long ntpTime = j.a();
                    // accept only plausible timestamps
                    if (ntpTime > 1458564533202L && ntpTime < 3468524400000L) {
                        // f and g are set together so g plus time since f stays consistent.
                        f = SystemClock.elapsedRealtime();
                        g = ntpTime;
                        c = true;
                    }
                } else {
                    // Starts the 30 s retry backoff.
                    e_3 = SystemClock.elapsedRealtime();
                }
            } catch (Throwable ignored) {
            }
            return null;
        }
    }
}
