/*
 * Entry point for links with the "juscall" scheme; it shows no screen of its own and always
 * finishes in onCreate. A link that arrives during an active call brings the call screen forward,
 * whatever its host. Otherwise only the host "openapp" opens the main screen, and any other link,
 * or none, is ignored.
 */
package global.juscall.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.sdk.MtcCallDelegate;

import global.juscall.android.call.CallActivity;
import global.juscall.android.main.MainActivity;

public class HandleUriActivity extends BaseActionBarActivity {

    private static final String HOST_OPEN_APP = "openapp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri uri = getIntent().getData();
        // A missing URI becomes an empty scheme, which fails the scheme check below.
        String scheme = uri == null ? "" : uri.getScheme();
        if (TextUtils.equals(scheme, "juscall")) {
            if (MtcCallDelegate.isCalling()) {
                bringCallActivityToFront();
            } else if (uri != null) {
                String host = uri.getHost();
                if (HOST_OPEN_APP.equals(host)) {
                    MainActivity.start(this);
                }
            }
        }

        finish();
    }

    private void bringCallActivityToFront() {
        Intent intent = new Intent(this, CallActivity.class);
        // With CLEAR_TOP and SINGLE_TOP an existing call screen is reused rather than recreated,
        // and NEW_TASK allows the start from outside an existing task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
