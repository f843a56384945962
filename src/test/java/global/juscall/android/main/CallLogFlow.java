package global.juscall.android.main;

import static global.juscall.android.AppFlow.app;
import static global.juscall.android.AppFlow.idle;
import static global.juscall.android.AppFlow.next;
import static global.juscall.android.AppFlow.startLoggedIn;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.cyvabex.core.R;

import global.juscall.android.AppFlow;

import org.robolectric.shadows.ShadowDialog;

/** What the call log and contacts job tests share: the main screen, and a call placed and hung up. */
public final class CallLogFlow {

    private CallLogFlow() {
    }

    /**
     * The main screen of a freshly logged-in user on a device whose clock shows today's date (the
     * framework's clock starts in 1970 otherwise) and that granted the normal BLUETOOTH permission
     * at install, as Android does.
     */
    public static Activity startHome() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH);
        return startLoggedIn();
    }

    /** Dials the number from the call log's dialpad button, calls for free, and hangs up. */
    public static void callAndHangUp(Activity home, String number) {
        home.findViewById(R.id.fab).performClick();
        idle();
        Activity dialpad = next();
        ((EditText) dialpad.findViewById(R.id.dialpad_txt)).setText(number);
        dialpad.findViewById(R.id.fab).performClick();
        idle();
        chooseFreeCall();
        Activity call = next();
        call.findViewById(R.id.call_button_end).performClick();
        idle();
        next(); // the call-ended summary
        dialpad.finish();
        idle();
    }

    /** Long-presses the number's row in the call log and picks "Call details": that screen. */
    public static Activity openDetails(Activity home, String number) {
        View row = AppFlow.find(home.getWindow().getDecorView(), number);
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        return next();
    }

    /** Picks "free call" in the call-method chooser that the balance check shows. */
    static void chooseFreeCall() {
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_callend_callback_dialog_freecall).performClick();
        idle();
    }
}
