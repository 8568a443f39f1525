/*
 * Hosts the provider's fragments in R.id.Container, starting with SubscriptionFragment on a fresh
 * launch, and acts as Razorpay's PaymentResultListener. On success it finds the
 * PaymentMethodFragment by the payment_method string tag and has it save the transaction as a
 * Razorpay payment. On error it shows the gateway's response in an error dialog. The progress
 * dialog methods keep one dialog in alertLoading.
 */
package com.will_dev.duet_jobs;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.beldevex.fragment.PaymentMethodFragment;
import com.beldevex.fragment.SubscriptionFragment;
import com.beldevex.util.BannerAds;
import com.cazaea.sweetalert.SweetAlertDialog;
import com.razorpay.PaymentResultListener;

/**
 * The job provider's home: it opens the subscription plans and receives Razorpay's payment result.
 */
public class JobProviderMainActivity extends FragmentActivity implements PaymentResultListener {

    // The plan being paid through Razorpay, saved by PaymentMethodFragment.startRazorpayPayment
    public static String title, amount, term, term_duration, post_active_days, post_limit;

    SweetAlertDialog alertLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_provider_main);
        BannerAds.ShowBannerAds(this, findViewById(R.id.adView));
        // Adds the fragment only on a fresh start: after recreation the fragment manager restores
        // the fragments, and adding again would stack a second SubscriptionFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.Container, new SubscriptionFragment()).commit();
        }
    }

    public void setToolbarTitle(String title) {
        setTitle(title);
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentId) {
        PaymentMethodFragment fragment = (PaymentMethodFragment) getSupportFragmentManager()
                .findFragmentByTag(getString(R.string.payment_method));
        // If no fragment is attached under that tag, the success is dropped without saving.
        if (fragment != null) {
            fragment.saveTransaction(getString(R.string.razorpay));
        }
    }

    @Override
    public void onPaymentError(int code, String response) {
        SweetAlertDialog alertFailed = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        alertFailed.setTitleText(getString(R.string.transaction_failed));
        alertFailed.setContentText(response);
        alertFailed.show();
    }

    public void showProgressDialog(String msg) {
        // Each call replaces the reference with a new dialog, so dismissProgressDialog closes only
        // the latest one.
        alertLoading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        alertLoading.getProgressHelper().setBarColor(getResources().getColor(R.color.colorPrimary));
        alertLoading.setTitleText(msg);
        // The dialog is not cancelable, so back press won't close it, and dismissProgressDialog
        // must be called to close it.
        alertLoading.setCancelable(false);
        alertLoading.show();
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog was shown or the dialog is already closed.
        if (alertLoading != null && alertLoading.isShowing()) {
            alertLoading.dismiss();
        }
    }
}
