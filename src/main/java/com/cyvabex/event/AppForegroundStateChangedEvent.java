package com.cyvabex.event;

/**
 * Carries the foreground flag; only the constructor sets it.
 */
public class AppForegroundStateChangedEvent {
    private boolean isForeground;

    public AppForegroundStateChangedEvent(boolean isForeground) {
        this.isForeground = isForeground;
    }

    public boolean isForeground() {
        return isForeground;
    }

}
