// Stands in for the ad mediation SDK's logger.
package com.dorroto.sdk.amberadsdk.mediation;

import android.util.Log;

public class MediationLog {

    public static void d(String msg) {
        Log.d("MediationLog", msg);
    }
}
