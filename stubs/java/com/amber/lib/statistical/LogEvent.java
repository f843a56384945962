// Stands in for the statistics library's sink base: events are accepted and written to the log.
package com.amber.lib.statistical;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public abstract class LogEvent implements EventAble {
    private final String mName;
    private final int mType;

    protected LogEvent(String name, int type) {
        mName = name;
        mType = type;
    }

    @Override
    public int getEventType() {
        return mType;
    }

    @Override
    public void sendEvent(Context context, String key, Map<String, String> params) {
        log("event " + key + (params == null ? "" : " " + params));
    }

    public void updateUserProperty(String key, String value) {
        log("user property " + key + "=" + value);
    }

    protected void log(String msg) {
        Log.i(mName, msg);
    }
}
