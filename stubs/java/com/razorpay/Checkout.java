// Stand-in for Razorpay's checkout, a billing service that can't be had here: it takes no payment and answers the
// activity cancelled, unless a test has set paid, when it answers a new payment id.
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.UUID;

public class Checkout {
    public static final int PAYMENT_CANCELED = 0;
    public static boolean paid = false;

    private String keyId;
    private int image;

    public void setKeyID(String keyId) {
        this.keyId = keyId;
    }

    public void setImage(int image) {
        this.image = image;
    }

    /**
     * The options are never read in this stub, unlike Razorpay, which sends the amount, currency
     * and other options to its checkout.
     */
    public void open(Activity activity, JSONObject options) {
        PaymentResultListener listener = (PaymentResultListener) activity;
        boolean isPaid = paid;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isPaid) {
                listener.onPaymentSuccess("pay_" + UUID.randomUUID().toString().replace("-", ""));
            } else {
                listener.onPaymentError(PAYMENT_CANCELED, "Payment cancelled by user");
            }
        });
    }
}
