/*
 * Callback that reports a chosen plan's values as separate strings.
 */
package com.beldevex.util;

public interface PaymentMethodClickListener {
    void onItemClick(String title, String amount, String term, String term_duration, String post_active_days, String post_limit);
}
