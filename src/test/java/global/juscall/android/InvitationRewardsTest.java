package global.juscall.android;

import static global.juscall.android.AppFlow.next;
import static global.juscall.android.AppFlow.nextIntent;
import static global.juscall.android.AppFlow.startLoggedIn;
import static global.juscall.android.AppFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cyvabex.core.R;

import global.juscall.android.main.InvitationShareTest;
import global.juscall.android.util.PromotionCodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** From the invitation tab to the rewards page: copy the referral code, share the app by e-mail. */
@RunWith(RobolectricTestRunner.class)
public class InvitationRewardsTest {

    @Test
    public void copyCodeAndShareByMail() {
        Activity home = startLoggedIn();
        tap(home.findViewById(R.id.bottom_navigation_bar), "Invitation");
        PageScript.call(InvitationShareTest.invitationPage(home), "clickRewards", "{}");
        Activity rewards = next();
        assertTrue(rewards instanceof InvitationRewardsActivity);
        assertTrue(AppFlow.texts(rewards).contains("Invitation rewards"));

        PageScript.call(rewards.findViewById(R.id.webView), "clickCopyCode", "");
        ClipboardManager clipboard = (ClipboardManager) rewards.getSystemService(Context.CLIPBOARD_SERVICE);
        String code = PromotionCodeUtils.getPromotionCode();
        assertTrue(code.length() > 0);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        PageScript.call(rewards.findViewById(R.id.webView), "clickShare", "{\"type\":1}");
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppFlow.find(sheet, "Share") != null);
        tap(sheet, "Email");
        Intent mail = nextIntent();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Join me on "));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("Check it out: https://www.example.com/invite"));
    }
}
