// Stands in for the calling SDK.
package com.cyvabex.cloud.lemon;

public class MtcConfDb {
    public static void Mtc_ConfDbSetUseUid(boolean useUid) {
        MtcStore.set("conf.useUid", useUid);
    }
}
