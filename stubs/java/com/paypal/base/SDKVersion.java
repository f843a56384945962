// Stand-in for the PayPal REST SDK's SDKVersion interface (SDKVersionImpl in src implements it).
package com.paypal.base;

public interface SDKVersion {
    String getSDKId();

    String getSDKVersion();
}
