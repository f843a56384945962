/*
 * Defines the base for ad loaders. Subclasses do the actual loading, showing and cancelling, and
 * report progress through the protected notify methods. Those methods track a single load state
 * and pass events to the optional listener. notifyStartLoad starts a ten-second timeout, and
 * notifyLoadOk or notifyLoadFailed clears it. If the timeout fires first, the loader is cancelled
 * and marked failed. In the init and displayed states, isLoaded, isLoading and isLoadFailed all
 * return false.
 */
package com.cyvabex.ads;

import android.os.Message;
import android.support.annotation.NonNull;

import com.cyvabex.appbase.WeakReferenceHandler;

import java.util.concurrent.TimeUnit;

public abstract class BaseAdLoader {

    public abstract void preload();

    public abstract void load(AdLoadListener listener);

    public abstract boolean show(boolean beforeCall);

    public abstract void cancel();

    public void setAdLoadListener(AdLoadListener adLoadListener) {
        mAdLoadListener = adLoadListener;
    }

    public interface AdLoadListener {
        void onAdLoadOk();

        void onAdLoadFailed();

        void onAdStartLoad();

        void onAdClosed();

        void onAdClosedForLucky();
    }

    private static final int STATE_INIT = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_LOAD_FAILED = 2;
    private static final int STATE_LOAD_OK = 3;
    private static final int STATE_DISPLAYED = 4;

    /**
     * Changes only through the notify methods. notifyClose and notifyCloseForLucky leave it as it
     * is.
     */
    private int mState = STATE_INIT;

    public AdLoadListener mAdLoadListener;

    private final TimeOutHandler mHandler = new TimeOutHandler(this);

    public boolean isLoaded() {
        return mState == STATE_LOAD_OK;
    }

    public boolean isLoading() {
        return mState == STATE_LOADING;
    }

    public boolean isLoadFailed() {
        return mState == STATE_LOAD_FAILED;
    }

    protected void notifyInit() {
        mState = STATE_INIT;
    }

    protected void notifyDisplayed() {
        mState = STATE_DISPLAYED;
    }

    protected void notifyStartLoad() {
        mState = STATE_LOADING;
        // Clearing first keeps at most one timeout pending, so a restarted load gets a fresh ten
        // seconds and cannot be failed by an earlier timer.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(0, TimeUnit.SECONDS.toMillis(10));
        if (mAdLoadListener != null) {
            mAdLoadListener.onAdStartLoad();
        }
    }

    protected void notifyLoadOk() {
        mState = STATE_LOAD_OK;
        // Removing the pending timeout stops it from later overriding this success with a cancel
        // and a failure callback.
        mHandler.removeCallbacksAndMessages(null);
        if (mAdLoadListener != null) {
            mAdLoadListener.onAdLoadOk();
        }
    }

    protected void notifyLoadFailed() {
        mState = STATE_LOAD_FAILED;
        mHandler.removeCallbacksAndMessages(null);
        if (mAdLoadListener != null) {
            mAdLoadListener.onAdLoadFailed();
        }
    }

    protected void notifyClose() {
        if (mAdLoadListener != null) {
            mAdLoadListener.onAdClosed();
        }
    }

    protected void notifyCloseForLucky() {
        if (mAdLoadListener != null) {
            mAdLoadListener.onAdClosedForLucky();
        }
    }

    private static class TimeOutHandler extends WeakReferenceHandler<BaseAdLoader> {

        public TimeOutHandler(BaseAdLoader t) {
            super(t);
        }

        @Override
        public void onHandleMessage(Message message, @NonNull BaseAdLoader adLoader) {
            adLoader.cancel();
            adLoader.notifyLoadFailed();
        }

    }

}
