// Stand-in for lzyzsd JsBridge BridgeHandler: a handler registered by name, called with the page's data.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
