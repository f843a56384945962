/*
 * Singleton helper for a companion app identified by a fixed package name. It checks whether the
 * app is installed and whether the same user is logged in there, installs it from a market or
 * download link, and opens it. launchInfo first tries a custom action that carries a number. If
 * that fails it falls back to launch, relying on launch throwing ActivityNotFoundException when
 * the package has no launch intent.
 */
package com.cyvabex.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcDelegate;

public class CyvaBexManager {

    private static final String EXTRA_URI = "extra_uri";
    private static final String INFO_ACTION = "com.juphoon.cyvabex.action.info.juscall";
    private static final String PACKAGE_NAME = "com.juphoon.cyvabex";

    /**
     * Double-checked locking holds because sInstance, declared at the end of the class, is
     * volatile, so another thread never sees a partly built object.
     */
    public static CyvaBexManager getInstance() {
        if (sInstance == null) {
            synchronized (CyvaBexManager.class) {
                if (sInstance == null) {
                    sInstance = new CyvaBexManager();
                }
            }
        }
        return sInstance;
    }

    private CyvaBexManager() {
    }

    public boolean isInstalled(@NonNull Context context) {
        return Utils.isAppInstalled(context, PACKAGE_NAME);
    }

    public boolean isLogined(@NonNull Context context) {
        return RemoteStatusUtils.isSameUserLoginedOnCyvaBex(context, MtcDelegate.getLoginedUser());
    }

    public void install(@NonNull Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(context.getString(R.string.cyvabex_market_url))
        );
        // NEW_TASK lets the intent start from a non-Activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 没有找到对应 market 时，采用浏览器直接下载 APK
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(context.getString(R.string.cyvabex_apk_url)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If neither a market nor a browser can handle the link, install returns silently with
            // nothing started.
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e2) {
            }
        }
    }

    public void launch(@NonNull Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME);
        if (intent == null) {
            // Thrown rather than returned, so launchInfo can detect a missing launcher entry; an
            // exception from startActivity below is only logged and launch returns normally.
            throw new ActivityNotFoundException(PACKAGE_NAME);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when the info action has no handler and the package has no launch intent;
     * the number travels as a string extra under extra_uri.
     */
    public boolean launchInfo(@NonNull Context context, String number) {
        Intent intent;
        try {
            intent = new Intent(INFO_ACTION);
            intent.putExtra(EXTRA_URI, number);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
        }

        try {
            launch(context);
            return true;
        } catch (ActivityNotFoundException e) {
        }

        return false;
    }

    private static volatile CyvaBexManager sInstance;
}
