// Stands in for the WeChat open SDK API.
package com.tencent.mm.opensdk.openapi;

public interface IWXAPI {

    boolean isWXAppInstalled();
}
