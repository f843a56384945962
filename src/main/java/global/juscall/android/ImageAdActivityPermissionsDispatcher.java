/*
 * Gates the image ad's file download on the external-storage write permission.
 * downloadFileWithPermissionCheck downloads at once when the permission is already held; otherwise
 * it asks the system. The activity must pass the system's answer to onRequestPermissionsResult,
 * which then downloads or reports the denial.
 */
package global.juscall.android;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ImageAdActivityPermissionsDispatcher {
    /**
     * Request code that ties the system's answer back to this download; onRequestPermissionsResult
     * ignores results carrying any other code.
     */
    private static final int REQUEST_DOWNLOADFILE = 9;

    private static final String[] PERMISSION_DOWNLOADFILE = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

    private ImageAdActivityPermissionsDispatcher() { }

    static void downloadFileWithPermissionCheck(ImageAdActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DOWNLOADFILE)) {
            target.downloadFile();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_DOWNLOADFILE, REQUEST_DOWNLOADFILE);
        }
    }

    static void onRequestPermissionsResult(ImageAdActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
        case REQUEST_DOWNLOADFILE:
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.downloadFile();
            } else {
                target.downloadFileDenied();
            }
            break;
        default:
            break;
        }
    }
}
