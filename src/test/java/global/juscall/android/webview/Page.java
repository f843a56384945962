package global.juscall.android.webview;

import static global.juscall.android.AppFlow.idle;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

/**
 * What a web page does over the app's JS bridge, since no page loads here: it finishes loading and
 * its JavaScript sends the app a message (handler name, data) and reads the answer.
 */
public final class Page {
    private final FixBridgeWebView mWebView;

    private Page(SuperJsWebView view) {
        mWebView = view.getWebView();
    }

    /** The page of the first SuperJsWebView under root, loaded. */
    public static Page in(View root) {
        SuperJsWebView view = find(root);
        assertNotNull("no web view in " + root, view);
        Page page = new Page(view);
        shadowOf(page.mWebView).getWebViewClient().onPageFinished(page.mWebView, page.url());
        idle();
        return page;
    }

    public static Page in(Activity activity) {
        return in(activity.getWindow().getDecorView());
    }

    /** The page of the activity's fragment of that class. */
    public static Page in(Activity activity, Class<? extends Fragment> fragmentClass) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(fragment)) {
                return in(fragment.getView());
            }
        }
        throw new AssertionError("no " + fragmentClass.getName() + " in " + activity);
    }

    private static SuperJsWebView find(View view) {
        if (view instanceof SuperJsWebView) {
            return (SuperJsWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SuperJsWebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The url the app asked the web view to load. */
    public String url() {
        return shadowOf(mWebView).getLastLoadedUrl();
    }

    /** The page calls the app's bridge handler with data; returns the JavaScript the app ran last. */
    public String send(String handlerName, String data) {
        mWebView.callFromJs(handlerName, data, "cb_page_1");
        idle();
        return lastScript();
    }

    /** The page's own action through the app's "jtJsToApp" handler. */
    public String action(String json) {
        return send("jtJsToApp", json);
    }

    /** The last JavaScript the app ran in the page (an answer or a call to the page's handlers). */
    public String lastScript() {
        return shadowOf(mWebView).getLastEvaluatedJavascript();
    }
}
