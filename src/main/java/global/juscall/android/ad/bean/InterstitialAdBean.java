/*
 * Mutable holder pairing an integer id with a Mobile Ads interstitial and two per-showing flags.
 * GoogleAdsHelper uses the id as its registry key and sets or resets the flags around each
 * showing.
 */
package global.juscall.android.ad.bean;

import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdBean {
    private int interstitialAdId;
    private InterstitialAd interstitialAd;
    /**
     * Whether the award window may open on close; copied from the caller's argument on each show.
     */
    private boolean showToast;
    /**
     * Set when the user leaves the app from the ad, and cleared before every show.
     */
    private boolean hasClickAd;

    public int getInterstitialAdId() {
        return interstitialAdId;
    }

    public void setInterstitialAdId(int interstitialAdId) {
        this.interstitialAdId = interstitialAdId;
    }

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public boolean isShowToast() {
        return showToast;
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    public boolean hasClickAd() {
        return hasClickAd;
    }

    public void setHasClickAd(boolean hasClickAd) {
        this.hasClickAd = hasClickAd;
    }

    @Override
    public String toString() {
        return "InterstitialAdBean{" +
                "interstitialAdId=" + interstitialAdId +
                ", interstitialAd=" + interstitialAd +
                ", showToast=" + showToast +
                ", hasClickAd=" + hasClickAd +
                '}';
    }
}
