package global.juscall.android.settings;

import static global.juscall.android.AppFlow.next;
import static global.juscall.android.AppFlow.startLoggedIn;
import static global.juscall.android.AppFlow.tap;
import static global.juscall.android.AppFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.cyvabex.appbase.WebViewActivity;
import com.cyvabex.core.R;

import global.juscall.android.AppFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** About shows the version; with no browser on the device, Terms opens in the app's own web page. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void termsOpenInTheAppsWebPage() {
        Activity home = startLoggedIn();
        tap(home.findViewById(R.id.bottom_navigation_bar), "Me");
        tap(home, "About");
        Activity about = next();
        assertTrue(texts(about).contains("v 1.0.1"));
        shadowOf(AppFlow.app()).checkActivities(true);
        tap(about, "Terms");
        Activity page = next();
        assertTrue(page instanceof WebViewActivity);
        assertTrue(texts(page).contains("Terms"));
        assertEquals("https://www.example.com/terms", shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl());
    }

    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
