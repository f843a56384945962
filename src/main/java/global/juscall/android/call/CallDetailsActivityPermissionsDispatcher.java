/*
 * Puts CallDetailsActivity.call behind the RECORD_AUDIO permission. callWithPermissionCheck calls
 * through when access is already granted. Otherwise it parks the call log in a static pending
 * request and asks the system with code 4. The activity must forward its results here: a grant
 * replays call with the parked log, and any outcome clears the slot. A denial triggers no
 * callback.
 */
package global.juscall.android.call;

import android.support.v4.app.ActivityCompat;

import com.cyvabex.database.CallLog;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Generated code, don't touch.
 *
 */
final class CallDetailsActivityPermissionsDispatcher {
    private static final int REQUEST_CALL = 4;

    private static final String[] PERMISSION_CALL = new String[]{"android.permission.RECORD_AUDIO"};

    /**
     * One shared slot: a second request before the result arrives replaces the first, so only the
     * latest call log is replayed.
     */
    private static GrantableRequest PENDING_CALL;

    private CallDetailsActivityPermissionsDispatcher() {
    }

    static void callWithPermissionCheck(CallDetailsActivity target, CallLog callLog) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CALL)) {
            target.call(callLog);
        } else {
            // callLog may be null in the contact path and is stored as is; call() handles null by
            // falling back to the number and name.
            PENDING_CALL = new CallDetailsActivityCallPermissionRequest(target, callLog);
            ActivityCompat.requestPermissions(target, PERMISSION_CALL, REQUEST_CALL);
        }
    }

    static void onRequestPermissionsResult(CallDetailsActivity target, int requestCode,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALL:
                // A denial, or an empty grantResults, only clears the slot; unlike the
                // CallActivity dispatcher, the activity is not notified.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_CALL != null) {
                        PENDING_CALL.grant();
                    }
                }
                // The slot is cleared on every outcome, so a later code-4 result cannot replay an
                // old call.
                PENDING_CALL = null;
                break;
            default:
                break;
        }
    }

    private static final class CallDetailsActivityCallPermissionRequest implements GrantableRequest {
        /**
         * The weak reference keeps a parked request from holding the activity; the callbacks do
         * nothing once it has been collected.
         */
        private final WeakReference<CallDetailsActivity> weakTarget;

        private final CallLog callLog;

        private CallDetailsActivityCallPermissionRequest(CallDetailsActivity target,
                                                         CallLog callLog) {
            this.weakTarget = new WeakReference<CallDetailsActivity>(target);
            this.callLog = callLog;
        }

        @Override
        public void proceed() {
            CallDetailsActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            // Re-asks with the same code, so the answer comes back through the same switch case.
            ActivityCompat.requestPermissions(target, PERMISSION_CALL, REQUEST_CALL);
        }

        @Override
        public void cancel() {
        }

        @Override
        public void grant() {
            CallDetailsActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            // Replays the deferred call with the log captured when the request was created, even
            // if the screen's own mCallLog has since changed.
            target.call(callLog);
        }
    }
}
