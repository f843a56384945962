// Stand-in for lzyzsd JsBridge BridgeWebView. Handlers are registered by name; the page reaches
// them through the injected window.WebViewJavascriptBridge (callHandler/registerHandler/init),
// which calls the @JavascriptInterface methods below. callHandler sends to the page's handlers by
// evaluating JavaScript; messages sent before the page finished loading wait until it has.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {
    public static final String JS_INTERFACE_NAME = "WebViewJavascriptBridgeNative";
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var N=window." + JS_INTERFACE_NAME + ",h={},c={},n=0,d=null;"
            + "function s(x){return x==null?'':(typeof x==='string'?x:JSON.stringify(x));}"
            + "var B=window.WebViewJavascriptBridge={init:function(f){d=f;},"
            + "registerHandler:function(k,f){h[k]=f;},"
            + "callHandler:function(k,x,f){var i='';if(f){i='cb_'+(++n)+'_'+Date.now();c[i]=f;}N.callFromJs(k,s(x),i);},"
            + "send:function(x,f){B.callHandler('',x,f);},"
            + "_handleMessageFromNative:function(j){var m=JSON.parse(j);"
            + "if(m.responseId){var f=c[m.responseId];delete c[m.responseId];if(f)f(m.responseData);return;}"
            + "var r=function(x){if(m.callbackId)N.respondFromJs(m.callbackId,s(x));};"
            + "var g=m.handlerName?h[m.handlerName]:d;if(g)g(m.data,r);}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=B;document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> mCallbacks = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private List<String> mStartupMessages = new ArrayList<>();
    private long mUniqueId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, JS_INTERFACE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            mHandlers.put(handlerName, handler);
        }
    }

    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        JSONObject message = new JSONObject();
        try {
            if (responseCallback != null) {
                String callbackId = "JAVA_CB_" + (++mUniqueId) + "_" + System.currentTimeMillis();
                mCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
            message.put("handlerName", handlerName);
            message.put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        queueMessage(message.toString());
    }

    @JavascriptInterface
    public void callFromJs(final String handlerName, final String data, final String callbackId) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                BridgeHandler handler = mHandlers.get(handlerName);
                if (handler == null) {
                    return;
                }
                handler.handler(data, new CallBackFunction() {
                    @Override
                    public void onCallBack(String responseData) {
                        if (TextUtils.isEmpty(callbackId)) {
                            return;
                        }
                        JSONObject response = new JSONObject();
                        try {
                            response.put("responseId", callbackId);
                            response.put("responseData", responseData);
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                        queueMessage(response.toString());
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void respondFromJs(final String responseId, final String responseData) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                CallBackFunction function = mCallbacks.remove(responseId);
                if (function != null) {
                    function.onCallBack(responseData);
                }
            }
        });
    }

    void onBridgePageStarted() {
        if (mStartupMessages == null) {
            mStartupMessages = new ArrayList<>();
        }
    }

    void onBridgePageFinished() {
        evaluate(BRIDGE_JS);
        List<String> messages = mStartupMessages;
        mStartupMessages = null;
        if (messages != null) {
            for (String message : messages) {
                dispatchMessage(message);
            }
        }
    }

    private void queueMessage(final String message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mStartupMessages != null) {
                    mStartupMessages.add(message);
                } else {
                    dispatchMessage(message);
                }
            }
        });
    }

    private void dispatchMessage(String message) {
        evaluate("WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(message) + ");");
    }

    private void evaluate(String script) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(script, null);
        } else {
            loadUrl("javascript:" + script);
        }
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }
}
