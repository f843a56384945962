/*
 * Implements every callback of the multi-native ad listener interface with logging only. Failures
 * are logged at error level with their message. Loads, clicks, impressions, requests, closes and
 * the start of a chain run are logged at debug level. Subclasses can override only the callbacks
 * they care about.
 */
package global.juscall.android.ad.amber.imp;

import android.util.Log;

import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;

public class SimpleMultiNativeAdListener implements AmberMultiNativeAdListener {
    /**
     * Always this class's simple name, so anonymous subclasses still log under it.
     */
    private final String TAG = SimpleMultiNativeAdListener.class.getSimpleName();
    @Override
    public void onAdLoaded(AmberMultiNativeAd nativeAdAdapter) {
        Log.d(TAG, "onAdLoaded: ");

    }

    @Override
    public void onAdFailed(String error) {
        Log.e(TAG, "onAdFailed: " + error);
    }

    @Override
    public void onAdClick(AmberMultiNativeAd nativeAdAdapter) {
        Log.d(TAG, "onAdClick: ");
    }

    @Override
    public void onAdImpression(AmberMultiNativeAd nativeAdAdapter) {
        Log.d(TAG, "onAdImpression: ");
    }

    @Override
    public void onAdRequest(AmberMultiNativeAd nativeAdAdapter) {
        Log.d(TAG, "onAdRequest: ");
    }

    @Override
    public void onAdClose(AmberMultiNativeAd nativeAdAdapter) {
        Log.d(TAG, "onAdClose: ");
    }

    @Override
    public void onMultiNativeAdChainBeginRun(IAmberMultiNativeManager manager) {
        Log.d(TAG, "onMultiNativeAdChainBeginRun: ");
    }
}
