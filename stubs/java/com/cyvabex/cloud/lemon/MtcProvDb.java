// Stands in for the calling SDK.
package com.cyvabex.cloud.lemon;

public class MtcProvDb {
    public static void Mtc_ProvDbSetTempDir(String dir) {
        MtcStore.setClient("prov.tempDir", dir);
    }

    public static int Mtc_ProvDbGetExtnParm(String name, MtcString out) {
        String v = MtcStore.client("prov.extn." + name);
        if (v == null) {
            return Mtc.ZFAILED;
        }
        out.mValue = v;
        return Mtc.ZOK;
    }

    public static void Mtc_ProvDbRmvExtnParm(String name) {
        MtcStore.setClient("prov.extn." + name, null);
    }

    public static boolean Mtc_ProvDbGetArcTcpMode() {
        return Boolean.parseBoolean(MtcStore.client("prov.arcTcpMode"));
    }

    public static void Mtc_ProvDbSetArcTcpMode(boolean enable) {
        MtcStore.setClient("prov.arcTcpMode", String.valueOf(enable));
    }
}
