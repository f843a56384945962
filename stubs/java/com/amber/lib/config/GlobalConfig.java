// Stands in for the statistics library's global configuration: it keeps the application context.
package com.amber.lib.config;

import android.content.Context;

public class GlobalConfig {
    private static final GlobalConfig sInstance = new GlobalConfig();
    private Context mContext;

    public static GlobalConfig getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public Context getGlobalContext() {
        return mContext;
    }
}
