package global.juscall.android.main;

import static global.juscall.android.AppFlow.idle;
import static global.juscall.android.AppFlow.launch;
import static global.juscall.android.AppFlow.startLoggedIn;
import static global.juscall.android.AppFlow.tap;
import static global.juscall.android.AppFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcDelegate;

import global.eztalk.android.LaunchActivity;
import global.juscall.android.AppFlow;
import global.juscall.android.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A later start of a logged-in user goes straight to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaterStartTest {

    @Test
    public void laterStartSkipsTheGuideAndTheLoggedInUserGetsTheMainScreenAtOnce() {
        startLoggedIn();
        Activity again = launch();
        assertTrue(again instanceof MainActivity);
        assertFalse(again.isFinishing());
        assertTrue(texts(again).contains("Me"));
    }
}
