// Stand-in for the PayPal SDK's payment screen, a billing service that can't be had here: it takes no payment and
// answers cancelled, unless a test has set paid, when it answers a confirmation with a new payment id.
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class PaymentActivity extends Activity {
    public static boolean paid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (paid) {
            // The id is random on every call, so it never matches a payment known to PayPal.
            PaymentConfirmation confirmation = new PaymentConfirmation("PAY-" + UUID.randomUUID());
            setResult(RESULT_OK, new Intent().putExtra("com.paypal.android.sdk.paymentConfirmation", confirmation));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
