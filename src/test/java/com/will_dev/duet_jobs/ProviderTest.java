/*
 * Drives the provider flow under Robolectric against a local ApiServer fed from
 * stubs/api-data.json. A provider session makes MainActivity hand over to JobProviderMainActivity,
 * and the tests wait for the plan list to load. They choose a plan to reach the payment-method
 * fragment, then press a gateway button. The payment screen that was asked for is built and its
 * result fed back, or the fragment's onActivityResult is called directly. Success is judged by the
 * fragment swap, the dialog and the save_transaction request the server recorded. Constant fields
 * and each gateway's static paid flag outlive a test, so setUp resets them.
 */
package com.will_dev.duet_jobs;

import static com.will_dev.duet_jobs.Screen.dialogTexts;
import static com.will_dev.duet_jobs.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.beldevex.fragment.JobProviderFragment;
import com.beldevex.fragment.PaymentMethodFragment;
import com.beldevex.util.Constant;
import com.flutterwave.raveandroid.RavePayActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.razorpay.Checkout;
import com.stripe.android.paymentsheet.PaymentSheet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDate;

import stubs.ApiServer;

/**
 * The job provider's jobs: subscription plans, payment methods, paying through each gateway and saving it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
    private ApiServer server;
    private JobProviderMainActivity activity;

    @Before
    public void setUp() throws Exception {
        // A new server per test, so edits to server.data in one test never reach another.
        server = new ApiServer(0, "stubs/api-data.json");
        // Must be set before any activity starts, since every request reads this static URL.
        Constant.API_URL = server.url();
        Constant.isSubscribed = false;
        // These static flags make each gateway answer cancelled unless a test sets one; a leftover
        // true from an earlier test would turn a cancel into a payment.
        PaymentActivity.paid = Checkout.paid = RavePayActivity.paid = PaymentSheet.paid = false;
        // User id "7" is what assertSaved expects in the saved transaction.
        Screen.session("7", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void start() throws Exception {
        // setup runs create through resume. For a provider, MainActivity only records the started
        // intent and finishes.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent handedOver = shadowOf(main).getNextStartedActivity();
        assertTrue(main.isFinishing());
        // Building from the handed-over intent gives the provider screen whatever that intent
        // carries.
        activity = Robolectric.buildActivity(JobProviderMainActivity.class, handedOver).setup().get();
        // The adapter is set only after the plans arrive from the server off the main thread, so
        // the test polls for it.
        waitFor(() -> recyclerView().getAdapter() != null);
    }

    private RecyclerView recyclerView() {
        return activity.findViewById(R.id.recycler_view);
    }

    private PaymentMethodFragment choosePlan(int position) throws Exception {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, hence
        // the scroll and the looper run first.
        recyclerView().scrollToPosition(position);
        shadowOf(activity.getMainLooper()).idle();
        recyclerView().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btnChoose).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // Choosing a plan shows activity.alertLoading while it loads; the fragment is read once
        // that has closed.
        waitFor(() -> !activity.alertLoading.isShowing());
        return (PaymentMethodFragment) activity.getSupportFragmentManager().findFragmentByTag("Payment Method");
    }

    /**
     * Starts the gateway's payment screen that the fragment asked for and hands its result back.
     */
    @SuppressWarnings("unchecked")
    private void answerPaymentScreen() throws Exception {
        // Robolectric records the start but launches nothing, so the test builds the screen by the
        // class name in the intent.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Class<Activity> screen = (Class<Activity>) Class.forName(started.intent.getComponent().getClassName());
        // create alone is enough: the gateway activities used here set their result and finish
        // inside onCreate.
        Activity payment = Robolectric.buildActivity(screen, started.intent).create().get();
        assertTrue(payment.isFinishing());
        // receiveResult delivers the screen's code and intent to the activity, with the request
        // code of the original start.
        shadowOf(activity).receiveResult(started.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        shadowOf(activity.getMainLooper()).idle();
    }

    private void assertSaved(String gateway) throws Exception {
        // A saved payment replaces the payment fragment with the one tagged "Job List".
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("Job List") instanceof JobProviderFragment);
        assertEquals("Job List", activity.getTitle());
        // Index 0 of dialogTexts is the dialog title and index 1 its message.
        assertEquals("Transaction Successful!", dialogTexts().get(0));
        waitFor(() -> Constant.isSubscribed);
        // The expiry is computed from today, one month on.
        assertEquals(LocalDate.now().plusMonths(1).toString(), Constant.expDate);
        // get throws NoSuchElementException when no save_transaction was sent, which fails the
        // test.
        JsonObject saved = server.requests.stream()
                .filter(request -> request.get("method_name").getAsString().equals("save_transaction")).findFirst().get();
        assertEquals(gateway, saved.get("gateway").getAsString());
        assertEquals("7", saved.get("user_id").getAsString());
        // 9.99 is plan 0's amount; every save test picks plan 0.
        assertEquals("9.99", saved.get("amount").getAsString());
    }

    @Test
    public void providerSeesPlansAsPages() throws Exception {
        start();
        // Two plans give two pages and one indicator child per page.
        assertEquals(2, recyclerView().getAdapter().getItemCount());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.indicator)).getChildCount());
        assertTrue(Screen.texts(recyclerView()).contains("Basic"));
        assertEquals(View.GONE, activity.findViewById(R.id.lyExpiration).getVisibility());
    }

    @Test
    public void subscriberSeesExpiryDate() throws Exception {
        // Set before start because the expiry row is decided while the activity is created.
        Constant.isSubscribed = true;
        Constant.expDate = "2027-01-31";
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyExpiration).getVisibility());
        assertTrue(Screen.texts(activity.findViewById(R.id.lyExpiration)).contains("2027-01-31"));
    }

    @Test
    public void choosingPlanShowsActiveGateways() throws Exception {
        start();
        // Position 1 is the second plan, served as "Premium" at "99.00".
        PaymentMethodFragment fragment = choosePlan(1);
        assertEquals("Payment Method", activity.getTitle());
        assertEquals("Premium", fragment.getArguments().getString("title"));
        assertEquals("99.00", fragment.getArguments().getString("amount"));
        for (int id : new int[]{R.id.btnPaypal, R.id.btnRazorpay, R.id.btnFlutterwave, R.id.btnStripe}) {
            assertEquals(View.VISIBLE, fragment.getView().findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.tvNoPaymentMethod).getVisibility());
    }

    @Test
    public void noActiveGatewayShowsMessage() throws Exception {
        // Gateways are disabled in the served data before start, so the fragment receives none
        // enabled.
        for (java.util.Map.Entry<String, JsonElement> gateway : server.data.getAsJsonObject("gateways").entrySet()) {
            gateway.getValue().getAsJsonObject().addProperty("enabled", false);
        }
        start();
        PaymentMethodFragment fragment = choosePlan(0);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.tvNoPaymentMethod).getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.btnPaypal).getVisibility());
    }

    @Test
    public void paypalPaymentIsSaved() throws Exception {
        start();
        choosePlan(0).getView().findViewById(R.id.btnPaypal).performClick();
        // Set after the click but before answerPaymentScreen, because the payment activity reads
        // paid only in its onCreate, which runs there.
        PaymentActivity.paid = true;
        answerPaymentScreen();
        assertSaved("PayPal");
    }

    @Test
    public void paypalFailuresShowWhy() throws Exception {
        start();
        PaymentMethodFragment fragment = choosePlan(0);
        fragment.getView().findViewById(R.id.btnPaypal).performClick();
        answerPaymentScreen();
        assertEquals("Payment canceled", dialogTexts().get(1));

        // From here results are fed to the fragment directly, bypassing any payment screen; result
        // code 2 with no data must give the PayPal refusal text.
        fragment.onActivityResult(1, 2, null);
        assertEquals("PayPal could not take this payment, please choose another method", dialogTexts().get(1));

        // A confirmation carrying a null id ends in the generic error.
        Intent noId = new Intent().putExtra("com.paypal.android.sdk.paymentConfirmation", new PaymentConfirmation(null));
        fragment.onActivityResult(1, Activity.RESULT_OK, noId);
        assertEquals("Something went wrong", dialogTexts().get(1));

        // With no active network the save is refused before any request, as the next line checks.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Intent paid = new Intent().putExtra("com.paypal.android.sdk.paymentConfirmation", new PaymentConfirmation("PAY-1"));
        fragment.onActivityResult(1, Activity.RESULT_OK, paid);
        assertEquals("[Transaction Failed, No internet connection]", dialogTexts().toString());
        assertFalse(server.requests.stream().anyMatch(r -> r.get("method_name").getAsString().equals("save_transaction")));
    }

    @Test
    public void razorpayResultReachesActivity() throws Exception {
        start();
        View button = choosePlan(0).getView().findViewById(R.id.btnRazorpay);
        // Razorpay opens no activity: Checkout answers through JobProviderMainActivity, which is
        // why the amount sits in its static field.
        button.performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("[Transaction Failed, Payment cancelled by user]", dialogTexts().toString());
        assertEquals("9.99", JobProviderMainActivity.amount);

        Checkout.paid = true;
        // The same button is pressed again after paid is set; the first, cancelled attempt leaves
        // it usable.
        button.performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertSaved("Razorpay");
    }

    @Test
    public void flutterwaveResults() throws Exception {
        start();
        PaymentMethodFragment fragment = choosePlan(0);
        View button = fragment.getView().findViewById(R.id.btnFlutterwave);
        button.performClick();
        answerPaymentScreen();
        assertEquals("Payment canceled", dialogTexts().get(1));

        // 4199 is the request code used with the Flutterwave result here. On RESULT_ERROR, the
        // response extra is shown as the message.
        fragment.onActivityResult(4199, RavePayActivity.RESULT_ERROR, new Intent().putExtra("response", "Card declined"));
        assertEquals("Card declined", dialogTexts().get(1));

        RavePayActivity.paid = true;
        button.performClick();
        answerPaymentScreen();
        assertSaved("Flutterwave");
    }

    @Test
    public void stripeResults() throws Exception {
        start();
        View button = choosePlan(0).getView().findViewById(R.id.btnStripe);
        button.performClick();
        // Stripe's answer comes later, so the cancel dialog is polled for.
        waitFor(() -> dialogTexts().contains("Payment canceled"));

        PaymentSheet.paid = true;
        button.performClick();
        assertSaved("Stripe");
    }

    @Test
    public void stripeWithoutPaymentIntentFails() throws Exception {
        // With the first plan's amount set to "0" in the served data, the flow must end on the
        // client-secret error.
        server.data.getAsJsonArray("plans").get(0).getAsJsonObject().addProperty("amount", "0");
        start();
        choosePlan(0).getView().findViewById(R.id.btnStripe).performClick();
        waitFor(() -> dialogTexts().contains("Invalid payment intent client secret"));
    }

    @Test
    public void refusedTransactionIsNotSaved() throws Exception {
        // A term of "0" makes the save be refused. The provider must then stay off the job list
        // and unsubscribed.
        server.data.getAsJsonArray("plans").get(0).getAsJsonObject().addProperty("term", "0");
        start();
        choosePlan(0).getView().findViewById(R.id.btnPaypal).performClick();
        PaymentActivity.paid = true;
        answerPaymentScreen();
        waitFor(() -> dialogTexts().contains("Oops..."));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Job List"));
        assertFalse(Constant.isSubscribed);
    }
}
