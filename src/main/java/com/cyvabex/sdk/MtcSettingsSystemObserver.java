/*
 * Watches one Settings.System value and passes each change to a callback that is held only weakly,
 * so this observer does not keep the callback alive. register subscribes to the setting's URI and
 * records its name, which the callback can read from the observer it is handed.
 */
package com.cyvabex.sdk;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import java.lang.ref.WeakReference;

public class MtcSettingsSystemObserver extends ContentObserver {
    private WeakReference<Callback> mCallback;

    public String mName;

    public MtcSettingsSystemObserver(Handler handler) {
        super(handler);
    }

    public void setCallback(Callback callback) {
        // A null callback clears the reference, and later changes are then ignored.
        mCallback = callback == null ? null : new WeakReference<>(callback);
    }

    public Callback getCallback() {
        return mCallback == null ? null : mCallback.get();
    }

    public void register(ContentResolver cr, String name) {
        // False means changes to URIs below this setting's URI are not reported.
        cr.registerContentObserver(Settings.System.getUriFor(name), false, this);
        mName = name;
    }

    public void unregister(ContentResolver cr) {
        cr.unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        // Null once the callback has been garbage-collected, in which case the change is dropped.
        Callback callback = getCallback();
        if (callback != null) {
            callback.mtcSettingsSystemChanged(this);
        }
    }

    public interface Callback {
        void mtcSettingsSystemChanged(MtcSettingsSystemObserver ob);
    }
}
