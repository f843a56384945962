/*
 * Runs a PayPal checkout for an Activity. initialize starts the PayPal service with a live
 * configuration and stores the Activity and listener, and buyProduct launches the PayPal payment
 * screen for a result. The host must pass its activity results to handleActivityResult, which
 * turns the outcome into onPaymentOk or onPaymentFailed on the listener. initialize must run
 * before the other methods, because they use the stored Activity and listener, and destroy clears
 * the listener.
 */
package global.juscall.android.purchase.buyer;

import android.app.Activity;
import android.content.Intent;

import com.cyvabex.analytics.Tracker;
import com.cyvabex.app.JApplication;
import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcLog;
import com.cyvabex.util.SdkUtils;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

/**
 * A class to check and manage the credit payments
 *
 */
public class CreditHelper {

    /**
     * Only results carrying this request code are handled by handleActivityResult; results with
     * any other code are ignored.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
    /**
     * Built once when the class loads, from a string resource read through JApplication.sContext,
     * so that context must already be set when CreditHelper is first used.
     */
    private static PayPalConfiguration CONFIG_PRODUCTION = new PayPalConfiguration().environment("live").clientId(JApplication.sContext.getString(R.string.paypal_production_client_id));

    private Activity mActivity;
    private PaymentListener mPaymentListener;


    public interface PaymentListener {
        void onPaymentOk(PaymentConfirmation confirm);
        void onPaymentFailed(int resultCode);
    }

    /**
     * Initialize the credit helper
     * @param activity
     * @param listener
     */
    public void initialize(Activity activity, PaymentListener listener) {
        log("initialize");

        mActivity = activity;
        mPaymentListener = listener;

        Intent payPalService = new Intent(activity, PayPalService.class);
        payPalService.putExtra("com.paypal.android.sdk.paypalConfiguration", CONFIG_PRODUCTION);
        // On Android O and later a service started from the app must go through
        // startForegroundService; older versions use startService.
        if(SdkUtils.hasO()) {
            activity.startForegroundService(payPalService);
        } else {
            activity.startService(payPalService);
        }
    }

    /**
     * Destroy the credit helper
     */
    public void destroy() {
        log("destroy");
        mActivity.stopService(new Intent(mActivity, PayPalService.class));

        mPaymentListener = null;
    }

    /**
     * Buy a product
     * @param productId
     * @param token
     * @param thingToBuy
     */
    public void buyProduct(final String productId, final String token, PayPalPayment thingToBuy) {
        log("buyProduct " + productId + " token: "+token + " thingToBuy:"+thingToBuy);
        // Stores the caller's token in the payment's custom field; PaypalBuyer sends the same
        // token with the confirmation to PaymentManager.recordPayment.
        thingToBuy.custom(token);

        Intent intent = new Intent(mActivity, PaymentActivity.class);

        // The payment screen gets the same live configuration as the service started in
        // initialize.
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", CONFIG_PRODUCTION);
        intent.putExtra("com.paypal.android.sdk.payment", thingToBuy);

        mActivity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }

    /**
     * To handle the activity result
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void handleActivityResult(int requestCode, int resultCode, final Intent data) {
        log("handleActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);
        // Outcomes: RESULT_OK with a confirmation gives onPaymentOk; RESULT_OK without one gives
        // onPaymentFailed(0); RESULT_CANCELED gives onPaymentFailed(1); result code 2 gives
        // onPaymentFailed(2); any other result code calls nothing.
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // data is read without a null check, so a RESULT_OK result is expected to carry an
                // Intent.
                final PaymentConfirmation confirm = data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");

                if (confirm != null) {
                    Tracker.trackPaypalOk();
                    mPaymentListener.onPaymentOk(confirm);
                } else {
                    mPaymentListener.onPaymentFailed(0);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Tracker.trackPaypalCanceled();
                mPaymentListener.onPaymentFailed(1);
            } else if (resultCode == 2) {
                // the extras passed to the payment activity were invalid
                Tracker.trackPaypalExtraInvalid();
                mPaymentListener.onPaymentFailed(2);
            }
        }
    }

    private static void log(final String log) {
        MtcLog.log("CreditHelper ", log);
    }

}
