// Stands in for the ad mediation SDK's loaded banner ad: its view.
package com.dorroto.sdk.amberadsdk.banner.base;

import android.view.View;

public class AmberBannerAd {
    private final View mAdView;

    public AmberBannerAd(View adView) {
        mAdView = adView;
    }

    public View getAdView() {
        return mAdView;
    }
}
