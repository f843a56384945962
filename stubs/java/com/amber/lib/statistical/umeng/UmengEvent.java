// Stands in for the statistics library's Umeng sink: events are logged.
package com.amber.lib.statistical.umeng;

import android.content.Context;

import com.amber.lib.statistical.LogEvent;

public class UmengEvent extends LogEvent {
    private static final UmengEvent sInstance = new UmengEvent();

    private UmengEvent() {
        super("UmengEvent", 2);
    }

    public static UmengEvent getInstance() {
        return sInstance;
    }

    public void init(Context context, String channel, String appKey) {
        log("init channel " + channel + " key " + appKey);
    }
}
