// Stands in for the calling SDK.
package com.cyvabex.cloud.lemon;

public class MtcCliDb {
    public static void Mtc_CliDbApplyAll() {
        MtcStore.save();
    }
}
