package global.juscall.android;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/** What a web page's script does: it calls the app's bridge handlers by name. */
public final class PageScript {

    private PageScript() {
    }

    /** The page in the app's web view (a SuperJsWebView) calls handler with data. */
    public static void call(View superJsWebView, String handler, String data) {
        ViewGroup web = (ViewGroup) superJsWebView;
        for (int i = 0; i < web.getChildCount(); i++) {
            if (web.getChildAt(i) instanceof BridgeWebView) {
                ((BridgeWebView) shadowOf((BridgeWebView) web.getChildAt(i))
                        .getJavascriptInterface(BridgeWebView.JS_INTERFACE_NAME)).callFromJs(handler, data, "");
                AppFlow.idle();
                return;
            }
        }
        throw new AssertionError("no web view in " + superJsWebView);
    }
}
