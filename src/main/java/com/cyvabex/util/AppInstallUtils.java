/*
 * Answers whether particular apps are present on the device. Most methods pass a fixed package
 * name to Utils.isAppInstalled. One asks an IWXAPI client from the opensdk library, built with the
 * app id from resources, and another checks whether a package can receive a plain-text share.
 */
package com.cyvabex.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.cyvabex.core.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class AppInstallUtils {

    public static boolean isQQInstalled(Context c) {
        return Utils.isAppInstalled(c, "com.tencent.mobileqq");
    }

    public static boolean isWechatInstalled(Context context) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, context.getString(R.string.wx_app_id));
        return iwxapi.isWXAppInstalled();
    }

    public static boolean isWhatsAppInstalled(Context context) {
        final PackageManager pacMan = context.getPackageManager();
        final int size;

        // Check if plain text sending is supported
        final Intent plainTextIntent = new Intent(Intent.ACTION_SEND);
        // Intent extras play no part in activity resolution, so the empty text only makes the
        // probe look like a real share.
        plainTextIntent.putExtra(Intent.EXTRA_TEXT, "");
        plainTextIntent.setType("text/plain");
        plainTextIntent.setPackage("com.whatsapp");
        // MATCH_DEFAULT_ONLY keeps only activities in the default category, so true means a share
        // would resolve to that package, not merely that it is installed; a null list counts as
        // zero.
        List<ResolveInfo> pacInfos = pacMan.queryIntentActivities(plainTextIntent, PackageManager.MATCH_DEFAULT_ONLY);
        size = pacInfos == null ? 0 : pacInfos.size();

        return size > 0;
    }

    public static boolean isInstagramInstalled(Context c) {
        return Utils.isAppInstalled(c, "com.instagram.android");
    }

    public static boolean isFacebookInstalled(Context c) {
        return Utils.isAppInstalled(c, "com.facebook.katana");
    }

    public static boolean isMessengerInstalled(Context c) {
        return Utils.isAppInstalled(c, "com.facebook.orca");
    }

    public static boolean isTwitterInstalled(Context c) {
        return Utils.isAppInstalled(c, "com.twitter.android");
    }
}
