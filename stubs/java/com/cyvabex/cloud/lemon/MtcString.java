// Stands in for the calling SDK.
package com.cyvabex.cloud.lemon;

public class MtcString {
    String mValue;

    public String getValue() {
        return mValue;
    }
}
