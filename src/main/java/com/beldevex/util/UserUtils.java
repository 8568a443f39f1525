/*
 * Returns the logged-in user's id from the application singleton, or an empty string when logged
 * out.
 */
package com.beldevex.util;

import com.will_dev.duet_jobs.MyApplication;

public class UserUtils {
    public static String getUserId() {
        // The login flag is checked first, so a logged-out session never returns the stored id.
        return MyApplication.getInstance().getIsLogin() ?
                MyApplication.getInstance().getLoggedInUserId() : "";
    }
}
