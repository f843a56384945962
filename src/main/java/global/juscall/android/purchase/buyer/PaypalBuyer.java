/*
 * Runs a PayPal purchase through CreditHelper and records the confirmed payment on the server
 * through PaymentManager. buy saves the listener, product, count and first-time flag in fields and
 * generates a fresh token before opening the payment screen. CreditHelper reports the result to
 * onPaymentOk or onPaymentFailed, and those callbacks read the saved fields, so only the latest
 * buy is tracked.
 */
package global.juscall.android.purchase.buyer;

import android.app.Activity;
import android.content.Intent;

import com.cyvabex.analytics.Tracker;
import com.cyvabex.sdk.MtcLog;
import com.cyvabex.util.Utils;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import global.juscall.android.purchase.PaymentManager;
import global.juscall.android.util.ToastUtils;

import java.util.UUID;

/**
 * A class to manage the paypal
 *
 */
public class PaypalBuyer extends BaseBuyer implements CreditHelper.PaymentListener {
    private static final String TAG = "PaypalBuyer";

    private BuyerStateListener mListener;
    /**
     * Created with the buyer, but usable only after initialize has passed it the Activity and this
     * listener.
     */
    private CreditHelper mCreditHelper = new CreditHelper();
    /**
     * The token, product, count and flag below are overwritten by each buy and read when that
     * payment's result arrives.
     */
    private String mPaypalToken = "";
    private String mProductId = "";
    private String mProCount = "0";
    private boolean mFirstTime = false;

    /**
     * To initialize paypal
     * @param activity
     */
    @Override
    public void initialize(Activity activity) {
        log("initialize");
        super.initialize(activity);

        mCreditHelper.initialize(activity, this);
    }

    /**
     * To destroy paypal
     */
    @Override
    public void destroy() {
        log("destroy");
        mCreditHelper.destroy();
    }

    /**
     * Buy a product
     * @param productId
     * @param count
     * @param payment
     * @param firstTime
     * @param listener
     */
    public void buy(final String productId, float count, PayPalPayment payment, boolean firstTime, BuyerStateListener listener) {
        Tracker.trackBuyPaypalProduct(productId);
        log("buy: " + productId);

        mListener = listener;
        mProductId = productId;
        mProCount = String.valueOf(count);
        mFirstTime = firstTime;
        // A new random UUID per purchase, placed in the payment's custom field and sent again with
        // the confirmation when recording.
        mPaypalToken = UUID.randomUUID().toString();
        mCreditHelper.buyProduct(productId, mPaypalToken, payment);
    }

    /**
     * To handle the activity result
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        log("handleActivityResult requestCode:" + requestCode + " resultCode:"+resultCode);
        // The host activity must forward its results here, or neither payment callback ever runs.
        mCreditHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPaymentOk(final PaymentConfirmation confirm) {
        log("onPaymentOk");
        if(!Utils.isDevMode(getActivity())) {
            Tracker.trackPaypalBuyCredit(mProCount);
        }

        if (mListener != null) {
            mListener.onRecordStart(mProductId);
        }

        // Records the confirmation together with the token, product id, count and flag saved by
        // buy.
        PaymentManager.recordPayment(confirm, mPaypalToken, mProductId, mProCount, mFirstTime, new PaymentManager.RecordListener() {
            @Override
            public void onRecordOk() {
                if (mListener != null) {
                    mListener.onRecordOk();
                }
            }

            @Override
            public void onRecordFailed() {
                if (mListener != null) {
                    mListener.onRecordFailed();
                }
            }
        });
    }

    @Override
    public void onPaymentFailed(int resultCode) {
        log("onPaymentFailed errorCode: " + resultCode);

        // The listener is not called here, so a failed or canceled payment gives no onRecordStart
        // or onRecordFailed.
        ToastUtils.showLongToast(getActivity(), "Payment failed");
        Tracker.trackRecordPaymentResult("paypal", false);
    }

    private static void log(final String log) {
        MtcLog.log(TAG, log);
    }
}
