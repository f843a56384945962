package com.cyvabex.sdk;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays the end-of-call tone a number of times, then runs the given callback on the main thread.
 */
public class MtcTermRing {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    private Runnable mOnFinished;
    private int mRemaining;

    private final Runnable mPlay = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null) {
                mPlayer.start();
            }
        }
    };

    /**
     * @param interval pause in ms between two plays of the tone
     */
    public void start(Context context, int resId, int loopCount, final int interval, Runnable onFinished) {
        stop();
        mOnFinished = onFinished;
        mRemaining = loopCount;
        mPlayer = MediaPlayer.create(context, resId);
        // create() returns null when the tone cannot be played; the callback still runs.
        if (mPlayer == null) {
            finished();
            return;
        }
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (--mRemaining > 0) {
                    mHandler.postDelayed(mPlay, interval);
                } else {
                    finished();
                }
            }
        });
        mPlayer.start();
    }

    /**
     * Stops the tone without running the callback.
     */
    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
        mOnFinished = null;
        releasePlayer();
    }

    public void release() {
        stop();
    }

    private void finished() {
        Runnable onFinished = mOnFinished;
        mOnFinished = null;
        releasePlayer();
        if (onFinished != null) {
            mHandler.post(onFinished);
        }
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
