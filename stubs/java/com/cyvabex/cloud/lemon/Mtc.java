// Stands in for the calling SDK.
package com.cyvabex.cloud.lemon;

public class Mtc {
    public static final int ZOK = 0;
    public static final int ZFAILED = 1;
}
