// Stands in for the calling SDK.
package com.cyvabex.cloud.lemon;

public class MtcUeDb {
    public static int Mtc_UeDbGetIdType() {
        return MtcStore.getInt("ue.idType");
    }

    public static void Mtc_UeDbSetIdType(int idType) {
        MtcStore.set("ue.idType", idType);
    }

    public static String Mtc_UeDbGetIdTypeX() {
        int t = Mtc_UeDbGetIdType();
        return t > 0 && t < MtcCloud.ID_TYPES.length ? MtcCloud.ID_TYPES[t] : "";
    }

    public static String Mtc_UeDbGetId() {
        return Mtc_UeDbGetIdType() == 1 ? Mtc_UeDbGetPhone() : Mtc_UeDbGetUserName();
    }

    public static String Mtc_UeDbGetPassword() {
        return MtcStore.get("ue.password", "");
    }

    public static void Mtc_UeDbSetPassword(String password) {
        MtcStore.set("ue.password", password);
    }

    public static String Mtc_UeDbGetPhone() {
        return MtcStore.get("ue.phone", "");
    }

    public static void Mtc_UeDbSetPhone(String phone) {
        MtcStore.set("ue.phone", phone);
    }

    public static String Mtc_UeDbGetUid() {
        return MtcStore.get("ue.uid", "");
    }

    public static void Mtc_UeDbSetUid(String uid) {
        MtcStore.set("ue.uid", uid);
    }

    public static String Mtc_UeDbGetUserName() {
        return MtcStore.get("ue.userName", "");
    }

    public static void Mtc_UeDbSetUserName(String userName) {
        MtcStore.set("ue.userName", userName);
    }

    public static void Mtc_UeDbSetAppKey(String appKey) {
        MtcStore.set("ue.appKey", appKey);
    }

    public static void Mtc_UeDbSetAuthCountryCode(String countryCode) {
        MtcStore.set("ue.authCountryCode", countryCode);
    }

    public static void Mtc_UeDbSetNetwork(String network) {
        MtcStore.set("ue.network", network);
    }

    public static void Mtc_UeDbSetEntry(String entry) {
        MtcStore.set("ue.entry", entry);
    }
}
