// Stand-in for Flutterwave's payment screen, a billing service that can't be had here: it takes no payment and
// answers cancelled, unless a test has set paid, when it answers success.
package com.flutterwave.raveandroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class RavePayActivity extends Activity {
    public static final int RESULT_SUCCESS = 111;
    public static final int RESULT_ERROR = 222;
    public static final int RESULT_CANCELLED = 333;
    public static boolean paid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String status = paid ? "successful" : "cancelled";
        String response = "{\"status\":\"" + status + "\",\"txRef\":\"" + getIntent().getStringExtra("txRef") + "\"}";
        setResult(paid ? RESULT_SUCCESS : RESULT_CANCELLED, new Intent().putExtra("response", response));
        finish();
    }
}
