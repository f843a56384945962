// Stand-in for the ad vendor's time ticker: runs each registered runnable on the main Handler every
// interval (the first run one interval after registering when delayFirst, else at once), again and
// again when repeat, until onPerform returns false. A new runnable of the same name replaces the old.
package com.amber.lib.ticker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TimeTickerManager {
    public static final int TIMER_TYPE_HANDLER = 0;
    private static final TimeTickerManager sInstance = new TimeTickerManager();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, AbsTimeTickerRunnable> mRunnables = new HashMap<>();

    public static TimeTickerManager getInstance() {
        return sInstance;
    }

    public synchronized void registerTimeTicker(Context context, AbsTimeTickerRunnable runnable) {
        AbsTimeTickerRunnable old = mRunnables.put(runnable.mName, runnable);
        if (old != null) {
            mHandler.removeCallbacks(old);
        }
        mHandler.postDelayed(runnable, runnable.mDelayFirst ? runnable.mInterval : 0);
    }

    private synchronized void onRun(AbsTimeTickerRunnable runnable) {
        if (mRunnables.get(runnable.mName) != runnable) {
            return;
        }
        if (runnable.onPerform(runnable.mContext, TIMER_TYPE_HANDLER) && runnable.mRepeat) {
            mHandler.postDelayed(runnable, runnable.mInterval);
        } else {
            mRunnables.remove(runnable.mName);
        }
    }

    public abstract static class AbsTimeTickerRunnable implements Runnable {
        private final Context mContext;
        private final String mName;
        private final boolean mRepeat;
        private final boolean mDelayFirst;
        private final long mInterval;

        public AbsTimeTickerRunnable(Context context, String name, boolean repeat, boolean delayFirst, long interval) {
            mContext = context.getApplicationContext();
            mName = name;
            mRepeat = repeat;
            mDelayFirst = delayFirst;
            mInterval = interval;
        }

        public abstract boolean onPerform(Context context, int timerType);

        @Override
        public final void run() {
            sInstance.onRun(this);
        }
    }
}
