/*
 * A runner that prints a screen rather than asserting on it. It writes a session unless "none" is
 * asked for, launches MainActivity and follows the provider handover if one was started. For a
 * seeker with a job id, it fills in the form and presses Apply. It then waits until the server has
 * seen the expected request and no progress dialog shows, and prints the activity's title, every
 * visible text and the dialog's texts.
 */
package com.will_dev.duet_jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.beldevex.util.Constant;
import com.beldevex.util.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.ApiServer;

/**
 * Starts the app under Robolectric, as the README shows, against the API server stand-in, and prints the screen.
 * -Dsession=seeker|provider|none picks the stored session; a seeker with -Djob=<id> applies for that job.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer(0, "stubs/api-data.json");
        Constant.API_URL = server.url();
        String session = System.getProperty("session", "seeker");
        if (!session.equals("none")) {
            // Only "provider" sets the provider flag; any other value but "none" gives a seeker
            // with user id 7.
            Screen.session("7", session.equals("provider"));
        }
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent handedOver = shadowOf(activity).getNextStartedActivity();
        if (handedOver != null) {
            activity = Robolectric.buildActivity(JobProviderMainActivity.class, handedOver).setup().get();
        }
        String job = System.getProperty("job");
        // The form exists only on MainActivity, so a job id is ignored for a provider.
        if (job != null && activity instanceof MainActivity) {
            ((EditText) activity.findViewById(R.id.etJobId)).setText(job);
            ((EditText) activity.findViewById(R.id.etCoverLetter)).setText(System.getProperty("letter", ""));
            activity.findViewById(R.id.btnApply).performClick();
        }
        // One request is expected only when a seeker with a session applies. Without a session the
        // click shows a local message and calls no server, and in other cases the count check
        // passes at once.
        int requests = job == null || UserUtils.getUserId().isEmpty() ? 0 : 1;
        Screen.waitFor(() -> server.requests.size() >= requests);
        // until no progress dialog ("Loading...", "Applying...") shows
        Screen.waitFor(() -> Screen.dialogTexts().stream().noneMatch(text -> text.endsWith("ing...")));
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        Screen.texts(activity.getWindow().getDecorView()).forEach(System.out::println);
        System.out.println("== dialog: " + Screen.dialogTexts());
        server.stop();
    }
}
