// Stands in for the calling SDK.
package com.cyvabex.cloud.lemon;

public class MtcImDb {
    public static void Mtc_ImDbSetAutoRecv(boolean autoRecv) {
        MtcStore.set("im.autoRecv", autoRecv);
    }
}
