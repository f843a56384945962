// Stands in for Google Mobile Ads AdLoader (native ads) in test mode: a load delivers a test ad of
// the requested format later on the main looper, then onAdLoaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final Builder mBuilder;

    private AdLoader(Builder builder) {
        mBuilder = builder;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mBuilder.mContentListener != null) {
                mBuilder.mContentListener.onContentAdLoaded(new TestContentAd());
            } else if (mBuilder.mUnifiedListener != null) {
                mBuilder.mUnifiedListener.onUnifiedNativeAdLoaded(new TestUnifiedAd());
            }
            if (mBuilder.mAdListener != null) {
                mBuilder.mAdListener.onAdLoaded();
            }
        });
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener mUnifiedListener;
        private NativeContentAd.OnContentAdLoadedListener mContentListener;
        private AdListener mAdListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            mUnifiedListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            mContentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    private static class TestContentAd extends NativeContentAd {
        @Override
        public CharSequence getHeadline() {
            return "Test ad";
        }

        @Override
        public CharSequence getCallToAction() {
            return "Open";
        }
    }

    private static class TestUnifiedAd extends UnifiedNativeAd {
        @Override
        public String getHeadline() {
            return "Test ad";
        }

        @Override
        public String getCallToAction() {
            return "Open";
        }

        @Override
        public void destroy() {
        }
    }
}
