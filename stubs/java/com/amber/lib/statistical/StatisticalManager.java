// Stands in for the statistics library's dispatcher: an event goes to every added sink whose type
// bit is in the mask (Integer.MAX_VALUE: all of them).
package com.amber.lib.statistical;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatisticalManager {
    private static final StatisticalManager sInstance = new StatisticalManager();
    private final List<EventAble> mEventAbles = new CopyOnWriteArrayList<>();

    public static StatisticalManager getInstance() {
        return sInstance;
    }

    public void addEventAble(EventAble eventAble) {
        if (!mEventAbles.contains(eventAble)) {
            mEventAbles.add(eventAble);
        }
    }

    public void sendEvent(Context context, int typeMask, String key) {
        sendEvent(context, typeMask, key, null);
    }

    public void sendEvent(Context context, int typeMask, String key, Map<String, String> params) {
        for (EventAble eventAble : mEventAbles) {
            if ((eventAble.getEventType() & typeMask) != 0) {
                eventAble.sendEvent(context, key, params);
            }
        }
    }

    public void sendAllEvent(Context context, String key, Map<String, String> params) {
        sendEvent(context, Integer.MAX_VALUE, key, params);
    }
}
