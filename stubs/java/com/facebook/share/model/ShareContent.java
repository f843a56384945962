// Stands in for the Facebook share content base: the link being shared.
package com.facebook.share.model;

import android.net.Uri;

public abstract class ShareContent {
    private final Uri mContentUrl;

    protected ShareContent(Uri contentUrl) {
        mContentUrl = contentUrl;
    }

    public Uri getContentUrl() {
        return mContentUrl;
    }
}
