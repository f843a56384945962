// Stands in for the PayPal mobile SDK payment screen: no payment can be made here, so it finishes
// at once cancelled, without a confirmation.
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.os.Bundle;

public final class PaymentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
