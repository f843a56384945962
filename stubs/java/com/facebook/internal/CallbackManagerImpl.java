// Stands in for the Facebook SDK callback manager: no Facebook activity is ever started here, so no
// result is ever handled.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

public final class CallbackManagerImpl implements CallbackManager {

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public enum RequestCodeOffset {
        Login,
        Share,
        Message;

        public int toRequestCode() {
            return 0xface + ordinal();
        }
    }
}
