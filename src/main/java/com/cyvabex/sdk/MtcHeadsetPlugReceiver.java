package com.cyvabex.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tracks whether a wired headset is plugged in while started.
 */
public class MtcHeadsetPlugReceiver extends BroadcastReceiver {

    public interface Callback {
        void mtcHeadsetStateChanged(boolean plugged);
    }

    public boolean mPlugged;
    private Callback mCallback;
    private boolean mStarted;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void start(Context context) {
        if (mStarted) {
            return;
        }
        mStarted = true;
        // ACTION_HEADSET_PLUG is sticky, so the current state arrives right after registering.
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    public void stop(Context context) {
        if (!mStarted) {
            return;
        }
        mStarted = false;
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean plugged = intent.getIntExtra("state", 0) == 1;
        if (plugged == mPlugged) {
            return;
        }
        mPlugged = plugged;
        if (mCallback != null) {
            mCallback.mtcHeadsetStateChanged(plugged);
        }
    }
}
