// Stands in for the QQ SDK's global context holder: package name and files dir of the running app.
package com.tencent.open.utils;

import android.content.Context;

import java.io.File;

public final class Global {

    public static String getPackageName() {
        Context context = getContext();
        return context == null ? "" : context.getPackageName();
    }

    public static File getFilesDir() {
        Context context = getContext();
        return context == null ? null : context.getFilesDir();
    }

    private static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
