// Stands in for a Tapjoy placement (offer wall) in test mode: a content request succeeds later on the
// main looper; showContent() reports shown, then dismissed after the viewing time. Nothing is drawn.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

public class TJPlacement {
    private static final long VIEW_MILLIS = 2000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mName;
    private final TJPlacementListener mListener;
    private boolean mReady;

    TJPlacement(String name, TJPlacementListener listener) {
        mName = name;
        mListener = listener;
    }

    public String getName() {
        return mName;
    }

    public void requestContent() {
        mHandler.post(() -> {
            if (!Tapjoy.isConnected()) {
                mListener.onRequestFailure(this, new TJError(0, "not connected"));
                return;
            }
            mReady = true;
            mListener.onRequestSuccess(this);
            mListener.onContentReady(this);
        });
    }

    public boolean isContentReady() {
        return mReady;
    }

    public boolean isContentAvailable() {
        return mReady;
    }

    public void showContent() {
        if (!mReady) {
            return;
        }
        mReady = false;
        mHandler.post(() -> mListener.onContentShow(this));
        mHandler.postDelayed(() -> mListener.onContentDismiss(this), VIEW_MILLIS);
    }
}
