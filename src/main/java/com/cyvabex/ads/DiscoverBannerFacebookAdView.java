/*
 * An empty FrameLayout built from a context and a banner pager adapter, adding no behaviour of its
 * own.
 */
package com.cyvabex.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class DiscoverBannerFacebookAdView extends FrameLayout {

    public DiscoverBannerFacebookAdView(Context context, CallEndBannerAdManager.BannerPagerAdapter adapter) {
        super(context);
    }

}
