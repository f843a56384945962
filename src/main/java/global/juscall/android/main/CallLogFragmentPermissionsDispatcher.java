/*
 * Routes CallLogFragment's two permission-gated actions: placing a call needs RECORD_AUDIO and
 * opening contacts needs READ_CONTACTS. Each check runs the action at once when the permission is
 * held, otherwise it requests the permission with its own request code. onRequestPermissionsResult
 * then runs the action only if every result is granted. A pending call keeps its CallLog in a
 * static request object between the request and its result.
 */
package global.juscall.android.main;

import com.cyvabex.database.CallLog;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class CallLogFragmentPermissionsDispatcher {
    private static final int REQUEST_CALL = 5;

    private static final String[] PERMISSION_CALL = new String[]{"android.permission.RECORD_AUDIO"};

    /**
     * Holds at most one pending call; a newer call request replaces it, and any REQUEST_CALL
     * result clears it.
     */
    private static GrantableRequest PENDING_CALL;

    private CallLogFragmentPermissionsDispatcher() {
    }

    static void callWithPermissionCheck(CallLogFragment target, CallLog callLog) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALL)) {
            target.call(callLog);
        } else {
            PENDING_CALL = new CallLogFragmentCallPermissionRequest(target, callLog);
            target.requestPermissions(PERMISSION_CALL, REQUEST_CALL);
        }
    }

    /**
     * Keeps the fragment only weakly so a pending request does not hold it in memory; proceed and
     * grant do nothing once it is collected.
     */
    private final static class CallLogFragmentCallPermissionRequest implements GrantableRequest {
        private final WeakReference<CallLogFragment> weakTarget;

        private final CallLog callLog;

        private CallLogFragmentCallPermissionRequest(CallLogFragment target, CallLog callLog) {
            this.weakTarget = new WeakReference<>(target);
            this.callLog = callLog;
        }

        @Override
        public void proceed() {
            CallLogFragment target = weakTarget.get();
            if (target == null) return;
            // Re-issues the same request with the same code, so the result reaches the
            // REQUEST_CALL case again.
            target.requestPermissions(PERMISSION_CALL, REQUEST_CALL);
        }

        @Override
        public void cancel() {
        }

        @Override
        public void grant() {
            CallLogFragment target = weakTarget.get();
            if (target == null) return;
            target.call(callLog);
        }
    }

    private static final int REQUEST_STARTCONTACTSACTIVITY = 6;

    private static final String[] PERMISSION_STARTCONTACTSACTIVITY = new String[]{"android.permission.READ_CONTACTS"};

    static void startContactsActivityWithPermissionCheck(CallLogFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTCONTACTSACTIVITY)) {
            target.startContactsActivity();
        } else {
            target.requestPermissions(PERMISSION_STARTCONTACTSACTIVITY, REQUEST_STARTCONTACTSACTIVITY);
        }
    }

    /**
     * The target is used only for the contacts case; a granted call runs through the stored
     * pending request instead.
     */
    static void onRequestPermissionsResult(CallLogFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALL:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_CALL != null) {
                        PENDING_CALL.grant();
                    }
                }
                // Cleared even when denied, so a refused call is never placed by a later result.
                PENDING_CALL = null;
                break;
            case REQUEST_STARTCONTACTSACTIVITY:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startContactsActivity();
                }
                break;
            default:
                break;
        }
    }
}
