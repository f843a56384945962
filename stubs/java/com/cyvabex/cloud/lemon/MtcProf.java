// Stands in for the calling SDK.
package com.cyvabex.cloud.lemon;

public class MtcProf {
    public static String Mtc_ProfGetCurUser() {
        return MtcStore.sUser;
    }

    public static boolean Mtc_ProfExistUser(String user) {
        return MtcStore.exists(user);
    }

    public static void Mtc_ProfSaveProvision() {
        MtcStore.save();
    }

    public static void Mtc_ProfResetProvision() {
        MtcStore.resetPrefix("call.");
    }
}
