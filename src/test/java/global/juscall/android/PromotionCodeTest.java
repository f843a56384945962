package global.juscall.android;

import static global.juscall.android.AppFlow.startLoggedIn;
import static global.juscall.android.AppFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;

import com.cyvabex.core.R;

import global.juscall.android.purchase.CreditManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** "Enter referral code": an empty code is refused; a code is sent and its answer shown. */
@RunWith(RobolectricTestRunner.class)
public class PromotionCodeTest {

    @Test
    public void aReferralCodeIsSentAndAcceptedAnEmptyOneIsNot() {
        Activity home = startLoggedIn();
        tap(home.findViewById(R.id.bottom_navigation_bar), "Me");
        tap(home, "Enter referral code");
        // the Me tab opens it for a user with a phone number; this anonymous one is told to bind one
        assertEquals("Bind your phone number first", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        Activity screen = AppFlow.start(new Intent(home, PromotionCodeActivity.class));

        tap(screen, "OK");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((TextInputLayout) screen.findViewById(R.id.layout_text_input)).getEditText().setText("123456");
        tap(screen, "OK");
        assertEquals("Verification succeeded", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals("123456", CreditManager.getUserInviter());
    }
}
