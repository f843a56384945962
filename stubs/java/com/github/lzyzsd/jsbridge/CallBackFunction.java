// Stand-in for lzyzsd JsBridge CallBackFunction: carries an answer across the bridge.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
