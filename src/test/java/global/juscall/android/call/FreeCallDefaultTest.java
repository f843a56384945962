package global.juscall.android.call;

import static global.juscall.android.AppFlow.find;
import static global.juscall.android.AppFlow.idle;
import static global.juscall.android.AppFlow.nextIntent;
import static global.juscall.android.AppFlow.start;
import static global.juscall.android.AppFlow.tap;
import static global.juscall.android.call.CallFlow.dialpadOf;
import static global.juscall.android.call.CallFlow.leave;
import static global.juscall.android.call.CallFlow.openFromShortcut;
import static global.juscall.android.call.CallFlow.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.cyvabex.core.R;

import global.juscall.android.dialog.ShortCutDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Opened from the shortcut again, the app asks whether to call for free by default; once yes, the
 * call button calls at once, without the chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeCallDefaultTest {

    @Test
    public void freeCallByDefaultSkipsTheChooser() {
        Activity home = openFromShortcut();
        Intent fromShortcut = home.getIntent();
        leave(home);
        home = start(fromShortcut);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(ShortCutDialog.class, ask.getClass());
        assertNotNull(find(ask.getWindow().getDecorView(), "Don't ask again"));
        tap(ask.getWindow().getDecorView(), "Always call free");

        Activity dialpad = dialpadOf(home);
        press(dialpad, "4155550100");
        Dialog before = ShadowDialog.getLatestDialog();
        dialpad.findViewById(R.id.fab).performClick();
        idle();
        assertSame(before, ShadowDialog.getLatestDialog());
        Intent call = nextIntent();
        assertNotNull(call);
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("phone:+14155550100", call.getStringExtra("uri"));
    }
}
