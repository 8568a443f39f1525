/*
 * Lets a job provider pay for a subscription plan through whichever of PayPal, Razorpay,
 * Flutterwave or Stripe the server reports as enabled, then records the purchase on the server. On
 * creation the fragment reads the plan details from its arguments and asks the server for the
 * gateway settings; only when that reply arrives are the buttons shown, wired and the PayPal
 * service and Stripe configuration started. Each gateway reports back through onActivityResult or
 * the PaymentSheet callback, and a successful result calls saveTransaction. That call refreshes
 * the global subscription state and moves to the job list. The host activity must be
 * JobProviderMainActivity, because several steps cast to it.
 */
package com.beldevex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.flutterwave.raveandroid.RavePayActivity;
import com.flutterwave.raveandroid.RaveUiManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.beldevex.item.ItemSubscription;
import com.beldevex.util.API;
import com.beldevex.util.Constant;
import com.beldevex.util.NetworkUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.razorpay.Checkout;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.paymentsheet.PaymentSheet;
import com.stripe.android.paymentsheet.PaymentSheetResult;
import com.will_dev.duet_jobs.JobProviderMainActivity;
import com.will_dev.duet_jobs.MainActivity;
import com.will_dev.duet_jobs.MyApplication;
import com.will_dev.duet_jobs.R;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentMethodFragment extends Fragment {

    CardView btnPaypal, btnRazorpay, btnFlutterwave, btnStripe;
    /**
     * CONFIG_ENVIRONMENT is derived from paypal_environment in initPaymentMethods and only holds
     * "mock" or "live".
     */
    String paypal_client_id, paypal_client_secret, paypal_environment, CONFIG_ENVIRONMENT;
    String flutterwave_public_key, flutterwave_secret_key, flutterwave_enc_key, flutterwave_staging_mode;
    String stripe_public_key, stripe_secret_key, stripe_payment_intent;
    String razorpay_key, razorpay_secret;

    /**
     * Request code for the PayPal activity; onActivityResult routes results with this code to the
     * PayPal branch.
     */
    private static final int REQUEST_PAYPAL_PAYMENT = 1;
    /**
     * The four gateway flags start false and are set only from the get_payment_method reply, so
     * every gateway stays hidden until that reply is parsed.
     */
    boolean isPaypalActive = false;
    boolean isSandbox = false;
    boolean isRazorpayActive = false;
    boolean isFlutterwaveActive = false;
    boolean isStripeActive = false;

    TextView tvNoPaymentMethod;
    ArrayList<ItemSubscription> mListItem;

    /**
     * Plan details copied from the fragment arguments; they stay null when no arguments are given
     * and are sent to the server unchanged by saveTransaction.
     */
    String title, amount, term, term_duration, post_active_days, post_limit;

    MyApplication myApplication;

    PaymentSheet paymentSheet;
    PayPalConfiguration config;

    /**
     * The fields hold only the most recently created dialog of each kind, so dismissProgressDialog
     * can close just the last loading dialog shown.
     */
    SweetAlertDialog alertLoading, alertSuccess, alertFailed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_method, container, false);

        // The sheet is created here, during view creation, so that its result callback is
        // registered before the fragment starts; completed, canceled and failed payments all
        // arrive in onPaymentSheetResult.
        paymentSheet = new PaymentSheet(this, this::onPaymentSheetResult);

        // The request is asynchronous, and its reply handler uses the buttons and
        // tvNoPaymentMethod, so it relies on the view lookups below having been done by the time
        // the reply is handled.
        getPaymentMethod();

        myApplication = MyApplication.getInstance();
        btnRazorpay = view.findViewById(R.id.btnRazorpay);
        btnPaypal = view.findViewById(R.id.btnPaypal);
        btnFlutterwave = view.findViewById(R.id.btnFlutterwave);
        btnStripe = view.findViewById(R.id.btnStripe);

        tvNoPaymentMethod = view.findViewById(R.id.tvNoPaymentMethod);

        // Without arguments the plan fields stay null, and the amount parsing in the Razorpay,
        // Flutterwave, PayPal and Stripe paths would then throw.
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title");
            amount = bundle.getString("amount");

            term = bundle.getString("term");
            term_duration = bundle.getString("term_duration");

            post_active_days = bundle.getString("post_active_days");
            post_limit = bundle.getString("post_limit");
        }

        return view;
    }

    /**
     * Hides this fragment rather than replacing it and puts the change on the back stack, so
     * pressing back shows this screen again; the tag is also used as the toolbar title.
     */
    private void changeFragment(Fragment fragment, String Name) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(this);
        ft.add(R.id.Container, fragment, Name);
        ft.addToBackStack(Name);
        ft.commit();
        // The host activity is cast according to the stored job-provider flag, so the flag must
        // match the activity that really hosts the fragment.
        if (myApplication.getIsJobProvider()) {
            if (getActivity() != null)
                ((JobProviderMainActivity) getActivity()).setToolbarTitle(Name);
        } else {
            if (getActivity() != null)
                ((MainActivity) getActivity()).setToolbarTitle(Name);
        }
    }

    /**
     * Fetches which gateways are enabled, and their keys, from the shared API endpoint; the
     * request body is the JSON form of an API object plus a method_name, Base64-encoded into the
     * single "data" parameter.
     */
    private void getPaymentMethod() {
        ((JobProviderMainActivity) requireActivity()).showProgressDialog("Loading...");
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        JsonObject jsObj = (JsonObject) new Gson().toJsonTree(new API());
        jsObj.addProperty("method_name", "get_payment_method");
        params.put("data", API.toBase64(jsObj.toString()));

        client.post(Constant.API_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String result = new String(response);
                try {
                    // Replies are expected as an object whose "JOBS_APP" array holds one settings
                    // object; a gateway counts as enabled when that object has a key equal to the
                    // gateway's string resource.
                    JSONObject objJson = new JSONObject(result).getJSONArray("JOBS_APP").getJSONObject(0);
                    isPaypalActive = objJson.has(getString(R.string.paypal));
                    isRazorpayActive = objJson.has(getString(R.string.razorpay));
                    isFlutterwaveActive = objJson.has(getString(R.string.flutterwave));
                    isStripeActive = objJson.has(getString(R.string.stripe));

                    if (isPaypalActive) {
                        paypal_client_id = objJson.getString("paypal_client_id");
                        paypal_client_secret = objJson.getString("paypal_client_secret");
                        paypal_environment = objJson.getString("paypal_environment");
                    }

                    if (isRazorpayActive) {
                        razorpay_key = objJson.getString("razorpay_key");
                        razorpay_secret = objJson.getString("razorpay_secret");
                    }

                    if (isFlutterwaveActive) {
                        flutterwave_public_key = objJson.getString("flutterwave_public_key");
                        flutterwave_secret_key = objJson.getString("flutterwave_secret_key");
                        flutterwave_enc_key = objJson.getString("flutterwave_enc_key");
                        flutterwave_staging_mode = objJson.getString("flutterwave_staging_mode");
                    }

                    if (isStripeActive) {
                        stripe_public_key = objJson.getString("stripe_public_key");
                        stripe_secret_key = objJson.getString("stripe_secret_key");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // These run even after a parse error, so the loading dialog is always dismissed
                // and the buttons still get listeners; with no flag set, only the
                // no-payment-method text shows.
                displayPaymentMethod();
                initClickListeners();
                initPaymentMethods();
                ((JobProviderMainActivity) requireActivity()).dismissProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                ((JobProviderMainActivity) requireActivity()).dismissProgressDialog();
            }
        });

    }

    private void displayPaymentMethod() {
        if (isPaypalActive) {
            btnPaypal.setVisibility(View.VISIBLE);
        }
        if (isRazorpayActive)
            btnRazorpay.setVisibility(View.VISIBLE);
        if (isFlutterwaveActive)
            btnFlutterwave.setVisibility(View.VISIBLE);
        if (isStripeActive)
            btnStripe.setVisibility(View.VISIBLE);
        // The no-payment-method message appears only when all four flags are false.
        if (!isPaypalActive && !isRazorpayActive && !isStripeActive && !isFlutterwaveActive) {
            tvNoPaymentMethod.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Listeners are attached to all four buttons, including hidden ones, and only once the server
     * reply has arrived; before that, tapping does nothing.
     */
    private void initClickListeners() {
        btnRazorpay.setOnClickListener(v -> {
            startRazorpayPayment();
        });

        btnFlutterwave.setOnClickListener(v -> {
            startFlutterWavePayment();
        });

        btnPaypal.setOnClickListener(v -> {
            startPaypalPayment();
        });

        btnStripe.setOnClickListener(v -> {
            startStripePayment();
        });
    }

    /**
     * Checkout is opened on the activity, so the plan details are copied into
     * JobProviderMainActivity's static fields, where they outlive this fragment.
     */
    public void startRazorpayPayment() {
        // Save the Data in Static Variables
        JobProviderMainActivity.title = title;
        JobProviderMainActivity.amount = amount;
        JobProviderMainActivity.term = term;
        JobProviderMainActivity.term_duration = term_duration;
        JobProviderMainActivity.post_active_days = post_active_days;
        JobProviderMainActivity.post_limit = post_limit;
        final Activity activity = getActivity();
        final Checkout checkout = new Checkout();
        checkout.setKeyID(razorpay_key);
        checkout.setImage(R.drawable.logo_icon);
        try {
            JSONObject options = new JSONObject();

            options.put("name", Constant.appName);
            options.put("description", title);
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("theme.color", getResources().getColor(R.color.colorPrimary));
            options.put("currency", Constant.appCurrency);
            // The amount goes out in minor units by formatting to two decimals and dropping the
            // point: "499" becomes "499.00" then "49900", and "12.5" becomes "1250". Locale.US
            // guarantees a '.' separator, which the replace relies on.
            options.put("amount", String.format(Locale.US, "%.2f", Double.parseDouble(amount)).replace(".", ""));
            options.put("prefill.email", myApplication.getUserEmail());

            JSONObject retryObj = new JSONObject();
            retryObj.put("enabled", true);
            // Checkout allows up to four retries before giving up.
            retryObj.put("max_count", 4);
            options.put("retry", retryObj);

            checkout.open(activity, options);
        } catch (Exception e) {
            Log.e("RAZORPAY", "Error in starting Razorpay Checkout", e);
        }
    }

    private void startFlutterWavePayment() {
        // Joining the email with a random UUID gives each attempt a distinct transaction
        // reference, even for repeated purchases by the same user.
        String txRef = myApplication.getUserEmail() + "-" + UUID.randomUUID().toString();

        boolean stagingMode = false;
        // Staging mode is on only for the exact, case-sensitive value "Yes"; any other value uses
        // the live environment.
        if (flutterwave_staging_mode.equals("Yes")) {
            stagingMode = true;
        }

        String phoneNumber;
        // When the stored phone is empty, the fixed digit string below is passed, so the gateway
        // always receives a phone number.
        if (!myApplication.getUserPhone().isEmpty()) {
            phoneNumber = myApplication.getUserPhone();
        } else {
            phoneNumber = "9999999999";
        }

        new RaveUiManager(this)
                .setAmount(Double.parseDouble(amount))
                .setCurrency(Constant.appCurrency)
                .setEmail(myApplication.getUserEmail())
                .setfName(myApplication.getUserName())
                .setlName("")
                .setNarration(title)
                .setPublicKey(flutterwave_public_key)
                .setEncryptionKey(flutterwave_enc_key)
                .setTxRef(txRef)
                .setPhoneNumber(phoneNumber, true)
                .acceptAccountPayments(true)
                .acceptCardPayments(true)
                .acceptMpesaPayments(true)
                .acceptAchPayments(true)
                .acceptGHMobileMoneyPayments(true)
                .acceptUgMobileMoneyPayments(true)
                .acceptZmMobileMoneyPayments(true)
                .acceptRwfMobileMoneyPayments(true)
                .acceptSaBankPayments(true)
                .acceptUkPayments(true)
                .acceptBankTransferPayments(true)
                .acceptUssdPayments(true)
                .acceptBarterPayments(true)
                .allowSaveCardFeature(true)
                .onStagingEnv(stagingMode)
                .isPreAuth(true)
                .shouldDisplayFee(true)
                .showStagingLabel(true)
                .initialize();
    }

    /**
     * new BigDecimal(amount) throws NumberFormatException for a non-numeric amount. The PayPal
     * activity reports back through onActivityResult with REQUEST_PAYPAL_PAYMENT, and it depends
     * on PayPalService having been started in initPaymentMethods.
     */
    private void startPaypalPayment() {
        PayPalPayment thingToBuy = new PayPalPayment(new BigDecimal(amount), Constant.appCurrency, Constant.appName, "sale");
        Intent intentPay = new Intent(getActivity(), PaymentActivity.class);
        intentPay.putExtra("com.paypal.android.sdk.payment", thingToBuy);
        startActivityForResult(intentPay, REQUEST_PAYPAL_PAYMENT);
    }

    //===================================== STRIPE PAYMENT METHOD FUNCTION =========================================
    private void startStripePayment() {
        // Stripe needs a payment intent created on the server before the sheet can open, so this
        // first asks the API for one, with the amount in the same minor-unit form used for
        // Razorpay.
        showProgressDialog("Loading...");
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        JsonObject jsObj = (JsonObject) new Gson().toJsonTree(new API());
        jsObj.addProperty("method_name", "stripe_payment_intent");
        jsObj.addProperty("amount", String.format(Locale.US, "%.2f", Double.parseDouble(amount)).replace(".", ""));
        jsObj.addProperty("description", title);
        jsObj.addProperty("currency", Constant.appCurrency);
        params.put("data", API.toBase64(jsObj.toString()));

        client.post(Constant.API_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String result = new String(response);

                try {
                    JSONObject objJson = new JSONObject(result).getJSONArray("JOBS_APP").getJSONObject(0);
                    // If parsing fails, stripe_payment_intent keeps its previous value, which is
                    // null on the first attempt, and the sheet below is still presented with it.
                    stripe_payment_intent = objJson.getString("stripe_payment_intent");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PaymentSheet.Configuration configuration = new PaymentSheet.Configuration(Constant.appName);
                // Presenting the sheet requires PaymentConfiguration to have been set up with the
                // publishable key in initPaymentMethods.
                paymentSheet.presentWithPaymentIntent(stripe_payment_intent, configuration);
                dismissProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                dismissProgressDialog();
            }
        });

    }

    /**
     * Called after any gateway reports success, with the gateway's display name. It sends the plan
     * details and the logged-in user to save_transaction; success is signalled by the string "1"
     * in the reply.
     */
    public void saveTransaction(String gateway) {
        showProgressDialog("Loading...");
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        JsonObject jsObj = (JsonObject) new Gson().toJsonTree(new API());
        jsObj.addProperty("method_name", "save_transaction");
        jsObj.addProperty("title", title);
        jsObj.addProperty("amount", amount);

        jsObj.addProperty("term", term);
        jsObj.addProperty("term_duration", term_duration);

        jsObj.addProperty("post_active_days", post_active_days);
        jsObj.addProperty("post_limit", post_limit);

        jsObj.addProperty("gateway", gateway);
        jsObj.addProperty("user_id", MyApplication.getInstance().getLoggedInUserId());
        jsObj.addProperty("email", MyApplication.getInstance().getUserEmail());
        params.put("data", API.toBase64(jsObj.toString()));

        client.post(Constant.API_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                // isSuccess defaults to "0", so a reply that cannot be parsed shows the catch
                // block's error and then also takes the else branch below.
                String isSuccess = "0";
                String result = new String(response);
                try {
                    isSuccess = new JSONObject(result).getJSONArray("JOBS_APP").getJSONObject(0).getString("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                    failedMsg("Oops...", "Something went wrong");
                }
                if (isSuccess.equals("1")) {
                    // The subscription refresh is fired without waiting; navigation below can
                    // happen before the global subscription fields are updated.
                    checkSubscription();
                    // Only title, amount, term and term_duration are cleared; post_active_days and
                    // post_limit keep their values.
                    title = "";
                    amount = "";
                    term = "";
                    term_duration = "";
                    successMsg("Transaction Successful!", "You are now subscribed");
                    dismissProgressDialog();
                    JobProviderFragment jobProviderFragment = new JobProviderFragment();
                    changeFragment(jobProviderFragment, getString(R.string.job_list));
                } else {
                    failedMsg("Oops...", "Something went wrong");
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // A network failure also clears the plan fields and refreshes the subscription, so
                // a retry from this screen would send empty details.
                title = "";
                amount = "";
                term = "";
                term_duration = "";
                checkSubscription();
                failedMsg("Oops...", "Something went wrong");
                dismissProgressDialog();
            }
        });
    }

    public void showProgressDialog(String msg) {
        // A new dialog is created on every call and replaces the reference, so an earlier loading
        // dialog that is still showing can no longer be closed through dismissProgressDialog.
        alertLoading = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        alertLoading.getProgressHelper().setBarColor(getResources().getColor(R.color.colorPrimary));
        alertLoading.setTitleText(msg);
        alertLoading.setCancelable(false);
        alertLoading.show();
    }

    public void dismissProgressDialog() {
        // Safe to call when no dialog was created or it is already closed; both checks make it a
        // no-op.
        if (alertLoading != null && alertLoading.isShowing()) {
            alertLoading.dismiss();
        }
    }

    public void successMsg(String title, String msg) {
        alertSuccess = new SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE);
        alertSuccess.getProgressHelper().setBarColor(getResources().getColor(R.color.colorPrimary));
        alertSuccess.setTitleText(title);
        alertSuccess.setContentText(msg);
        alertSuccess.setCancelable(true);
        alertSuccess.show();
        // The timer only closes the dialog once its 2000 ms total has passed; the 1000 ms ticks do
        // nothing.
        new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                alertSuccess.dismissWithAnimation();
            }
        }.start();
    }

    public void failedMsg(String title, String msg) {
        alertFailed = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
        alertFailed.getProgressHelper().setBarColor(getResources().getColor(R.color.colorPrimary));
        alertFailed.setTitleText(title);
        alertFailed.setContentText(msg);
        alertFailed.setCancelable(true);
        alertFailed.show();
        // Same two-second auto-close as successMsg; a newer failure dialog replaces the reference,
        // and each timer still closes the dialog held in the field when it finishes.
        new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                alertFailed.dismissWithAnimation();
            }
        }.start();
    }

    /**
     * Updates the global Constant.isSubscribed and Constant.expDate from the server; a failed
     * request or a bad reply leaves the previous values unchanged and shows nothing.
     */
    private void checkSubscription() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        JsonObject jsObj = (JsonObject) new Gson().toJsonTree(new API());
        jsObj.addProperty("method_name", "check_subscription");
        jsObj.addProperty("user_id", myApplication.getLoggedInUserId());
        params.put("data", API.toBase64(jsObj.toString()));

        client.post(Constant.API_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String result = new String(response);
                try {
                    JSONObject objJson = new JSONObject(result).getJSONArray("JOBS_APP").getJSONObject(0);
                    Constant.isSubscribed = objJson.getBoolean("is_subscribed");
                    Constant.expDate = objJson.getString("exp_date");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            }
        });
    }

    /**
     * Must run after the gateway reply is parsed, because it reads the PayPal environment and
     * client id and the Stripe public key from that reply.
     */
    private void initPaymentMethods() {
        if (isPaypalActive) {
            // Only the exact value "Sandbox" selects the "mock" environment; every other value,
            // including a different capitalisation, selects "live".
            if (paypal_environment.equals("Sandbox")) {
                CONFIG_ENVIRONMENT = "mock";
            } else {
                CONFIG_ENVIRONMENT = "live";
            }

            config = new PayPalConfiguration()
                    .environment(CONFIG_ENVIRONMENT)
                    .clientId(paypal_client_id);
            Intent intentService = new Intent(getContext(), PayPalService.class);
            intentService.putExtra("com.paypal.android.sdk.paypalConfiguration", config);
            // PayPalService is started with this configuration, and PaymentActivity launched by
            // startPaypalPayment relies on it.
            getActivity().startService(intentService);
        }

        if (isStripeActive) {
            // Stripe's global configuration takes the publishable key here, before any
            // PaymentSheet is presented.
            PaymentConfiguration.init(getContext(), stripe_public_key);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PAYPAL_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // The confirmation is read only on RESULT_OK; if it is null, nothing happens and
                // no message is shown.
                PaymentConfirmation confirm = data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");

                if (confirm != null) {
                    try {
                        // Fails with JSONException when the confirmation carries no transaction id
                        confirm.toJSONObject().getJSONObject("response").getString("id");

                        // Connectivity is checked before recording the transaction, so an offline
                        // device shows a connection error instead of starting the save request.
                        if (NetworkUtils.isConnected(getContext())) {
                            saveTransaction(getString(R.string.paypal));
                        } else {
                            failedMsg(getString(R.string.transaction_failed), getString(R.string.err_conn));
                        }
                    } catch (JSONException e) {
                        failedMsg("Oops...", "Something went wrong");
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                failedMsg(getString(R.string.transaction_failed), getString(R.string.payment_canceled));
            } else if (resultCode == 2) {
                failedMsg(getString(R.string.transaction_failed), getString(R.string.choose_other_method, getString(R.string.paypal)));
            }
        } else if (requestCode == 4199 && data != null) {
            String message = data.getStringExtra("response");
            if (resultCode == RavePayActivity.RESULT_SUCCESS) {
                saveTransaction(getString(R.string.flutterwave));
            } else if (resultCode == RavePayActivity.RESULT_ERROR) {
                failedMsg(getString(R.string.transaction_failed), message);
            } else if (resultCode == RavePayActivity.RESULT_CANCELLED) {
                failedMsg(getString(R.string.transaction_failed), getString(R.string.payment_canceled));
            }
        } else {
            // Request codes not handled above are passed to the default Fragment handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Receives the outcome of the sheet presented in startStripePayment. Only Completed records
     * the transaction; Canceled and Failed show an error, and Failed uses the error's localized
     * message as the text.
     */
    private void onPaymentSheetResult(PaymentSheetResult paymentSheetResult) {
        if (paymentSheetResult instanceof PaymentSheetResult.Completed) {
            saveTransaction(getString(R.string.stripe));
        } else if (paymentSheetResult instanceof PaymentSheetResult.Canceled) {
            failedMsg(getString(R.string.transaction_failed), getString(R.string.payment_canceled));
        } else if (paymentSheetResult instanceof PaymentSheetResult.Failed) {
            Throwable error = ((PaymentSheetResult.Failed) paymentSheetResult).getError();
            failedMsg(getString(R.string.transaction_failed), error.getLocalizedMessage());
        }
    }
}
