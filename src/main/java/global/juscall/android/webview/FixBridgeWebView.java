package global.juscall.android.webview;

import android.content.Context;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * The JS bridge web view that SuperJsWebView creates for the app's web pages: handlers are
 * registered by name and called with callHandler, as in BridgeWebView.
 */
public class FixBridgeWebView extends BridgeWebView {

    public FixBridgeWebView(Context context) {
        super(context);
    }
}
