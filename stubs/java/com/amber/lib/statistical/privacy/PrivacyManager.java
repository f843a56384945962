// Stands in for the statistics library's privacy settings: no user here has refused data collection.
package com.amber.lib.statistical.privacy;

import android.content.Context;

public class PrivacyManager {
    private static final PrivacyManager sInstance = new PrivacyManager();

    public static PrivacyManager getInstance() {
        return sInstance;
    }

    public boolean isUserRefusedAuthorizeDataCollection(Context context) {
        return false;
    }
}
