// Stands in for the statistics library's own-server sink: events are logged.
package com.amber.lib.statistical.ecs;

import com.amber.lib.statistical.LogEvent;

public class EcsEvent extends LogEvent {
    private static final EcsEvent sInstance = new EcsEvent();

    private EcsEvent() {
        super("EcsEvent", 4);
    }

    public static EcsEvent getInstance() {
        return sInstance;
    }
}
