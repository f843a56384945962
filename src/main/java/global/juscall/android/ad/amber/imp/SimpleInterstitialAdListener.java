/*
 * Implements every callback of the interstitial ad listener interface with logging only, errors at
 * error level and the rest at debug level, so subclasses can override just the callbacks they
 * need.
 */
package global.juscall.android.ad.amber.imp;

import android.util.Log;

import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;

public class SimpleInterstitialAdListener implements AmberInterstitialAdListener {
    /**
     * Always this base class's simple name, so subclasses log under the same tag.
     */
    private final String TAG = SimpleInterstitialAdListener.class.getSimpleName();
    @Override
    public void onError(String error) {
        Log.e(TAG, "onError: " + error);
    }

    @Override
    public void onAdLoaded(AmberInterstitialAd ad) {
        Log.d(TAG, "onAdLoaded: ");
    }

    @Override
    public void onAdClicked(AmberInterstitialAd ad) {
        Log.d(TAG, "onAdClicked: ");
    }

    @Override
    public void onLoggingImpression(AmberInterstitialAd ad) {
        Log.d(TAG, "onLoggingImpression: ");
    }

    @Override
    public void onAdRequest(AmberInterstitialAd ad) {
        Log.d(TAG, "onAdRequest: ");

    }

    @Override
    public void onAdClose(AmberInterstitialAd ad) {
        Log.d(TAG, "onAdClose: ");
    }


}
