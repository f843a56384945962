// Stands in for the PayPal mobile SDK payment confirmation: environment and proof of payment
// (none is ever issued here, since every payment is cancelled).
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentConfirmation implements Parcelable {
    private final String mEnvironment;
    private final ProofOfPayment mProofOfPayment;

    private PaymentConfirmation(String environment, String paymentId) {
        mEnvironment = environment;
        mProofOfPayment = new ProofOfPayment(paymentId);
    }

    public String getEnvironment() {
        return mEnvironment;
    }

    public ProofOfPayment getProofOfPayment() {
        return mProofOfPayment;
    }

    public JSONObject toJSONObject() {
        try {
            return new JSONObject()
                    .put("client", new JSONObject().put("environment", mEnvironment))
                    .put("response", new JSONObject().put("id", mProofOfPayment.getPaymentId()));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mEnvironment);
        dest.writeString(mProofOfPayment.getPaymentId());
    }

    public static final Creator<PaymentConfirmation> CREATOR = new Creator<PaymentConfirmation>() {
        @Override
        public PaymentConfirmation createFromParcel(Parcel in) {
            return new PaymentConfirmation(in.readString(), in.readString());
        }

        @Override
        public PaymentConfirmation[] newArray(int size) {
            return new PaymentConfirmation[size];
        }
    };
}
