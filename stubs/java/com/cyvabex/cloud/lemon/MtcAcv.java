// Stands in for the calling SDK.
package com.cyvabex.cloud.lemon;

import org.json.JSONObject;

public class MtcAcv {
    public static int Mtc_AcvCommitJ(int cookie, String json) {
        try {
            MtcCloud.arr(MtcCloud.state(), "archives").put(new JSONObject(json));
            MtcCloud.save();
        } catch (Exception e) {
            return Mtc.ZFAILED;
        }
        MtcStore.notify("MtcAcvCommitOkNotification", cookie, null);
        return Mtc.ZOK;
    }
}
