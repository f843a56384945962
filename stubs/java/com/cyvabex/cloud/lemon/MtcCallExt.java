// Stands in for the calling SDK.
package com.cyvabex.cloud.lemon;

import org.json.JSONObject;

public class MtcCallExt {
    public static String Mtc_CallGetServerCallId(int callId) {
        JSONObject call = MtcCall.get(callId);
        return call == null ? "" : call.optString("serverId");
    }

    public static int Mtc_CallMediaState(int callId) {
        JSONObject call = MtcCall.get(callId);
        return call != null && call.optLong("talking") > 0 && call.optInt("state") == MtcCall.STATE_LIVE ? 1 : 0;
    }
}
