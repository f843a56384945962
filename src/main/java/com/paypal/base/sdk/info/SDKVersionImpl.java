/*
 * Reports a fixed SDK identifier and version string through the SDKVersion interface, with no
 * state beyond those two constants.
 */
package com.paypal.base.sdk.info;

import com.paypal.base.SDKVersion;

public class SDKVersionImpl implements SDKVersion {
  /**
   * SDK Identifier
   */
  private static final String SDK_ID = "PayPal-Java-SDK";

  /**
   * SDK Version
   */
  private static final String SDK_VERSION = "1.14.0";

  public SDKVersionImpl(){}

  public String getSDKId() {
    return SDK_ID;
   }

  public String getSDKVersion() {
    return SDK_VERSION;
   }
}
