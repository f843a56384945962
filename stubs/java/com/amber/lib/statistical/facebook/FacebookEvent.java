// Stands in for the statistics library's Facebook sink: events and user properties are logged;
// there is no deep link to report.
package com.amber.lib.statistical.facebook;

import com.amber.lib.statistical.LogEvent;

public class FacebookEvent extends LogEvent {
    private static final FacebookEvent sInstance = new FacebookEvent();

    private FacebookEvent() {
        super("FacebookEvent", 8);
    }

    public static FacebookEvent getInstance() {
        return sInstance;
    }

    public void init(String appId) {
        log("init " + appId);
    }

    public void sendAnalysisByDeepLink() {
        log("no deep link");
    }
}
