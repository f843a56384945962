// Stands in for the calling SDK.
package com.cyvabex.cloud.lemon;

public class MtcMedia {
    public static void Mtc_MediaSetMicMute(boolean mute) {
        MtcCall.sMicMute = mute;
    }

    public static String Mtc_GetMelonVersion() {
        return "melon 1.0.0 (stand-in)";
    }

    public static String Mtc_GetMmeVersion() {
        return "mme 1.0.0 (stand-in)";
    }
}
