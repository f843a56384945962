/*
 * Puts CallActivity.setCallMode behind the RECORD_AUDIO runtime permission.
 * setCallModeWithPermissionCheck either calls through at once or stores the arguments in a static
 * pending request and asks the system with code 3. The activity must forward its permission
 * results to onRequestPermissionsResult. On a grant, that method replays the stored call; on a
 * denial, it reports to the activity. In both cases it then clears the pending slot.
 */
package global.juscall.android.call;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Generated code, don't touch.
 *
 */
final class CallActivityPermissionsDispatcher {
    private static final int REQUEST_SETCALLMODE = 3;

    private static final String[] PERMISSION_SETCALLMODE = new String[]{"android.permission.RECORD_AUDIO"};

    /**
     * One shared slot: a second check before the first result arrives overwrites it, so only the
     * latest videoMute/isSync pair is replayed.
     */
    private static GrantableRequest PENDING_SETCALLMODE;

    private CallActivityPermissionsDispatcher() {
    }

    static void setCallModeWithPermissionCheck(CallActivity target, boolean videoMute, boolean isSync) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SETCALLMODE)) {
            target.setCallMode(videoMute, isSync);
        } else {
            // The arguments are captured now because setCallMode can only run after the
            // asynchronous permission result.
            PENDING_SETCALLMODE = new CallActivitySetCallModePermissionRequest(target, videoMute, isSync);
            ActivityCompat.requestPermissions(target, PERMISSION_SETCALLMODE, REQUEST_SETCALLMODE);
        }
    }

    static void onRequestPermissionsResult(CallActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SETCALLMODE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_SETCALLMODE != null) {
                        PENDING_SETCALLMODE.grant();
                    }
                } else {
                    // With an empty grantResults, verifyPermissions returns false, so a cancelled
                    // dialog is also reported as a denial.
                    target.onRequestAudioPermissionDenied();
                }
                // The slot is cleared after a grant and after a denial, so a later result with
                // code 3 cannot replay a stale call.
                PENDING_SETCALLMODE = null;
                break;
            default:
                break;
        }
    }

    private static final class CallActivitySetCallModePermissionRequest implements GrantableRequest {
        /**
         * The weak reference keeps a pending request from holding the activity alive; each
         * callback does nothing once the activity has been collected.
         */
        private final WeakReference<CallActivity> weakTarget;

        private final boolean videoMute;

        private final boolean isSync;

        private CallActivitySetCallModePermissionRequest(CallActivity target, boolean videoMute, boolean isSync) {
            this.weakTarget = new WeakReference<CallActivity>(target);
            this.videoMute = videoMute;
            this.isSync = isSync;
        }

        @Override
        public void proceed() {
            CallActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            // Re-issues the same system request with the same code, so the result comes back
            // through the same switch case.
            ActivityCompat.requestPermissions(target, PERMISSION_SETCALLMODE, REQUEST_SETCALLMODE);
        }

        @Override
        public void cancel() {
            CallActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.onRequestAudioPermissionDenied();
        }

        @Override
        public void grant() {
            CallActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.setCallMode(videoMute, isSync);
        }
    }
}
