// Stands in for the calling SDK.
package com.cyvabex.cloud.lemon;

public class MtcConstants {
    public static final int ZOK = 0;
    public static final int ZFAILED = 1;
    public static final int INVALIDID = -1;
}
