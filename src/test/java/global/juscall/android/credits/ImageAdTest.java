package global.juscall.android.credits;

import static global.juscall.android.AppFlow.next;
import static global.juscall.android.AppFlow.nextIntent;
import static global.juscall.android.AppFlow.startLoggedIn;
import static global.juscall.android.AppFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.cyvabex.core.R;

import global.juscall.android.ImageAdActivity;
import global.juscall.android.main.CreditsFragment;
import global.juscall.android.webview.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "Get for free" tab, the recommended app: its image ad, and a tap opens the app's store page. */
@RunWith(RobolectricTestRunner.class)
public class ImageAdTest {

    @Test
    public void theImageAdOpensTheStorePage() {
        Activity home = startLoggedIn();
        tap(home.findViewById(R.id.bottom_navigation_bar), "Get for free");
        Page.in(home, CreditsFragment.class).send("clickRecommend", "");
        Activity ad = next();
        assertEquals(ImageAdActivity.class, ad.getClass());
        assertNotNull(((ImageView) ad.findViewById(R.id.iv_image_ad)).getDrawable());

        ad.findViewById(R.id.iv_image_ad).performClick();
        Intent store = nextIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=dating.chatter.friendship", store.getDataString());
    }
}
