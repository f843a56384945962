// Stands in for the calling SDK.
package com.cyvabex.cloud.lemon;

import android.content.Context;

public class MtcCliCfg {
    static Context sContext;

    public static void Mtc_CliCfgSetLogDir(String dir) {
        MtcStore.setClient("cfg.logDir", dir);
    }

    public static void Mtc_CliCfgSetContext(Context context) {
        sContext = context;
    }

    public static void Mtc_CliCfgSetAppVer(String ver) {
        MtcStore.setClient("cfg.appVer", ver);
    }
}
