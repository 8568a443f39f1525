/*
 * Tests the seeker screen and its helpers against a local ApiServer. Applying sends apply_job_add
 * with the session's user id and the form's text, and a repeat is answered as already applied. A
 * server error and a missing session each end in an error dialog. The banner helper hides the
 * layout, or adds an AdMob or Facebook view, according to Constant.isBanner and bannerType.
 * AdMob's request carries the npa extra only when GDPRChecker reports non-personalized consent.
 */
package com.will_dev.duet_jobs;

import static com.will_dev.duet_jobs.Screen.dialogTexts;
import static com.will_dev.duet_jobs.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.beldevex.util.BannerAds;
import com.beldevex.util.Constant;
import com.beldevex.util.UserUtils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.ixidev.gdpr.GDPRChecker;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;

import stubs.ApiServer;

/**
 * The job seeker's jobs: applying for a job, the banner ads and the current user.
 */
@RunWith(RobolectricTestRunner.class)
public class SeekerTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(0, "stubs/api-data.json");
        Constant.API_URL = server.url();
        // Banner off by default, so the apply tests build no ad view.
        Constant.isBanner = false;
        // Personalized consent is the case with no AdMob extras bundle.
        GDPRChecker.setRequest(GDPRChecker.Request.PERSONALIZED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MainActivity apply(String jobId) {
        // No session is written here; each test that needs one calls Screen.session first.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etJobId)).setText(jobId);
        ((EditText) activity.findViewById(R.id.etCoverLetter)).setText("I can start Monday");
        activity.findViewById(R.id.btnApply).performClick();
        return activity;
    }

    @Test
    public void seekerAppliesForJobOnce() throws Exception {
        Screen.session("7", false);
        MainActivity activity = apply("12");
        // A seeker session starts no other activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        waitFor(() -> dialogTexts().contains("You have applied for this job"));
        // The apply is the first request this server recorded.
        JsonObject sent = server.requests.get(0);
        assertEquals("apply_job_add", sent.get("method_name").getAsString());
        assertEquals("7", sent.get("apply_user_id").getAsString());
        assertEquals("12", sent.get("apply_job_id").getAsString());
        assertEquals("I can start Monday", sent.get("cover_letter").getAsString());

        // The same form goes to the same server again, which must now answer already applied.
        activity.findViewById(R.id.btnApply).performClick();
        waitFor(() -> dialogTexts().contains("You have already applied for this job"));
    }

    @Test
    public void failedApplicationShowsError() throws Exception {
        Screen.session("7", false);
        // A loopback server on any free port that answers 503 to every path. The -1 length means
        // no response body.
        HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        busy.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        busy.start();
        // Overrides the URL set in setUp, so the apply reaches the 503 server.
        Constant.API_URL = "http://localhost:" + busy.getAddress().getPort() + "/api.php";
        apply("12");
        waitFor(() -> dialogTexts().equals(Arrays.asList("Oops...", "Something went wrong")));
        busy.stop(0);
    }

    @Test
    public void applyingWithoutSessionShowsError() throws Exception {
        apply("12");
        // The log-in message shows without a request, so no wait is needed.
        assertEquals("[Oops..., Log in to apply for a job]", dialogTexts().toString());
        // Gives any request that was wrongly started time to reach the server before checking none
        // did.
        Thread.sleep(200);
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void userIdIsEmptyWithoutSession() {
        // With no stored session the id reads as the empty string.
        assertEquals("", UserUtils.getUserId());
        Screen.session("7", false);
        assertEquals("7", UserUtils.getUserId());
    }

    @Test
    public void startShowsAdMobBannerWithConsent() {
        Constant.isBanner = true;
        Constant.bannerType = "admob";
        // Non-personalized consent must put npa "1" in AdMob's extras.
        GDPRChecker.setRequest(GDPRChecker.Request.NON_PERSONALIZED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdView banner = (AdView) ((LinearLayout) activity.findViewById(R.id.adView)).getChildAt(0);
        assertEquals("1", banner.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void bannerSettingsChooseTheBanner() {
        LinearLayout layout = new LinearLayout(RuntimeEnvironment.getApplication());
        // With isBanner false, as setUp leaves it, the layout is hidden and stays empty.
        BannerAds.ShowBannerAds(layout.getContext(), layout);
        assertEquals(View.GONE, layout.getVisibility());

        Constant.isBanner = true;
        Constant.bannerType = "admob";
        layout = new LinearLayout(layout.getContext());
        BannerAds.ShowBannerAds(layout.getContext(), layout);
        // Personalized consent, set in setUp, leaves the AdMob request without the extras bundle.
        assertNull(((AdView) layout.getChildAt(0)).getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class));

        Constant.bannerType = "facebook";
        layout = new LinearLayout(layout.getContext());
        BannerAds.ShowBannerAds(layout.getContext(), layout);
        // "facebook" picks the Audience Network view and shows the layout.
        assertTrue(layout.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertEquals(View.VISIBLE, layout.getVisibility());
    }
}
