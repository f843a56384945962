/*
 * Hosts the credit-purchase web page and runs the purchase it asks for. The page's request arrives
 * as a JSON string in Events.BuyCreditWebEvent, is parsed and screened in onBuyUnit, and is then
 * handed to GoogleBuyer, which reports back through the BuyerStateListener callbacks. mLoaded and
 * mCheckingConnection together drive the page's loading overlay. A successful record refreshes the
 * balance, pushes it to the page through onApp2Js and shows a dialog whose OK button closes the
 * activity.
 */
package global.juscall.android.purchase;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvabex.analytics.Tracker;
import com.cyvabex.appbase.WeakReferenceHandler;
import com.cyvabex.core.R;
import com.cyvabex.profile.PropertyHelper;
import com.cyvabex.sdk.MtcDelegate;
import com.cyvabex.theme.ThemeColorManager;

import global.juscall.android.base.BaseSuperJsWebViewActivity;
import global.juscall.android.listener.CreditsListener;
import global.juscall.android.main.Events;
import global.juscall.android.purchase.buyer.BaseBuyer;
import global.juscall.android.purchase.buyer.GoogleBuyer;
import global.juscall.android.util.RemoteConfigManager;
import global.juscall.android.util.ToastUtils;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyCreditWebActivity extends BaseSuperJsWebViewActivity implements BaseBuyer.BuyerStateListener {

    /**
     * Handler message for a failed connection check, sent either after the 8000 ms timeout armed
     * in checkConnection or at once when the property fetch fails.
     */
    private static final int MESSAGE_CHECK_CONNECTION_FAILED = 9000;

    /**
     * onDestroy and onRecordOk work together so the buyer is destroyed only when isBuying() is
     * false.
     */
    private GoogleBuyer mGoogleBuyer = new GoogleBuyer();
    /**
     * False while a purchase record is being written; in that state back is ignored and the
     * loading overlay stays shown.
     */
    private boolean mLoaded = false;
    private boolean mCheckingConnection = false;
    //temp data
    private String mProductId = "";
    /**
     * Purchase parameters stored by onBuyUnit or showBuyCreditMethods and read by onBuyGoogle;
     * mProCount is in dollars, already converted from points.
     */
    private float mProCount;
    private boolean mFirstTime;
    private float mPrice;

    private AlertDialog mChoosePaymentDialog;

    @Override
    public String getTag() {
        return BuyCreditWebActivity.class.getSimpleName();
    }

    /**
     * Holds the activity weakly so a pending delayed message does not keep a closed activity
     * alive; the failure message shows a toast and finishes the activity.
     */
    private static class ConnectionHandler extends WeakReferenceHandler<BuyCreditWebActivity> {
        ConnectionHandler(BuyCreditWebActivity buyCreditWebActivity) {
            super(buyCreditWebActivity);
        }

        @Override
        public void onHandleMessage(Message message, @NonNull BuyCreditWebActivity buyCreditWebActivity) {
            switch (message.what) {
                case MESSAGE_CHECK_CONNECTION_FAILED:
                    ToastUtils.showLongToast(buyCreditWebActivity, R.string.Service_temporarily_unavailable);
                    buyCreditWebActivity.finish();
                    break;
            }
        }
    }

    private ConnectionHandler mHandler = new ConnectionHandler(this);

    /**
     * Registers with EventBus before anything else so the unregister in onDestroy always has a
     * matching registration. An installed hack app closes the activity before any connection
     * check. checkConnection runs while mLoaded is still false, so its updateProgress shows the
     * overlay, and the property callback hides it later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mGoogleBuyer.initialize(this);
        if (Security.hasHackApps(this)) {
            promptHasHackApps();
        } else {
            checkConnection();
            mLoaded = true;
            Tracker.track("buy_credit_show");
        }

    }

    /**
     * A buyer still mid-purchase is left alive here and released in onRecordOk once the record
     * completes.
     */
    @Override
    protected void onDestroy() {
        if(mChoosePaymentDialog != null) {
            mChoosePaymentDialog.dismiss();
        }
        if (!mGoogleBuyer.isBuying()) {
            mGoogleBuyer.destroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Ignored while a purchase record is in progress, so the user cannot leave before onRecordOk
     * or onRecordFailed.
     */
    @Override
    public void onBackPressed() {
        if (mLoaded) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Forwarded to the buyer first so the purchase flow started by GoogleBuyer.buy receives its
     * result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mGoogleBuyer.handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on the main thread. Expects the keys proId, price, proCount (integer points) and first;
     * a proCount of 50000 becomes 5.0 dollars. A missing key or wrong type throws JSONException,
     * which is only printed, so no purchase starts; an unparseable price becomes 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyCreditWebEvent(Events.BuyCreditWebEvent buyWebEvent) {
        log("onBuyCreditWebEvent data:" + buyWebEvent.data);
        try {
            JSONObject jsonObject = new JSONObject(buyWebEvent.data);
            String productId = jsonObject.getString("proId");
            float productCost = CreditManager.stringToFloat(jsonObject.getString("price"));
            float proCount = CreditManager.convertPointToDollar(jsonObject.getInt("proCount"));
            boolean firstTime = jsonObject.getBoolean("first");
            onBuyUnit(productId, productCost, proCount, firstTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Tells the page the payment succeeded by sending {"action":"appPaySucc","callCoins":balance};
     * the reply is ignored.
     */
    private void onAppPaySucc(String balance){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "appPaySucc");
            jsonObject.put("callCoins", balance);
            String data = jsonObject.toString();
            getWebView().onApp2Js(data, result -> {});
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    private void promptHasHackApps() {
        ToastUtils.showNorToast(this, R.string.Temporally_unavailable);
        finish();
    }

    /**
     * Without network or login the activity closes at once. Otherwise it shows the overlay, arms
     * an 8000 ms failure timeout and fetches a profile property as a login probe. Success clears
     * the flag and cancels the timeout, while failure sends the failure message immediately.
     */
    private void checkConnection() {
        if (!MtcDelegate.checkNet() || !MtcDelegate.isLogined()) {
            ToastUtils.showNorToast(this, R.string.Network_unavailable);
            finish();
        } else {
            mCheckingConnection = true;
            updateProgress();
            mHandler.sendEmptyMessageDelayed(MESSAGE_CHECK_CONNECTION_FAILED, 8000);
            //check whether login ok
            PropertyHelper.getProperty(CreditManager.ONE_DOLLAR_PURCHASED, new PropertyHelper.GetPropertyListener() {
                @Override
                public void onGetDone(String value) {
                    mCheckingConnection = false;
                    updateProgress();
                    mHandler.removeMessages(MESSAGE_CHECK_CONNECTION_FAILED);
                }

                @Override
                public void onGetFailed(int code) {
                    mHandler.sendEmptyMessage(MESSAGE_CHECK_CONNECTION_FAILED);
                }
            });
        }
    }

    /**
     * The overlay is hidden only when both conditions hold; for example, mLoaded true with a check
     * still pending keeps it shown.
     */
    private void updateProgress() {
        if (mLoaded && !mCheckingConnection) {
            getWebView().hideLoadingView();
        } else {
            getWebView().showLoadingView();
        }
    }

    /**
     * Fake users and a disabled remote-config purchase switch each get an explanatory dialog
     * instead of a purchase. In every other case the parameters are stored and the Google purchase
     * starts directly, with no payment chooser.
     */
    private void onBuyUnit(String productId, float productCost, float proCount, boolean firstTime) {
        log("onBuyUnit productId:" + productId + " proCount:" + proCount + " firstTime:" + firstTime);

        if (TextUtils.equals(CreditManager.USER_TYPE_FAKE, CreditManager.getUserType())) {
            CreditManager.showFakeUserDialog(this);
        } else if(!RemoteConfigManager.getInstance().canBuyCredits()) {
            if (isFinishing()) {
                return;
            }
            new AlertDialog.Builder(this).setMessage(getString(
                    R.string.Our_service_is_temporary_unavailable, getString(R.string.feedback_mail))
            ).setPositiveButton(R.string.OK, null).show();
        } else {
            mProductId = productId;
            mProCount = proCount;
            mFirstTime = firstTime;
            mPrice = productCost;
            onBuyGoogle(null);
        }
    }

    /**
     * Stores the product parameters and shows a payment-method dialog. The PayPal row appears only
     * when remote config allows it, and its tip shows 0.6 × cost with two decimals, so a cost of
     * 10 gives "6.00". mFirstTime is left unchanged.
     */
    private void showBuyCreditMethods(String productId, float productCost, float proCount) {
        mProductId = productId;
        mProCount = proCount;
        mPrice = productCost;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View payment_view = LayoutInflater.from(this).inflate(R.layout.dialog_choose_payment, null);
        View payment_paypal = payment_view.findViewById(R.id.ll_payment_paypal);
        if (RemoteConfigManager.getInstance().isPaypalAvailable()) {
            payment_paypal.setBackgroundDrawable(ThemeColorManager.getListItemBackground());
            payment_paypal.setVisibility(View.VISIBLE);
        } else {
            payment_paypal.setVisibility(View.GONE);
        }

        TextView tv_paypal_tips = (TextView) payment_view.findViewById(R.id.tv_paypal_tips);
        DecimalFormat df = new DecimalFormat("0.00");
        tv_paypal_tips.setText(getString(R.string.Paypal_pay_tips, df.format(0.6 * productCost)));

        View payment_googleplay = payment_view.findViewById(R.id.ll_payment_googleplay);
        payment_googleplay.setBackgroundDrawable(ThemeColorManager.getListItemBackground());

        TextView tv_google_tips = (TextView) payment_view.findViewById(R.id.tv_google_tips);
        tv_google_tips.setText(getString(R.string.Google_play_pay_tips, String.valueOf(productCost)));

        dialogBuilder.setTitle(R.string.Choose_payment_method);
        dialogBuilder.setView(payment_view);
        mChoosePaymentDialog = dialogBuilder.create();
        mChoosePaymentDialog.setCanceledOnTouchOutside(false);
        mChoosePaymentDialog.show();
    }

    public void onBuyPaypal(View v) {
        if(mChoosePaymentDialog != null ) {
            mChoosePaymentDialog.dismiss();
        }
        DecimalFormat df = new DecimalFormat("0.00");
        df.format(0.6 * mPrice);
    }

    /**
     * Takes a View so it can serve as a click handler; onBuyUnit passes null. mProductId,
     * mProCount and mFirstTime must be set first; mPrice is not passed to the buyer.
     */
    public void onBuyGoogle(View v) {
        if(mChoosePaymentDialog != null ) {
            mChoosePaymentDialog.dismiss();
        }
        mGoogleBuyer.buy(mProductId, mProCount, mFirstTime, this);
    }

    /**
     * Every change to mLoaded goes through here so the overlay stays in step with it.
     */
    private void setLoaded(boolean loaded) {
        mLoaded = loaded;
        updateProgress();
    }

    @Override
    public void onLoadChanged(boolean loading) {
        setLoaded(loading);
    }

    /**
     * Entering the recording state shows the overlay and disables back until onRecordOk or
     * onRecordFailed.
     */
    @Override
    public void onRecordStart(String objectId) {
        setLoaded(false);
    }

    /**
     * If the activity was destroyed mid-purchase, onDestroy left the buyer alive, so it is
     * released here once it reports it is not buying. The balance is then fetched; UI work runs
     * only while the activity still exists, and either outcome re-enables back.
     */
    @Override
    public void onRecordOk() {
        if (isDestroyed() && !mGoogleBuyer.isBuying()) {
            mGoogleBuyer.destroy();
        }
        PaymentManager.getCreditInDollar(new CreditsListener() {
            @Override
            public void onGetCreditsOk(String credit, String userType, boolean hasCheckin) {
                log("getCreditInDollar credits:" + credit + " userType:" + userType + " checkin:" + hasCheckin);
                if (!isDestroyed()) {
                    //update to web
                    onAppPaySucc(credit);
                    //finish this activity
                    showBuyCreditOkDialog(getString(R.string.Buy_credits_successfully_format, credit));
                    setLoaded(true);
                }
            }

            @Override
            public void onGetCreditsFailed(String error) {
                if (!isDestroyed()) {
                    setLoaded(true);
                }
            }
        });
    }

    @Override
    public void onRecordFailed() {
        setLoaded(true);
    }

    /**
     * Neither back nor a touch outside dismisses it, so OK, which finishes the activity, is the
     * only way out.
     */
    private void showBuyCreditOkDialog(String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(content);
        builder.setPositiveButton(R.string.OK, (dialogInterface, i) -> {
            finish();
        });
        builder.setCancelable(false);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The page URL travels in the "extra_url" intent extra.
     */
    public static void launch(Context context, String webUrl) {
        Intent intent = new Intent(context, BuyCreditWebActivity.class);
        intent.putExtra("extra_url", webUrl);
        context.startActivity(intent);
    }
}
