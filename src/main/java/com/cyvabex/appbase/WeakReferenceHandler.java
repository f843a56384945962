package com.cyvabex.appbase;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its owner weakly, so pending messages do not keep the owner alive; messages
 * arriving after the owner is collected are dropped.
 */
public abstract class WeakReferenceHandler<T> extends Handler {

    private final WeakReference<T> mReference;

    public WeakReferenceHandler(T referent) {
        mReference = new WeakReference<>(referent);
    }

    @Override
    public void handleMessage(Message msg) {
        T referent = mReference.get();
        if (referent != null) {
            onHandleMessage(msg, referent);
        }
    }

    public abstract void onHandleMessage(Message msg, @NonNull T referent);
}
