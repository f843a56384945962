package global.juscall.android.call;

import static global.juscall.android.AppFlow.app;
import static global.juscall.android.AppFlow.idle;
import static global.juscall.android.AppFlow.next;
import static global.juscall.android.AppFlow.nextIntent;
import static global.juscall.android.AppFlow.start;
import static global.juscall.android.AppFlow.startLoggedIn;
import static global.juscall.android.AppFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyvabex.core.R;

import global.juscall.android.main.DialpadActivity;

import java.time.Duration;
import java.util.List;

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
        return dialpadOf(startLoggedIn());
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

    /** Dials on a fresh user's dial pad, picks the app call, and waits for the far end to answer. */
    public static Activity talkingCall(String digits) {
        Activity call = dialAndCall(digits);
        elapse(2000);
        assertEquals("00:00", state(call));
        return call;
    }

    /** The state line of the call screen: calling, ringing, the running time, how it ended. */
    public static String state(Activity call) {
        return ((TextView) call.findViewById(R.id.call_state)).getText().toString();
    }

    /** Dials the number on the open dial pad and picks the app call: the call screen, the far end ringing. */
    public static Activity ringingCall(Activity dialpad, String digits) {
        press(dialpad, digits);
        pressCall(dialpad).findViewById(R.id.ll_callend_callback_dialog_freecall).performClick();
        Activity call = callScreen();
        elapse(600);
        assertTrue(state(call), state(call).startsWith("Ringing"));
        return call;
    }

    /** Dials the number on the open dial pad, picks the app call and waits for the far end to answer. */
    public static Activity talkingCall(Activity dialpad, String digits) {
        Activity call = ringingCall(dialpad, digits);
        elapse(1400);
        assertEquals("00:00", state(call));
        return call;
    }

    /** Presses the red button and waits until the call screen has closed: the screen the app opens. */
    public static Intent hangUp(Activity call) {
        press(call, R.id.call_button_end);
        elapse(1000);
        assertTrue(call.isFinishing());
        elapse(1000);
        return nextIntent();
    }

    /**
     * First start; a call hung up while ringing, and the shortcut that its summary offers is
     * created. The user leaves the app and opens it from the home-screen shortcut: that main screen.
     */
    public static Activity openFromShortcut() {
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH);
        Activity home = startLoggedIn();
        Activity dialpad = dialpadOf(home);
        Activity ended = start(hangUp(ringingCall(dialpad, "4155550100")));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Create");
        List<ShortcutInfo> pinned = app().getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        leave(ended, dialpad, home);
        return start(pinned.get(0).getIntent());
    }

    /** The user goes back out of the screens. */
    public static void leave(Activity... screens) {
        for (Activity screen : screens) {
            screen.finish();
        }
        idle();
    }

    /** The dial pad that the call button of the main screen opens. */
    public static Activity dialpadOf(Activity home) {
        home.findViewById(R.id.fab).performClick();
        idle();
        Activity dialpad = next();
        assertEquals(DialpadActivity.class, dialpad.getClass());
        return dialpad;
    }
}
