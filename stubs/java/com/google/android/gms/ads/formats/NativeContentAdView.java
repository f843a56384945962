// Stands in for Google Mobile Ads NativeContentAdView: the container that holds a content ad's views.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeContentAdView extends FrameLayout {
    private MediaView mMediaView;
    private View mHeadlineView;
    private View mCallToActionView;
    private NativeContentAd mNativeAd;

    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(MediaView mediaView) {
        mMediaView = mediaView;
    }

    public void setHeadlineView(View view) {
        mHeadlineView = view;
    }

    public void setCallToActionView(View view) {
        mCallToActionView = view;
    }

    public void setNativeAd(NativeContentAd ad) {
        mNativeAd = ad;
    }
}
