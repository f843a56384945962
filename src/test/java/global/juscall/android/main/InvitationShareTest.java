package global.juscall.android.main;

import static global.juscall.android.AppFlow.find;
import static global.juscall.android.AppFlow.nextIntent;
import static global.juscall.android.AppFlow.startLoggedIn;
import static global.juscall.android.AppFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cyvabex.core.R;

import global.juscall.android.PageScript;
import global.juscall.android.util.PromotionCodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The invitation tab's page asks to invite; the sheet's SMS item opens the messages app with the invite text. */
@RunWith(RobolectricTestRunner.class)
public class InvitationShareTest {

    @Test
    public void inviteBySms() {
        Activity home = startLoggedIn();
        tap(home.findViewById(R.id.bottom_navigation_bar), "Invitation");
        PageScript.call(invitationPage(home), "clickShare", "{\"type\":2}");
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (String item : new String[] {"Invite", "SMS", "Email", "More"}) {
            assertNotNull(item, find(sheet, item));
        }
        tap(sheet, "SMS");
        Intent sms = nextIntent();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        String code = PromotionCodeUtils.getPromotionCode();
        assertTrue(code.length() > 0);
        assertTrue(sms.getStringExtra("sms_body").contains("promotion code " + code));
        assertTrue(sms.getStringExtra("sms_body").endsWith("Check it out: https://www.example.com/invite"));
    }

    /** The web view of the invitation tab. */
    public static View invitationPage(Activity home) {
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof InvitationFragment) {
                return f.getView().findViewById(R.id.webView);
            }
        }
        throw new AssertionError("no invitation tab");
    }
}
