/*
 * Runs Google Play in-app purchases through BillingProcessor and records each purchase on the
 * server through PaymentManager. buy saves the listener, count and first-time flag, then starts
 * the purchase; the library calls back onProductPurchased, which calls recordPayment. A purchase
 * is consumed only after the server records it, so a failed recording leaves the product owned,
 * and recordUnFinishedPayments retries every owned product when billing initializes and on error
 * 7. mBuyingCount tracks recordings still waiting for the server, and destroy skips releasing the
 * processor while any are pending.
 */
package global.juscall.android.purchase.buyer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.cyvabex.analytics.Tracker;
import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcLog;
import com.cyvabex.settings.FeedbackActivity;
import com.cyvabex.util.Utils;

import global.juscall.android.purchase.PaymentManager;
import global.juscall.android.util.ToastUtils;

import java.util.List;

/**
 * A class to manage the google play in app purchases
 *
 */
public class GoogleBuyer extends BaseBuyer implements BillingProcessor.IBillingHandler {
    private static final String TAG = "GoogleBuyer";

    private BillingProcessor mBillingProcessor;
    private AlertDialog mCheckPlayDialog;
    /**
     * Incremented before each PaymentManager request and decremented in either callback, so it is
     * greater than zero while any recording is in flight.
     */
    private int mBuyingCount = 0;
    /**
     * Set only by buy and shared by every recording, including owned products recorded at startup,
     * which use the last bought count or "0" if buy has not run.
     */
    private String mProCount = "0";
    private BuyerStateListener mListener;
    private boolean mFirstTime = false;

    /**
     * To initialize google play
     * @param activity
     */
    @Override
    public void initialize(Activity activity) {
        log("initialize");
        super.initialize(activity);

        // Passing this as the handler sends all billing callbacks to the methods below.
        mBillingProcessor = new BillingProcessor(activity, activity.getString(R.string.in_app_billing_license_key), this);
    }

    /**
     * To destroy google play
     */
    @Override
    public void destroy() {
        log("destroy");
        // With recordings pending, the processor is not released by this call.
        if (!isBuying() && mBillingProcessor != null) {
            mBillingProcessor.release();
        }
    }

    /**
     * Buy a product
     * @param productId
     * @param count
     * @param firstTime
     * @param listener
     */
    public void buy(final String productId, float count, boolean firstTime, BuyerStateListener listener) {
        log("buy " + productId);
        Tracker.track("buy_google_product", "productId", productId);

        mListener = listener;
        // The float is sent as text, so a count of 5 is stored as "5.0".
        mProCount = String.valueOf(count);
        mFirstTime = firstTime;
        mBillingProcessor.purchase(getActivity(), productId);
    }

    /**
     * To record the payment to the server
     * @param productId
     * @param transactionDetails
     * @param listener
     */
    public void recordPayment(final String productId, TransactionDetails transactionDetails, final BuyerStateListener listener) {
        log("recordPayment " + productId);
        if(!Utils.isDevMode(getActivity())) {
            Tracker.trackBuyCredit(mProCount);
        }

        if (listener != null) {
            listener.onRecordStart(productId);
        }

        mBuyingCount++;
        // Sends the Play purchase data with the saved count and first-time flag; the listener is
        // captured now, so a later buy does not redirect these callbacks.
        PaymentManager.recordPayment(transactionDetails.purchaseInfo.purchaseData, mProCount, mFirstTime, new PaymentManager.RecordListener() {
            @Override
            public void onRecordOk() {
                mBuyingCount--;

                // Consuming only after the server records the purchase lets the product be bought
                // again.
                mBillingProcessor.consumePurchase(productId);
                if (listener != null) {
                    listener.onRecordOk();
                }
            }

            @Override
            public void onRecordFailed() {
                mBuyingCount--;

                // The purchase is not consumed here, so it stays owned and is recorded again on
                // the next recordUnFinishedPayments.
                if (listener != null) {
                    listener.onRecordFailed();
                }
            }
        });
    }

    /**
     *
     * @return whether it is buying
     */
    public boolean isBuying() {
        return mBuyingCount > 0;
    }

    @Override
    public void onBillingInitialized() {
        log("onBillingInitialized");

        // record all the unfinished payments when init finished
        recordUnFinishedPayments();
    }

    @Override
    public void onProductPurchased(final String productId, final TransactionDetails details) {
        log("onProductPurchased: " + productId);

        recordPayment(productId, details, mListener);
    }

    @Override
    public void onPurchaseHistoryRestored() {
        log("onPurchaseHistoryRestored");
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        log("onBillingError: " + errorCode);
        // Every billing error, including a user cancel, is tracked as a failed Play payment.
        Tracker.trackRecordPaymentResult("googleplay", false);

        if (errorCode == 7) {
            // item already owned
            recordUnFinishedPayments();
        } else if (errorCode == 101) {
            // Billing callbacks may arrive off the main thread, so the dialog and the toast are
            // posted to the UI thread.
            getActivity().runOnUiThread(() -> showNotLoginedDialog());
        } else if (errorCode != 1) {
            // 1: user canceled
            getActivity().runOnUiThread(() -> ToastUtils.showNorToast(getActivity(), R.string.Temporally_unavailable));
        }
    }

    /**
     * To handle the activity result
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        log("handleActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);
        mBillingProcessor.handleActivityResult(requestCode, resultCode, data);
    }

    private void recordUnFinishedPayments() {
        // Each owned product is recorded with the current listener, count and first-time flag.
        List<String> productIds = mBillingProcessor.listOwnedProducts();
        for (String productId : productIds) {
            recordPayment(productId, mBillingProcessor.getPurchaseTransactionDetails(productId), mListener);
        }
    }

    private void showNotLoginedDialog() {
        // Returns early so repeated errors do not stack a second dialog over one already showing.
        if (mCheckPlayDialog != null && mCheckPlayDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.Failed_to_load_product_description);
        builder.setPositiveButton(R.string.Check, (dialogInterface, i) -> checkPlayLogined());
        builder.setNegativeButton(R.string.Feedback, (dialog, which) -> feedback());
        mCheckPlayDialog = builder.create();
        mCheckPlayDialog.show();
    }

    private void checkPlayLogined() {
        final String packageName = getActivity().getPackageName();
        try {
            // Tries the Play Store app first, then the web page if no app handles the market link;
            // if neither opens, nothing happens.
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException information) {
            try {
                getActivity().startActivity(new Intent(
                        Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException notInstalled) {
                // ignore
            }
        }
    }

    private void feedback() {
        getActivity().startActivity(new Intent(getActivity(), FeedbackActivity.class));
    }

    private static void log(final String log) {
        MtcLog.log(TAG, log);
    }

}
