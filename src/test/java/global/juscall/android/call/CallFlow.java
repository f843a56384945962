package global.juscall.android.call;

import static global.juscall.android.AppFlow.app;
import static global.juscall.android.AppFlow.idle;
import static global.juscall.android.AppFlow.next;
import static global.juscall.android.AppFlow.nextIntent;
import static global.juscall.android.AppFlow.startLoggedIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cyvabex.core.R;

import global.juscall.android.main.DialpadActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The user's steps of the calling jobs: open the dial pad from the main screen, dial, place the call. */
public final class CallFlow {

    private static final int[] DIGITS = {R.id.dialpad_0, R.id.dialpad_1, R.id.dialpad_2, R.id.dialpad_3,
            R.id.dialpad_4, R.id.dialpad_5, R.id.dialpad_6, R.id.dialpad_7, R.id.dialpad_8, R.id.dialpad_9};

    private CallFlow() {
    }

    /** Main screen of a fresh user, calls tab: the dial pad button opens the dial pad. */
    public static Activity openDialpad() {
        // BLUETOOTH is granted at install time on a device (the call screen asks for the headsets).
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH);
        Activity home = startLoggedIn();
        home.findViewById(R.id.fab).performClick();
        idle();
        Activity dialpad = next();
        assertEquals(DialpadActivity.class, dialpad.getClass());
        return dialpad;
    }

    /** Presses the keys of the digits, one touch after the other. */
    public static void press(Activity screen, String digits) {
        for (char c : digits.toCharArray()) {
            press(screen, c == '*' ? R.id.dialpad_star : c == '#' ? R.id.dialpad_pound : DIGITS[c - '0']);
        }
    }

    public static void press(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void elapse(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Presses call on the dial pad; the chooser that the app shows. */
    public static Dialog pressCall(Activity dialpad) {
        dialpad.findViewById(R.id.fab).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The call screen that the app started, shown; the looper is not run. */
    public static Activity callScreen() {
        Intent intent = nextIntent();
        assertEquals(CallActivity.class.getName(), intent.getComponent().getClassName());
        Activity call = Robolectric.buildActivity(CallActivity.class, intent).setup().get();
        // the host reports the window as not shown to its views; the device shows it
        call.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        return call;
    }

    /** Dials the number on a fresh user's dial pad and picks the app call: the call screen. */
    public static Activity dialAndCall(String digits) {
        Activity dialpad = openDialpad();
        press(dialpad, digits);
        pressCall(dialpad).findViewById(R.id.ll_callend_callback_dialog_freecall).performClick();
        return callScreen();
    }
}
