// Stands in for the calling SDK.
package com.cyvabex.cloud.lemon;

import org.json.JSONArray;
import org.json.JSONObject;

public class MtcUe {
    public static String Mtc_UeGetUid() {
        return MtcCli.sLoginUid == null ? "" : MtcCli.sLoginUid;
    }

    public static int Mtc_UeQueryAccount(int cookie, int idType, String id) {
        int reason = MtcCloud.uidOf(idType, id) != null ? 0 : 1;
        MtcStore.notify("MtcUeQueryAccountOkNotification", cookie, MtcStore.json("MtcUeReasonKey", reason));
        return Mtc.ZOK;
    }

    public static int Mtc_UeCreate(int cookie, String account, String password) {
        int idType = MtcUeDb.Mtc_UeDbGetIdType();
        if (MtcCloud.uidOf(idType, account) != null) {
            return fail("MtcUeCreateDidFailNotification", cookie, MtcCloud.REASON_EXISTS);
        }
        MtcCloud.create(idType, account, password);
        MtcStore.notify("MtcUeCreateOkNotification", cookie, null);
        return Mtc.ZOK;
    }

    public static int Mtc_UeCreateWithAuthCode(int cookie, String authCode, int idType, String id, String password) {
        int reason = MtcCloud.useCode(authCode, idType, id);
        if (reason != 0) {
            return fail("MtcUeCreateDidFailNotification", cookie, reason);
        }
        JSONObject u = MtcCloud.user(MtcCloud.uidOf(idType, id));
        if (u == null) {
            MtcCloud.create(idType, id, password);
        } else {
            MtcCloud.put(u, "password", password);
            MtcCloud.save();
        }
        MtcStore.notify("MtcUeCreateOkNotification", cookie, null);
        return Mtc.ZOK;
    }

    public static int Mtc_UeFetchPassword(int cookie, String authCode, int idType, String id) {
        int reason = MtcCloud.useCode(authCode, idType, id);
        JSONObject u = MtcCloud.user(MtcCloud.uidOf(idType, id));
        if (reason == 0 && u == null) {
            reason = MtcCloud.REASON_NO_ACCOUNT;
        }
        if (reason != 0) {
            return fail("MtcUeFetchPasswordDidFailNotification", cookie, reason);
        }
        MtcUeDb.Mtc_UeDbSetPassword(u.optString("password"));
        MtcStore.notify("MtcUeFetchPasswordOkNotification", cookie, null);
        return Mtc.ZOK;
    }

    public static int Mtc_UeRequestAuthCode(int reserve, int cookie, int idType, String id, int expire,
                                            int retryCount, String by, String text) {
        MtcCloud.sendCode(id, by, text, MtcCloud.issueCode(idType, id, expire));
        MtcStore.notify("MtcUeRequestAuthCodeOkNotification", cookie, null);
        return Mtc.ZOK;
    }

    public static int Mtc_UeRequestClientAuthCode(int reserve, int cookie, int idType, String id, int expire) {
        String code = MtcCloud.issueCode(idType, id, expire);
        MtcStore.notify("MtcUeRequestClientAuthCodeOkNotification", cookie, MtcStore.json("MtcUeAuthCodeKey", code));
        return Mtc.ZOK;
    }

    public static int Mtc_UeBindRelationship(int cookie, String authCode, int idType, String id) {
        String uid = MtcCloud.currentUid();
        String bound = MtcCloud.uidOf(idType, id);
        int reason = MtcCloud.useCode(authCode, idType, id);
        if (reason == 0 && (uid == null || (bound != null && !bound.equals(uid)))) {
            reason = MtcCloud.REASON_EXISTS;
        }
        if (reason != 0) {
            return fail("MtcUeBindRelationshipDidFailNotification", cookie, reason);
        }
        MtcCloud.bind(idType, id, uid);
        MtcStore.notify("MtcUeBindRelationshipOkNotification", cookie, null);
        return Mtc.ZOK;
    }

    public static int Mtc_UeChangePassword(int cookie, String oldPassword, String newPassword) {
        JSONObject u = MtcCloud.user(MtcCloud.currentUid());
        if (u == null || !u.optString("password").equals(oldPassword)) {
            return fail("MtcUeChangePasswordDidFailNotification", cookie, MtcCloud.STATUS_WRONG_PASSWORD);
        }
        MtcCloud.put(u, "password", newPassword);
        MtcCloud.save();
        MtcStore.notify("MtcUeChangePasswordOkNotification", cookie, null);
        return Mtc.ZOK;
    }

    public static int Mtc_UeSetProperty(int cookie, String name, String value) {
        JSONObject u = MtcCloud.user(MtcCloud.currentUid());
        if (u == null) {
            return fail("MtcUeSetPropertyDidFailNotification", cookie, MtcCloud.REASON_NO_ACCOUNT);
        }
        MtcCloud.setProp(u, name, value);
        MtcStore.notify("MtcUeSetPropertyOkNotification", cookie, null);
        return Mtc.ZOK;
    }

    public static int Mtc_UeGetProperty(int cookie, String name) {
        JSONObject u = MtcCloud.user(MtcCloud.currentUid());
        if (u == null) {
            return fail("MtcUeGetPropertyDidFailNotification", cookie, MtcCloud.REASON_NO_ACCOUNT);
        }
        String value = MtcCloud.props(u).optString(name, null);
        if (value == null) {
            return fail("MtcUeGetPropertyDidFailNotification", cookie, MtcCloud.REASON_NO_VALUE);
        }
        MtcStore.notify("MtcUeGetPropertyOkNotification", cookie,
                MtcStore.json("MtcUePropertyNameKey", name, "MtcUePropertyValueKey", value));
        return Mtc.ZOK;
    }

    public static int Mtc_UeSetProperties(int cookie, String properties) {
        JSONObject u = MtcCloud.user(MtcCloud.currentUid());
        try {
            JSONArray array = new JSONArray(properties);
            for (int i = 0; u != null && i < array.length(); i++) {
                JSONObject p = array.getJSONObject(i);
                MtcCloud.setProp(u, p.getString("MtcUePropertyNameKey"), p.optString("MtcUePropertyValueKey", null));
            }
        } catch (Exception e) {
            u = null;
        }
        if (u == null) {
            return fail("MtcUeSetPropertiesDidFailNotification", cookie, MtcCloud.REASON_NO_ACCOUNT);
        }
        MtcStore.notify("MtcUeSetPropertiesOkNotification", cookie, null);
        return Mtc.ZOK;
    }

    public static int Mtc_UeGetProperties(int cookie, String names) {
        JSONObject u = MtcCloud.user(MtcCloud.currentUid());
        JSONArray result = new JSONArray();
        try {
            JSONArray array = new JSONArray(names);
            for (int i = 0; u != null && i < array.length(); i++) {
                String value = MtcCloud.props(u).optString(array.getString(i), null);
                if (value != null) {
                    result.put(MtcStore.json("MtcUePropertyNameKey", array.getString(i), "MtcUePropertyValueKey", value));
                }
            }
        } catch (Exception e) {
            u = null;
        }
        if (u == null) {
            return fail("MtcUeGetPropertiesDidFailNotification", cookie, MtcCloud.REASON_NO_ACCOUNT);
        }
        MtcStore.notify("MtcUeGetPropertiesOkNotification", cookie, result);
        return Mtc.ZOK;
    }

    static int fail(String name, int cookie, int reason) {
        MtcStore.sError = name + " reason " + reason;
        MtcStore.notify(name, cookie, MtcStore.json("MtcUeReasonKey", reason));
        return Mtc.ZOK;
    }
}
