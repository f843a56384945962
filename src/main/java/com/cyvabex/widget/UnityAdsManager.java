package com.cyvabex.widget;

import android.app.Activity;

import com.cyvabex.sdk.MtcLog;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Runs the rewarded video of the video ad network and passes its events on to one listener at a
 * time (the screen that set it last).
 */
public class UnityAdsManager implements IUnityAdsListener {
    private static final String TAG = "UnityAdsManager";
    private static final String GAME_ID = "0000000";
    private static final String PLACEMENT_REWARDED_VIDEO = "rewardedVideo";

    private OnUnityAdsListener mListener;

    public interface OnUnityAdsListener {
        void onUnityAdsReady(String placementId);

        void onUnityAdsStart(String placementId);

        void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState);

        void onUnityAdsError(UnityAds.UnityAdsError error, String message);
    }

    public static UnityAdsManager getInstance() {
        return SingletonHolder.sInstance;
    }

    private static class SingletonHolder {
        private static final UnityAdsManager sInstance = new UnityAdsManager();
    }

    public void initialize(Activity activity) {
        UnityAds.initialize(activity, GAME_ID, this, false);
    }

    public void setUnityAdsListenr(OnUnityAdsListener listener) {
        mListener = listener;
    }

    /**
     * Without a ready video the network reports an error instead of showing.
     */
    public void showAds(Activity activity) {
        UnityAds.show(activity, PLACEMENT_REWARDED_VIDEO);
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        if (mListener != null) {
            mListener.onUnityAdsReady(placementId);
        }
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        if (mListener != null) {
            mListener.onUnityAdsStart(placementId);
        }
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        if (mListener != null) {
            mListener.onUnityAdsFinish(placementId, finishState);
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        MtcLog.log(TAG, "onUnityAdsError " + error + " " + message);
        if (mListener != null) {
            mListener.onUnityAdsError(error, message);
        }
    }
}
