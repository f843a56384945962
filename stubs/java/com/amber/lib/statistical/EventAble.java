// Stands in for an analytics sink of the statistics library: it takes the events meant for its type bit.
package com.amber.lib.statistical;

import android.content.Context;

import java.util.Map;

public interface EventAble {

    int getEventType();

    void sendEvent(Context context, String key, Map<String, String> params);
}
