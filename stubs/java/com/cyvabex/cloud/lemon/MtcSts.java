// Stands in for the calling SDK.
package com.cyvabex.cloud.lemon;

public class MtcSts {
    public static void Mtc_StsSetDataLink(boolean cellular) {
        MtcStore.set("sts.dataLinkCellular", cellular);
    }
}
