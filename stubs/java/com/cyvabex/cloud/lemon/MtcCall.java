// Stands in for the calling SDK.
package com.cyvabex.cloud.lemon;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;

import org.json.JSONObject;

import java.util.UUID;

public class MtcCall {
    static final int STATE_LIVE = 2;
    static boolean sMicMute;
    private static final String[] STEPS = {"MtcCallOutgoingNotification", "MtcCallAlertedNotification",
            "MtcCallConnectingNotification", "MtcCallTalkingNotification"};
    private static int sLastId;
    private static final SparseArray<JSONObject> sCalls = new SparseArray<>();

    public static int Mtc_CallJ(String peerUri, int cookie, String info) {
        if (MtcCli.sLoginUid == null || MtcUser.Mtc_UserGetIdType(peerUri) <= 0) {
            MtcStore.sError = MtcCli.sLoginUid == null ? "call: not logged in" : "call: invalid uri " + peerUri;
            return MtcConstants.INVALIDID;
        }
        JSONObject in;
        try {
            in = new JSONObject(info);
        } catch (Exception e) {
            in = new JSONObject();
        }
        final int id = ++sLastId;
        sCalls.put(id, MtcStore.json("uri", peerUri, "uid", MtcCli.sLoginUid,
                "name", in.optString("MtcCallInfoPeerDisplayNameKey"), "video", in.optBoolean("MtcCallInfoHasVideoKey"),
                "serverId", UUID.randomUUID().toString(), "start", System.currentTimeMillis(), "state", STATE_LIVE));
        step(id, 0);
        return id;
    }

    /** The far end answers step by step, like a network: ringing, then picking up. */
    private static void step(final int id, final int step) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                JSONObject call = sCalls.get(id);
                if (call == null || call.optInt("state") != STATE_LIVE) {
                    return;
                }
                JSONObject info = MtcStore.json("MtcCallIdKey", id);
                if (step == 1) {
                    MtcCloud.put(info, "MtcCallAlertTypeKey", 2001);
                } else if (step == 3) {
                    MtcCloud.put(call, "talking", System.currentTimeMillis());
                    // the talk time is counted on the monotonic clock, as media engines count it
                    MtcCloud.put(call, "talkingClock", SystemClock.elapsedRealtime());
                }
                MtcStore.deliver(STEPS[step], 0, info.toString());
                if (step < 3) {
                    step(id, step + 1);
                }
            }
        }, step == 0 ? 0 : 500);
    }

    /**
     * For tests: the far end (peerUri) calls the logged-in account; the incoming call is reported
     * as the SDK reports it. Returns the new call id, or INVALIDID when no account is logged in.
     */
    public static int simulateIncoming(String peerUri) {
        if (MtcCli.sLoginUid == null) {
            return MtcConstants.INVALIDID;
        }
        final int id = ++sLastId;
        sCalls.put(id, MtcStore.json("uri", peerUri, "uid", MtcCli.sLoginUid, "name", "", "video", false,
                "serverId", UUID.randomUUID().toString(), "start", System.currentTimeMillis(), "state", STATE_LIVE));
        MtcStore.notify("MtcCallIncomingNotification", 0, MtcStore.json("MtcCallIdKey", id));
        return id;
    }

    /** For tests: the far end lets the call ring out; the network ends it with Termed 1100 (no answer). */
    public static int simulateNoAnswer(int callId) {
        JSONObject call = sCalls.get(callId);
        if (call == null || call.optInt("state") != STATE_LIVE) {
            return Mtc.ZFAILED;
        }
        MtcCloud.put(call, "state", 0);
        JSONObject info = MtcStore.json("MtcCallIdKey", callId, "MtcCallStatusCodeKey", 1100);
        MtcStore.notify("MtcCallTermedNotification", 0, info);
        MtcStore.notify("MtcCallDidTermNotification", 0, info);
        return Mtc.ZOK;
    }

    public static int Mtc_CallTerm(int callId, int reason, String desc) {
        JSONObject call = sCalls.get(callId);
        if (call == null || call.optInt("state") != STATE_LIVE) {
            return Mtc.ZFAILED;
        }
        MtcCloud.put(call, "state", 0);
        MtcCloud.put(call, "reason", reason);
        long talking = call.optLong("talking");
        JSONObject u = MtcCloud.user(call.optString("uid"));
        if (talking > 0 && u != null) {
            MtcCloud.consume(u, MtcUser.Mtc_UserGetId(call.optString("uri")), talking,
                    (SystemClock.elapsedRealtime() - call.optLong("talkingClock")) / 1000);
        }
        // Ended here, by this client: only DidTerm follows (Termed tells of an end from the far end or
        // the network, which the app's own hang-up path has already shown).
        MtcStore.notify("MtcCallDidTermNotification", 0,
                MtcStore.json("MtcCallIdKey", callId, "MtcCallStatusCodeKey", reason));
        return Mtc.ZOK;
    }

    public static int Mtc_CallAlert(int callId, int cookie, int alertType, boolean reserved) {
        return Mtc_CallTerm(callId, alertType, "");
    }

    public static int Mtc_CallGetState(int callId) {
        JSONObject call = sCalls.get(callId);
        return call == null ? 0 : call.optInt("state");
    }

    public static String Mtc_CallGetPeerUri(int callId) {
        JSONObject call = sCalls.get(callId);
        return call == null ? null : call.optString("uri");
    }

    public static String Mtc_CallGetPeerDisplayName(int callId) {
        JSONObject call = sCalls.get(callId);
        return call == null ? null : call.optString("name");
    }

    public static boolean Mtc_CallHasVideo(int callId) {
        JSONObject call = sCalls.get(callId);
        return call != null && call.optBoolean("video");
    }

    public static boolean Mtc_CallPeerOfferVideo(int callId) {
        return false;
    }

    public static int Mtc_CallInfo(int callId, String body) {
        return set(callId, "info", body);
    }

    public static int Mtc_CallSetMicMute(int callId, boolean mute) {
        if (sCalls.get(callId) != null) {
            Log.i("MtcCall", "call " + callId + ": microphone " + (mute ? "muted" : "on"));
        }
        return set(callId, "mute", mute);
    }

    public static int Mtc_CallDtmf(int callId, int digit, boolean reserved) {
        JSONObject call = sCalls.get(callId);
        if (call != null) {
            // what the far end hears
            Log.i("MtcCall", "call " + callId + ": dtmf " + "0123456789*#".charAt(digit));
        }
        return set(callId, "dtmf", (call == null ? "" : call.optString("dtmf")) + "0123456789*#".charAt(digit));
    }

    public static int Mtc_CallSendStreamData(int callId, boolean reserved, String name, String value) {
        return set(callId, "data." + name, value);
    }

    static JSONObject get(int callId) {
        return sCalls.get(callId);
    }

    private static int set(int callId, String key, Object value) {
        JSONObject call = sCalls.get(callId);
        if (call == null) {
            return Mtc.ZFAILED;
        }
        MtcCloud.put(call, key, value);
        return Mtc.ZOK;
    }
}
