// Stands in for the PayPal mobile SDK proof of payment: the payment id.
package com.paypal.android.sdk.payments;

public final class ProofOfPayment {
    private final String mPaymentId;

    ProofOfPayment(String paymentId) {
        mPaymentId = paymentId;
    }

    public String getPaymentId() {
        return mPaymentId;
    }
}
