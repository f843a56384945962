// Stands in for the statistics library's Firebase sink: events and user properties are logged.
package com.amber.lib.statistical.firebase;

import com.amber.lib.statistical.LogEvent;

public class FirebaseEvent extends LogEvent {
    private static final FirebaseEvent sInstance = new FirebaseEvent();

    private FirebaseEvent() {
        super("FirebaseEvent", 1);
    }

    public static FirebaseEvent getInstance() {
        return sInstance;
    }
}
