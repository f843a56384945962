// Stands in for the ad mediation SDK's multi-format result: a native ad or a banner ad.
package com.dorroto.sdk.amberadsdk.multinative.base;

import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAd;

public class AmberMultiNativeAd {
    private final String mPlatformName;
    private final AmberNativeAd mNativeAd;
    private final AmberBannerAd mBannerAd;

    public AmberMultiNativeAd(String platformName, AmberNativeAd nativeAd, AmberBannerAd bannerAd) {
        mPlatformName = platformName;
        mNativeAd = nativeAd;
        mBannerAd = bannerAd;
    }

    public String getPlatformName() {
        return mPlatformName;
    }

    public boolean isNative() {
        return mNativeAd != null;
    }

    public boolean isBanner() {
        return mBannerAd != null;
    }

    public AmberNativeAd getAmberNativeAd() {
        return mNativeAd;
    }

    public AmberBannerAd getAmberBannerAd() {
        return mBannerAd;
    }
}
