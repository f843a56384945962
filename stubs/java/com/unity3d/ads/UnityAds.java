// Stands in for Unity Ads in test mode: after initialize the rewarded placement becomes ready on the
// main looper; show() reports the start, then (after the viewing time) a completed finish and ready again.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
    public static final String PLACEMENT = "rewardedVideo";
    private static final long VIEW_MILLIS = 2000;

    private static IUnityAdsListener sListener;
    private static boolean sReady;

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR, INTERNAL_ERROR }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        sListener = listener;
        main().post(UnityAds::becomeReady);
    }

    public static void setListener(IUnityAdsListener listener) {
        sListener = listener;
    }

    public static boolean isReady(String placementId) {
        return sReady && PLACEMENT.equals(placementId);
    }

    public static void show(Activity activity, String placementId) {
        if (!isReady(placementId)) {
            main().post(() -> {
                if (sListener != null) {
                    sListener.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId + " is not ready");
                }
            });
            return;
        }
        sReady = false;
        main().post(() -> {
            if (sListener != null) {
                sListener.onUnityAdsStart(placementId);
            }
        });
        main().postDelayed(() -> {
            if (sListener != null) {
                sListener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
            becomeReady();
        }, VIEW_MILLIS);
    }

    private static void becomeReady() {
        sReady = true;
        if (sListener != null) {
            sListener.onUnityAdsReady(PLACEMENT);
        }
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }
}
