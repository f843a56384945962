package com.cyvabex.listen;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source-only marker for int call states, valued 0 to 3.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface CallState {
    int IDLE = 0;
    int INCOMING_RING = 1;
    int INCOMING_OFF_HOOK = 2;
    int OUTGOING = 3;
}
