// Stand-in for the PayPal REST SDK's copy of commons-codec Base64: unchunked standard Base64.
package com.paypal.base.codec.binary;

public class Base64 {
    public static String encodeBase64String(byte[] binaryData) {
        return android.util.Base64.encodeToString(binaryData, android.util.Base64.NO_WRAP);
    }
}
