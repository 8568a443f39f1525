/*
 * Holds the network test's process-wide state: one Settings instance created eagerly and one
 * TimeSync created lazily on the first getTimeSync call.
 */
package com.startapp.networkTest;

import com.startapp.networkTest.e.TimeSync;

/**
 * The network test's settings and its one shared time sync.
 */
public class NetworkTest {
    private static final Settings settings = new Settings();
    private static TimeSync timeSync;

    public static Settings getSettings() {
        return settings;
    }

    /**
     * Synchronized so that concurrent first calls build only one TimeSync, whose constructor may
     * start an NTP query.
     */
    public static synchronized TimeSync getTimeSync() {
        if (timeSync == null) {
            timeSync = new TimeSync();
        }
        return timeSync;
    }

    public static class Settings {
        /**
         * Whether the time is synced over NTP.
         */
        public boolean isNtpSyncEnabled() {
            return true;
        }
    }
}
