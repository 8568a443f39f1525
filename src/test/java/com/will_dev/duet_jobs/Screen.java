/*
 * Static helpers shared by the tests and the Start runner. session writes the same keys
 * MyApplication reads, so the next activity sees that user. waitFor polls a condition while
 * running the paused main looper. texts and dialogTexts flatten the visible, non-empty texts of a
 * view tree in child order, which puts a dialog's title before its message.
 */
package com.will_dev.duet_jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the start share: the stored session, waiting for answers on the main looper, and the texts
 * that a screen or dialog shows.
 */
public final class Screen {

    public static void session(String userId, boolean jobProvider) {
        // Mode 0 is MODE_PRIVATE. commit writes at once, so an activity built on the next line
        // already reads the session. Phone is left unset and reads empty.
        RuntimeEnvironment.getApplication().getSharedPreferences(MyApplication.PREFS, 0).edit()
                .putBoolean(MyApplication.IS_LOGIN, true)
                .putString(MyApplication.USER_ID, userId)
                .putBoolean(MyApplication.IS_JOB_PROVIDER, jobProvider)
                .putString(MyApplication.USER_NAME, "Sam Doe")
                .putString(MyApplication.USER_EMAIL, "sam@example.com")
                .commit();
    }

    /**
     * Runs the main looper until the condition holds, for at most 10 s.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds of 10 ms give the 10 s limit. Idling after each sleep runs whatever
        // background work has posted to the main looper.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more after the loop, so a condition that became true in the last round still
        // passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A GONE or INVISIBLE view hides its whole subtree, even children that are visible
        // themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // An EditText is a TextView, so typed field text is listed too; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts. Once it is dismissed the list is empty, which Start uses
        // to tell that a progress dialog has closed.
        return dialog == null || !dialog.isShowing() ? new ArrayList<>() : texts(dialog.getWindow().getDecorView());
    }
}
