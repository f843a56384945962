/*
 * Central dispatcher for SDK notifications, plus a cookie registry for one-off request callbacks.
 * addCallback stores a callback under a fresh integer cookie that callers pass to SDK requests.
 * notified routes each event by name: call events go to MtcCallDelegate, diagnostic requests to
 * MtcDiag, other events with a positive cookie to the registered callback, and the rest out as a
 * synchronous local broadcast. Callbacks are expected to call removeCallback themselves once they
 * have handled their event.
 */
package com.cyvabex.sdk;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;

import com.cyvabex.app.JApplication;

public class MtcNotify {
	public static final String INFO = "info";

    public interface Callback {
        public void mtcNotified(String name, int cookie, String param);
    }

    /**
     * Map from cookie to callback, plus the last cookie handed out; both getAvailableCookie and
     * removeCallback move sCookieKey.
     */
    static SparseArray<Callback> sCallbacks = new SparseArray<Callback>();
    static int sCookieKey;
    static LocalBroadcastManager sBroadcastManager;

    public static int addCallback(Callback callback) {
        int cookie = getAvailableCookie();
        sCallbacks.append(cookie, callback);
        return cookie;
    }

    /**
     * The entry is removed only if the stored callback equals the one given, so a stale cookie
     * cannot drop another request's callback; the long cookie is narrowed to int to match the map
     * keys.
     */
    public static void removeCallback(long cookie, Callback callback) {
        int key = (int) cookie;
        Callback cb = getCallback(key);
        if (callback.equals(cb)) {
            sCallbacks.remove(key);
        }
        // If this was the most recently issued cookie, the counter steps back so the next
        // addCallback reissues it: issuing 5 and then removing it makes the next cookie 5 again.
        if (sCookieKey == key)  {
            sCookieKey--;
        }
    }

    static int getAvailableCookie() {
        // Skips cookies still in use, so a returned cookie never collides with a live callback;
        // with 1 and 2 registered and the counter at 0, the result is 3.
        do {
            sCookieKey++;
        } while (sCallbacks.get(sCookieKey) != null);
        return sCookieKey;
    }

    static Callback getCallback(int cookie) {
        return sCallbacks.get(cookie);
    }

    private static int notified(String name, int cookie, String param) {
        MtcLog.log("MtcNotify", name + cookie + param);
        if ("MtcCallIncomingNotification".equals(name)) {
            // Acquires a wake lock, with 180000 as its duration argument, before the incoming call
            // is handed on.
            MtcWakeLock.acquire(180000);
            MtcCallDelegate.callIncomingWithBlockCheck(name, cookie, param);
            return 0;
        } else if ("MtcCallOutgoingNotification".equals(name)) {
            MtcCallDelegate.callOutgoing(name, cookie, param);
            return 0;
        } else if ("MtcCallAlertedNotification".equals(name)) {
            MtcCallDelegate.callAlerted(name, cookie, param);
            return 0;
        } else if ("MtcCallConnectingNotification".equals(name)) {
            MtcCallDelegate.callConnecting(name, cookie, param);
            return 0;
        } else if ("MtcCallTalkingNotification".equals(name)) {
        	MtcCallDelegate.callTalking(name, cookie, param);
            return 0;
        } else if ("MtcCallTermedNotification".equals(name)) {
        	MtcCallDelegate.callTermed(name, cookie, param);
            return 0;
        } else if ("MtcCallDidTermNotification".equals(name)) {
        	MtcCallDelegate.callDidTerm(name, cookie, param);
            return 0;
        } else if ("MtcCallNetworkStatusChangedNotification".equals(name)) {
        	MtcCallDelegate.callNetworkStatusChanged(name, cookie, param);
            return 0;
        } else if ("MtcCallInfoReceivedNotification".equals(name)) {
        	MtcCallDelegate.callInfoReceived(name, cookie, param);
            return 0;
        } else if ("MtcCallVideoReceiveStatusChangedNotification".equals(name)) {
        	MtcCallDelegate.callVideoReceiveStatusChanged(name, cookie, param);
            return 0;
        } else if ("MtcCallVideoSendAdviceChangedNotification".equals(name)) {
        	MtcCallDelegate.callVideoSendAdviceChanged(name, cookie, param);
            return 0;
        } else if ("MtcCallStreamDataReceivedNotification".equals(name)) {
        	MtcCallDelegate.callStreamDataReceived(name, cookie, param);
            return 0;
        } else if ("MtcCallStreamFileReceivedNotification".equals(name)) {
        	MtcCallDelegate.callStreamFileReceived(name, cookie, param);
        	return 0;
        } else if ("MtcCallAddVideoRequestNotification".equals(name)) {
			MtcCallDelegate.callAddVideoRequest(name, cookie, param);
			return 0;
		} else if ("MtcCallAddVideoOkNotification".equals(name)) {
			MtcCallDelegate.callAddVideoOk(name, cookie, param);
			return 0;
		} else if ("MtcCallAddVideoFaieldNotification".equals(name)) {
			MtcCallDelegate.callRmvVideoOk(name, cookie, param);
			return 0;
		} else if ("MtcCallRmvVideoOkNotification".equals(name)) {
			MtcCallDelegate.callRmvVideoOk(name, cookie, param);
			return 0;
		} else if ("MtcDiagRequestReceivedNotification".equals(name)) {
            // Diagnostic requests return MtcDiag's result instead of 0.
            return MtcDiag.handleDiagNotification(name, cookie, param);
        } else if (cookie > 0) {
            Callback callback = getCallback(cookie);
            if (callback != null) {
                callback.mtcNotified(name, cookie, param);
            }
            return 0;
        }

        // Events with a cookie of zero or below end here, broadcast with the notification name as
        // the action; receivers read param from the "info" extra.
        Intent intent = new Intent(name);
        intent.putExtra(INFO, param);
        // The manager is created lazily from the application context, and sendBroadcastSync runs
        // the matching receivers before it returns.
        if (sBroadcastManager == null) {
            sBroadcastManager = LocalBroadcastManager.getInstance(JApplication.sContext);
        }
        sBroadcastManager.sendBroadcastSync(intent);
        return 0;
    }
}
