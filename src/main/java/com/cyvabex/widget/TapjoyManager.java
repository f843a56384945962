package com.cyvabex.widget;

import android.app.Activity;

import com.cyvabex.app.JApplication;
import com.cyvabex.sdk.MtcLog;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

/**
 * Runs the "appwall" offer wall of the offer network and passes its events on to one listener at a
 * time. The currency balance is fetched when the wall opens and when it closes, so the listener
 * can tell what the user earned there.
 */
public class TapjoyManager implements TJConnectListener, TJPlacementListener, TJGetCurrencyBalanceListener {
    private static final String TAG = "TapjoyManager";
    private static final String SDK_KEY = "offerwall-sdk-key";
    private static final String PLACEMENT_APP_WALL = "appwall";

    private OnTapjoyAdsListener mListener;
    private TJPlacement mAppWallPlacement;

    public interface OnTapjoyAdsListener {
        void onConnectSuccess();

        void onContentReady(TJPlacement placement);

        void onContentShow(TJPlacement placement);

        void onContentDismiss(TJPlacement placement);

        void onGetCurrencyBalanceResponse(String currencyName, int balance);
    }

    public static TapjoyManager getInstance() {
        return SingletonHolder.sInstance;
    }

    private static class SingletonHolder {
        private static final TapjoyManager sInstance = new TapjoyManager();
    }

    public void connect() {
        Tapjoy.connect(JApplication.sContext, SDK_KEY, new Hashtable<String, Object>(), this);
    }

    public void setTapjoyAdsListener(OnTapjoyAdsListener listener) {
        mListener = listener;
    }

    public void requestAppWallContent(Activity activity) {
        mAppWallPlacement = Tapjoy.getPlacement(PLACEMENT_APP_WALL, this);
        mAppWallPlacement.requestContent();
    }

    /**
     * Requests only once connected and while no wall content is ready.
     */
    public void requestAppWallContentIfNeed(Activity activity) {
        if (Tapjoy.isConnected() && (mAppWallPlacement == null || !mAppWallPlacement.isContentReady())) {
            requestAppWallContent(activity);
        }
    }

    public void showAppWallContentContent() {
        if (mAppWallPlacement != null && mAppWallPlacement.isContentReady()) {
            mAppWallPlacement.showContent();
        }
    }

    @Override
    public void onConnectSuccess() {
        if (mListener != null) {
            mListener.onConnectSuccess();
        }
    }

    @Override
    public void onConnectFailure() {
        MtcLog.log(TAG, "onConnectFailure");
    }

    @Override
    public void onRequestSuccess(TJPlacement placement) {
    }

    @Override
    public void onRequestFailure(TJPlacement placement, TJError error) {
        MtcLog.log(TAG, "onRequestFailure " + placement.getName() + " " + error.message);
    }

    @Override
    public void onContentReady(TJPlacement placement) {
        if (mListener != null) {
            mListener.onContentReady(placement);
        }
    }

    @Override
    public void onContentShow(TJPlacement placement) {
        if (mListener != null) {
            mListener.onContentShow(placement);
        }
        Tapjoy.getCurrencyBalance(this);
    }

    @Override
    public void onContentDismiss(TJPlacement placement) {
        if (mListener != null) {
            mListener.onContentDismiss(placement);
        }
        Tapjoy.getCurrencyBalance(this);
    }

    @Override
    public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
        if (mListener != null) {
            mListener.onGetCurrencyBalanceResponse(currencyName, balance);
        }
    }

    @Override
    public void onGetCurrencyBalanceResponseFailure(String error) {
        MtcLog.log(TAG, "onGetCurrencyBalanceResponseFailure " + error);
    }
}
