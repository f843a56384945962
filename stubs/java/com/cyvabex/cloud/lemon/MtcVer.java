// Stands in for the calling SDK.
package com.cyvabex.cloud.lemon;

public class MtcVer {
    public static String Mtc_GetAvatarVersion() {
        return "avatar 1.0.0 (stand-in)";
    }

    public static String Mtc_GetGiraffeVersion() {
        return "giraffe 1.0.0 (stand-in)";
    }

    public static String Mtc_GetLemonVersion() {
        return "lemon 1.0.0 (stand-in)";
    }
}
