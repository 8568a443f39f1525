// Stand-in for Stripe's payment sheet, a billing service that can't be had here: it takes no payment and answers
// cancelled, unless a test has set paid, when it answers completed; a payment intent without a client secret fails.
package com.stripe.android.paymentsheet;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

public class PaymentSheet {
    public static boolean paid = false;

    private final PaymentSheetResultCallback callback;

    /**
     * The fragment is ignored here, while Stripe's sheet registers with it to show its screen and
     * deliver the result.
     */
    public PaymentSheet(Fragment fragment, PaymentSheetResultCallback callback) {
        this.callback = callback;
    }

    public void presentWithPaymentIntent(String paymentIntentClientSecret, Configuration configuration) {
        PaymentSheetResult result;
        if (paymentIntentClientSecret == null || !paymentIntentClientSecret.contains("_secret_")) {
            result = new PaymentSheetResult.Failed(new IllegalArgumentException("Invalid payment intent client secret"));
        } else if (paid) {
            result = new PaymentSheetResult.Completed();
        } else {
            result = new PaymentSheetResult.Canceled();
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onPaymentSheetResult(result));
    }

    public static class Configuration {
        private final String merchantDisplayName;

        public Configuration(String merchantDisplayName) {
            this.merchantDisplayName = merchantDisplayName;
        }
    }
}
