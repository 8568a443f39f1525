// Stand-in for Flutterwave's payment builder: it opens RavePayActivity for the fragment's result, request code 4199.
package com.flutterwave.raveandroid;

import android.content.Intent;

import androidx.fragment.app.Fragment;

public class RaveUiManager {
    private final Fragment fragment;
    private final Intent intent;

    public RaveUiManager(Fragment fragment) {
        this.fragment = fragment;
        this.intent = new Intent(fragment.getContext(), RavePayActivity.class);
    }

    public RaveUiManager setAmount(double amount) { intent.putExtra("amount", amount); return this; }
    public RaveUiManager setCurrency(String currency) { intent.putExtra("currency", currency); return this; }
    public RaveUiManager setEmail(String email) { intent.putExtra("email", email); return this; }
    public RaveUiManager setfName(String fName) { intent.putExtra("fName", fName); return this; }
    public RaveUiManager setlName(String lName) { intent.putExtra("lName", lName); return this; }
    public RaveUiManager setNarration(String narration) { intent.putExtra("narration", narration); return this; }
    public RaveUiManager setPublicKey(String publicKey) { intent.putExtra("publicKey", publicKey); return this; }
    public RaveUiManager setEncryptionKey(String encryptionKey) { intent.putExtra("encryptionKey", encryptionKey); return this; }
    public RaveUiManager setTxRef(String txRef) { intent.putExtra("txRef", txRef); return this; }
    /**
     * displayPhoneNumber is ignored in this stub, while Flutterwave's builder keeps it to decide
     * whether the phone field is shown.
     */
    public RaveUiManager setPhoneNumber(String phoneNumber, boolean displayPhoneNumber) { intent.putExtra("phoneNumber", phoneNumber); return this; }
    /**
     * This and the later accept, save-card, pre-auth, fee and label setters ignore their argument
     * and only return the builder, unlike Flutterwave's, which records each choice for its payment
     * screen.
     */
    public RaveUiManager acceptAccountPayments(boolean accept) { return this; }
    public RaveUiManager acceptCardPayments(boolean accept) { return this; }
    public RaveUiManager acceptMpesaPayments(boolean accept) { return this; }
    public RaveUiManager acceptAchPayments(boolean accept) { return this; }
    public RaveUiManager acceptGHMobileMoneyPayments(boolean accept) { return this; }
    public RaveUiManager acceptUgMobileMoneyPayments(boolean accept) { return this; }
    public RaveUiManager acceptZmMobileMoneyPayments(boolean accept) { return this; }
    public RaveUiManager acceptRwfMobileMoneyPayments(boolean accept) { return this; }
    public RaveUiManager acceptSaBankPayments(boolean accept) { return this; }
    public RaveUiManager acceptUkPayments(boolean accept) { return this; }
    public RaveUiManager acceptBankTransferPayments(boolean accept) { return this; }
    public RaveUiManager acceptUssdPayments(boolean accept) { return this; }
    public RaveUiManager acceptBarterPayments(boolean accept) { return this; }
    public RaveUiManager allowSaveCardFeature(boolean allow) { return this; }
    public RaveUiManager onStagingEnv(boolean staging) { intent.putExtra("staging", staging); return this; }
    public RaveUiManager isPreAuth(boolean preAuth) { return this; }
    public RaveUiManager shouldDisplayFee(boolean displayFee) { return this; }
    public RaveUiManager showStagingLabel(boolean showLabel) { return this; }

    public void initialize() {
        fragment.startActivityForResult(intent, 4199);
    }
}
