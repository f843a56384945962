/*
 * Guards each of BaseLaunchActivity's three flows behind READ_PHONE_STATE. Each check method calls
 * the flow at once if the permission is held, or requests it under a request code unique to that
 * flow. onRequestPermissionsResult maps the code back, calling the flow on grant and
 * onNeverDeniedPhone on refusal. All three flows ask for the same single permission.
 */
package com.cyvabex.login;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class BaseLaunchActivityPermissionsDispatcher {
    private static final String[] PERMISSION_LOGIN = new String[] {"android.permission.READ_PHONE_STATE"};

    /**
     * Permission request codes 0, 1 and 2 must stay distinct because the result switch relies on
     * them. They are separate from the activity's startActivityForResult codes.
     */
    private static final int REQUEST_LOGIN = 0;

    private static final String[] PERMISSION_SIGNUP = new String[] {"android.permission.READ_PHONE_STATE"};

    private static final int REQUEST_SIGNUP = 1;

    private static final String[] PERMISSION_TOURISTSLOGIN = new String[] {"android.permission.READ_PHONE_STATE"};

    private static final int REQUEST_TOURISTSLOGIN = 2;

    /**
     * The private constructor leaves only static use.
     */
    private BaseLaunchActivityPermissionsDispatcher() {
    }

    static void loginWithPermissionCheck(BaseLaunchActivity target) {
        // When the permission is already held, the flow runs synchronously on the caller's thread;
        // otherwise it waits for the system callback.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOGIN)) {
            target.login();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_LOGIN, REQUEST_LOGIN);
        }
    }

    static void signupWithPermissionCheck(BaseLaunchActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SIGNUP)) {
            target.signup();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SIGNUP, REQUEST_SIGNUP);
        }
    }

    static void touristsLoginWithPermissionCheck(BaseLaunchActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_TOURISTSLOGIN)) {
            target.touristsLogin();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_TOURISTSLOGIN, REQUEST_TOURISTSLOGIN);
        }
    }

    /**
     * Codes other than the three known ones are ignored, so a result for another request never
     * starts a flow.
     */
    static void onRequestPermissionsResult(BaseLaunchActivity target, int requestCode,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOGIN:
                // verifyPermissions checks the grant results, which decides between running the
                // flow and the refusal fallback.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.login();
                } else {
                    target.onNeverDeniedPhone();
                }
                break;
            case REQUEST_SIGNUP:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.signup();
                } else {
                    target.onNeverDeniedPhone();
                }
                break;
            case REQUEST_TOURISTSLOGIN:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.touristsLogin();
                } else {
                    target.onNeverDeniedPhone();
                }
                break;
            default:
                break;
        }
    }
}
