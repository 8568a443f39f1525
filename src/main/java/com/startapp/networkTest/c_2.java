package com.startapp.networkTest;

import com.startapp.networkTest.e.b;

/**
 * The network test's settings and its one shared time sync.
 */
public class c_2 {
    private static final a settings = new a();
    private static b timeSync;

    public static a d() {
        return settings;
    }

    public static synchronized b b() {
        if (timeSync == null) {
            timeSync = new b();
        }
        return timeSync;
    }

    public static class a {
        /**
         * Whether the time is synced over NTP.
         */
        public boolean w() {
            return true;
        }
    }
}
