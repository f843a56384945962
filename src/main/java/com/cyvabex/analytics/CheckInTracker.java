/*
 * Logs a check-in event only for credit amounts 70, 100 and 150, each under its own event name.
 * Any other amount records nothing.
 */
package com.cyvabex.analytics;

public class CheckInTracker {

    public static void trackerCheckIn(int credit){
        if (credit == 70) {
            Tracker.track("checkInResultTwo", "credits", String.valueOf(credit));
        } else if (credit == 100) {
            Tracker.track("checkInResultFour", "credits", String.valueOf(credit));
        } else if (credit == 150) {
            Tracker.track("checkInResultSEVEN", "credits", String.valueOf(credit));
        }
    }

}
