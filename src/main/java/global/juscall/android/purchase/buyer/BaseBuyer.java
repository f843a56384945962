/*
 * Holds the Activity shared by payment buyers: initialize stores it, subclasses read it through
 * getActivity, and destroy is an empty hook that subclasses override to free their own resources.
 */
package global.juscall.android.purchase.buyer;

import android.app.Activity;

/**
 * A base class for product buyers
 *
 */
public abstract class BaseBuyer {
    private Activity context;

    public static final int TYPE_CREDIT = 0;
    public static final int TYPE_GOOGLE = 1;
    public static final int TYPE_PAYPAL = 2;

    /**
     * Subclasses call onRecordStart with the product id before recording a payment, then exactly
     * one of onRecordOk or onRecordFailed.
     */
    public interface BuyerStateListener {
        void onRecordStart(String productId);
        void onRecordOk();
        void onRecordFailed();
        void onLoadChanged(boolean isLoaded);
    }

    public void initialize(Activity context) {
        this.context = context;
    }

    public void destroy() {
    }

    protected Activity getActivity() {
        return context;
    }
}
