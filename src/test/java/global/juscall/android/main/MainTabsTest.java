package global.juscall.android.main;

import static global.juscall.android.AppFlow.launch;
import static global.juscall.android.AppFlow.startLoggedIn;
import static global.juscall.android.AppFlow.tap;
import static global.juscall.android.AppFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcDelegate;

import global.eztalk.android.LaunchActivity;
import global.juscall.android.AppFlow;
import global.juscall.android.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's bottom tabs switch its pages. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Test
    public void bottomTabsSwitchPages() {
        Activity home = startLoggedIn();
        ViewPager pager = home.findViewById(R.id.viewPager);
        View tabs = home.findViewById(R.id.bottom_navigation_bar);
        tap(tabs, "Me");
        assertEquals(3, pager.getCurrentItem());
        tap(tabs, "Invitation");
        assertEquals(2, pager.getCurrentItem());
        tap(tabs, "Get for free");
        assertEquals(1, pager.getCurrentItem());
    }
}
