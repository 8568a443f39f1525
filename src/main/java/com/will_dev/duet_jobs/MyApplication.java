/*
 * Exposes the stored session through one instance that onCreate keeps in a static field. Each
 * getter reads its key from the private "duet_jobs" file on every call, so a value committed
 * later, as the tests do, is seen at once. With nothing stored, flags read false and strings read
 * empty.
 */
package com.will_dev.duet_jobs;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * Holds the signed-in user's session, which the sign-in screens store in the "duet_jobs" preferences.
 */
public class MyApplication extends Application {
    public static final String PREFS = "duet_jobs";
    public static final String IS_LOGIN = "is_login";
    public static final String USER_ID = "user_id";
    public static final String IS_JOB_PROVIDER = "is_job_provider";
    public static final String USER_NAME = "user_name";
    public static final String USER_EMAIL = "user_email";
    public static final String USER_PHONE = "user_phone";

    private static MyApplication mInstance;
    private SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getInstance returns null and preferences is unset, so any getter called
        // before Application.onCreate throws NullPointerException.
        mInstance = this;
        preferences = getSharedPreferences(PREFS, MODE_PRIVATE);
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public boolean getIsLogin() {
        return preferences.getBoolean(IS_LOGIN, false);
    }

    public String getLoggedInUserId() {
        return preferences.getString(USER_ID, "");
    }

    public boolean getIsJobProvider() {
        return preferences.getBoolean(IS_JOB_PROVIDER, false);
    }

    public String getUserName() {
        return preferences.getString(USER_NAME, "");
    }

    public String getUserEmail() {
        return preferences.getString(USER_EMAIL, "");
    }

    public String getUserPhone() {
        return preferences.getString(USER_PHONE, "");
    }
}
