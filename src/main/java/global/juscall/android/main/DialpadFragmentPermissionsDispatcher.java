/*
 * Gates two DialpadFragment actions, dialing a number and calling back a CallLog entry, behind a
 * runtime permission check. Each entry point runs the action at once if the permission is held.
 * Otherwise it stores a GrantableRequest in a static pending slot and has the fragment request the
 * permission under its own request code. The fragment must forward its permission result to
 * onRequestPermissionsResult, which grants the pending request only when the results verify, then
 * clears the slot either way. Pending requests hold the fragment weakly, so once it is collected,
 * grant and proceed do nothing.
 */
package global.juscall.android.main;

import android.support.annotation.NonNull;

import com.cyvabex.database.CallLog;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class DialpadFragmentPermissionsDispatcher {
    /**
     * Request code that routes the result back to PENDING_CALL; it must differ from
     * REQUEST_CALLCALLLOG (8) or the two pending slots would be confused.
     */
    private static final int REQUEST_CALL = 7;

    /**
     * Holds at most one waiting call: a second callWithPermissionCheck before the result arrives
     * replaces the first, so only the latest number is dialed.
     */
    private static GrantableRequest PENDING_CALL;

    /**
     * Permission checked before dialing; it is the same single permission as
     * PERMISSION_CALLCALLLOG.
     */
    private static final String[] PERMISSION_CALL = new String[] {"android.permission.RECORD_AUDIO"};

    /**
     * Static helper only, never instantiated.
     */
    private DialpadFragmentPermissionsDispatcher() {
    }

    /**
     * With the permission already held, dials immediately; otherwise the number is captured in a
     * pending request and the call resumes only from onRequestPermissionsResult.
     */
    static void callWithPermissionCheck(@NonNull DialpadFragment target, String number) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALL)) {
            target.call(number);
        } else {
            PENDING_CALL = new DialpadFragmentCallPermissionRequest(target, number);
            target.requestPermissions(PERMISSION_CALL, REQUEST_CALL);
        }
    }

    /**
     * Takes the fragment's permission result; when grantResults do not verify, the pending request
     * is dropped without calling cancel. Unknown request codes are ignored.
     */
    static void onRequestPermissionsResult(@NonNull DialpadFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALL:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_CALL != null) {
                        PENDING_CALL.grant();
                    }
                }
                // Cleared whether granted or denied, so a later result for the same code cannot
                // replay a stale call.
                PENDING_CALL = null;
                break;
            case REQUEST_CALLCALLLOG:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_CALLCALLLOG != null) {
                        PENDING_CALLCALLLOG.grant();
                    }
                }
                PENDING_CALLCALLLOG = null;
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the number until the result arrives; the weak reference stops the static slot from
     * keeping a destroyed fragment alive.
     */
    private static final class DialpadFragmentCallPermissionRequest implements GrantableRequest {
        private final WeakReference<DialpadFragment> weakTarget;

        private final String number;

        private DialpadFragmentCallPermissionRequest(@NonNull DialpadFragment target, String number) {
            this.weakTarget = new WeakReference<>(target);
            this.number = number;
        }

        /**
         * Re-issues the same permission request with the same code; returns quietly if the
         * fragment is gone.
         */
        @Override
        public void proceed() {
            DialpadFragment target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.requestPermissions(PERMISSION_CALL, REQUEST_CALL);
        }

        @Override
        public void grant() {
            DialpadFragment target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.call(number);
        }

        /**
         * Denial needs no cleanup here.
         */
        @Override
        public void cancel() {
        }
    }

    /**
     * Same permission as PERMISSION_CALL, tracked under a separate request code and pending slot.
     */
    private static final String[] PERMISSION_CALLCALLLOG = new String[] {"android.permission.RECORD_AUDIO"};

    private static final int REQUEST_CALLCALLLOG = 8;

    /**
     * Same one-slot rule as PENDING_CALL: a newer request replaces an older one.
     */
    private static GrantableRequest PENDING_CALLCALLLOG;

    /**
     * Same flow as callWithPermissionCheck, but the whole CallLog is handed to callCallLog.
     */
    static void callCallLogWithPermissionCheck(@NonNull DialpadFragment target, CallLog callLog) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLCALLLOG)) {
            target.callCallLog(callLog);
        } else {
            PENDING_CALLCALLLOG = new DialpadFragmentCallCallLogPermissionRequest(target, callLog);
            target.requestPermissions(PERMISSION_CALLCALLLOG, REQUEST_CALLCALLLOG);
        }
    }

    /**
     * Mirror of DialpadFragmentCallPermissionRequest that carries a CallLog instead of a number.
     */
    private static final class DialpadFragmentCallCallLogPermissionRequest implements GrantableRequest {
        private final WeakReference<DialpadFragment> weakTarget;

        private final CallLog callLog;

        private DialpadFragmentCallCallLogPermissionRequest(@NonNull DialpadFragment target, CallLog callLog) {
            this.weakTarget = new WeakReference<>(target);
            this.callLog = callLog;
        }

        @Override
        public void proceed() {
            DialpadFragment target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.requestPermissions(PERMISSION_CALLCALLLOG, REQUEST_CALLCALLLOG);
        }

        @Override
        public void grant() {
            DialpadFragment target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.callCallLog(callLog);
        }

        @Override
        public void cancel() {
        }
    }
}
