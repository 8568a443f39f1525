// Stand-in for Stripe's configuration: the publishable key it is given.
package com.stripe.android;

import android.content.Context;

public class PaymentConfiguration {
    private static String publishableKey;

    public static void init(Context context, String key) {
        // The context is ignored and the key is kept only in memory, unlike Stripe, which stores
        // it.
        publishableKey = key;
    }
}
