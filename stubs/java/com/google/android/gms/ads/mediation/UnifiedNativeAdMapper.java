// Stands in for Google Mobile Ads UnifiedNativeAdMapper: a native ad's assets handed to mediation.
package com.google.android.gms.ads.mediation;

import android.view.View;

public class UnifiedNativeAdMapper {
    private String mHeadline;
    private String mCallToAction;
    private View mMediaView;

    public final void setHeadline(String headline) {
        mHeadline = headline;
    }

    public final String getHeadline() {
        return mHeadline;
    }

    public final void setCallToAction(String callToAction) {
        mCallToAction = callToAction;
    }

    public final String getCallToAction() {
        return mCallToAction;
    }

    public final void setMediaView(View mediaView) {
        mMediaView = mediaView;
    }

    public final View getMediaView() {
        return mMediaView;
    }
}
