// Stands in for the calling SDK.
package com.cyvabex.cloud.lemon;

public class MtcProfDb {
    public static String Mtc_ProfDbGetAppVer() {
        return MtcStore.get("prof.appVer", "");
    }

    public static void Mtc_ProfDbSetAppVer(String ver) {
        MtcStore.set("prof.appVer", ver);
    }

    public static String Mtc_ProfDbGetCountryCode() {
        return MtcStore.get("prof.countryCode", "");
    }

    public static void Mtc_ProfDbSetCountryCode(String countryCode) {
        MtcStore.set("prof.countryCode", countryCode);
    }

    public static String Mtc_ProfDbGetExtParm(String key) {
        return MtcStore.get("ext." + key);
    }

    public static void Mtc_ProfDbSetExtParm(String key, String value) {
        MtcStore.set("ext." + key, value);
    }
}
