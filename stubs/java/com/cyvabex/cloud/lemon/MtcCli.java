// Stands in for the calling SDK.
package com.cyvabex.cloud.lemon;

import org.json.JSONObject;

public class MtcCli {
    static String sLoginUid;

    public static int Mtc_CliInit(String profileDir, Object reserved) {
        sLoginUid = null;
        return profileDir == null ? Mtc.ZFAILED : MtcStore.init(profileDir);
    }

    public static void Mtc_CliSetJavaNotify(String className, String methodName) {
        MtcStore.sNotifyClass = className;
        MtcStore.sNotifyMethod = methodName;
    }

    public static int Mtc_CliOpen(String user) {
        sLoginUid = null;
        return MtcStore.open(user);
    }

    public static void Mtc_CliApplyDevId(String devId) {
        MtcStore.set("cli.devId", devId);
    }

    public static void Mtc_CliApplySessId(String sessId) {
        MtcStore.set("cli.sessId", sessId);
    }

    public static int Mtc_CliStart() {
        if (MtcStore.sUser == null) {
            MtcStore.sError = "no user opened";
            return Mtc.ZFAILED;
        }
        MtcStore.sStarted = true;
        return Mtc.ZOK;
    }

    public static int Mtc_CliLogin(int mode, String ip) {
        if (!MtcStore.sStarted) {
            MtcStore.sError = "client not started";
            return Mtc.ZFAILED;
        }
        String uid = MtcCloud.currentUid();
        JSONObject u = MtcCloud.user(uid);
        if (u == null || !MtcUeDb.Mtc_UeDbGetPassword().equals(u.optString("password"))) {
            sLoginUid = null;
            MtcStore.sError = "login: wrong account or password";
            MtcStore.notify("MtcCliServerLoginDidFailNotification", 0,
                    MtcStore.json("MtcCliStatusCodeKey", MtcCloud.STATUS_WRONG_PASSWORD));
        } else {
            sLoginUid = uid;
            MtcStore.notify("MtcCliServerLoginOkNotification", 0, null);
        }
        return Mtc.ZOK;
    }

    public static int Mtc_CliLogout() {
        sLoginUid = null;
        MtcStore.notify("MtcCliServerDidLogoutNotification", 0, null);
        return Mtc.ZOK;
    }

    /** For tests: the account logs in on another device; the server logs this client out (57612). */
    public static void simulateLoginElsewhere() {
        if (sLoginUid != null) {
            sLoginUid = null;
            MtcStore.notify("MtcCliServerLogoutedNotification", 0,
                    MtcStore.json("MtcCliStatusCodeKey", MtcCloud.STATUS_KICKED));
        }
    }

    public static void Mtc_CliStop() {
        sLoginUid = null;
        MtcStore.sStarted = false;
        MtcStore.save();
    }

    public static void Mtc_CliRefresh() {
    }

    public static void Mtc_CliNetworkChanged(int net) {
        MtcStore.set("cli.net", net);
        // With no network (-2) the server connection is lost: a logged-in client is logged out.
        if (net == -2 && sLoginUid != null) {
            sLoginUid = null;
            MtcStore.notify("MtcCliServerLogoutedNotification", 0,
                    MtcStore.json("MtcCliStatusCodeKey", MtcCloud.STATUS_CONNECTION_LOST));
        }
    }

    public static void Mtc_CliWakeup(boolean wakeup) {
        MtcStore.set("cli.wakeup", wakeup);
    }

    public static String Mtc_CliGetDevId() {
        return MtcStore.devId();
    }

    public static String Mtc_CliGetDevIdX() {
        return MtcStore.devId();
    }

    public static void Mtc_CliSetDevInfo(String key, String value) {
        MtcStore.set("dev." + key, value);
    }
}
