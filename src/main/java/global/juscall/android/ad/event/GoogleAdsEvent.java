/*
 * Carries an interstitial ad outcome as two ints fixed at construction: where the ad was shown
 * from (the AD_FROM values in the 1000 range) and what happened (AD_ADD_CREDIT,
 * AD_ADD_CREDIT_LUCKY or AD_CLOSE).
 */
package global.juscall.android.ad.event;

public class GoogleAdsEvent {

    public static final int AD_FROM_LUCKY = 1000;

    public static final int AD_FROM_WHEEL = 1001;

    public static final int AD_FROM_TASK_CENTER = 1002;

    public static final int AD_ADD_CREDIT = 3;

    public static final int AD_ADD_CREDIT_LUCKY = 4;

    public static final int AD_CLOSE = 5;

    private int mInterstitialAdFrom;

    private int mState;

    public GoogleAdsEvent(int interstitialAdFrom, int state) {
        mState = state;
        mInterstitialAdFrom = interstitialAdFrom;
    }

    public int getInterstitialAdFrom() {
        return mInterstitialAdFrom;
    }

    public int getState() {
        return mState;
    }
}
