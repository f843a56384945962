package com.cyvabex.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cyvabex.app.JApplication;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcLog;
import com.cyvabex.sdk.MtcUtils;
import com.cyvabex.settings.EnvironmentManager;
import com.cyvabex.settings.LanguageManager;
import com.cyvabex.theme.ThemeBean;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

public final class Utils {
    private static final String TAG = "Utils";

    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Not listed: the process named in the manifest, the package name by default.
        return context.getApplicationInfo().processName;
    }

    /**
     * The version code as a decimal string; the profile stores it and compares it on the next
     * start to detect an update.
     */
    public static String getAppVersion(Context context) {
        return String.valueOf(getAppVersionCode(context));
    }

    public static int getAppVersionCode(Context context) {
        return MtcUtils.getAppVersionCode(context);
    }

    /**
     * A meta-data value of the application's manifest entry, or null if there is none.
     */
    public static String getMeta(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * True when a server environment other than production is chosen in the settings.
     */
    public static boolean isDevMode(Context context) {
        return EnvironmentManager.getCurrentType(context) != EnvironmentManager.ENVIRONMENT_TYPE_PRODUCTION;
    }

    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static float getDensity(Context context) {
        return MtcUtils.getDensity(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of the on-screen navigation bar, 0 when the device has none.
     */
    public static int getNavigationBarHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point realSize = new Point();
        Point size = new Point();
        display.getRealSize(realSize);
        display.getSize(size);
        if (realSize.equals(size)) {
            return 0;
        }
        int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The video width that goes with the given height at the screen's aspect ratio (even).
     */
    public static int calculateVideoWidthFromHeight(Context context, int height) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        return (height * shortSide / longSide) & ~1;
    }

    /**
     * The language chosen in the settings, or the system's while it is "auto".
     */
    public static Locale getCurrentLocale() {
        String language = LanguageManager.getUserLocale();
        if ("auto".equals(language)) {
            return Locale.getDefault();
        }
        return Locale.forLanguageTag(language.replace('_', '-'));
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when the device can take regular phone calls (a phone radio and a ready SIM).
     */
    public static boolean isPhoneAvailable(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE
                && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * True for a valid number in international form ("+" and country code).
     */
    public static boolean isValidNumber(String number) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            return util.isValidNumber(util.parse(number, null));
        } catch (NumberParseException e) {
            return false;
        }
    }

    /**
     * Loads the phone number metadata off the main thread, so the first validation on the main
     * thread does not stall.
     */
    public static void workaroundForNumberValidation() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                isValidNumber("+1400");
            }
        }).start();
    }

    /**
     * Logs, with the caller's stack, a uri that is not a user uri.
     */
    public static void checkUri(String uri) {
        if (TextUtils.isEmpty(uri) || MtcUser.Mtc_UserGetIdType(uri) <= 0) {
            MtcLog.log(TAG, Log.getStackTraceString(new IllegalArgumentException("invalid uri: " + uri)));
        }
    }

    public static void logStackTrace(String message) {
        MtcLog.log(TAG, Log.getStackTraceString(new Throwable(message)));
    }

    /**
     * Makes the layout's R.id.toolbar the action bar, with the up button.
     */
    public static void setupToolbar(AppCompatActivity activity) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public static void setupToolbar(AppCompatActivity activity, String title) {
        setupToolbar(activity);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (SdkUtils.hasLollipop()) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Uses a theme drawable as the window background; a theme without one leaves it as it is.
     */
    public static void setThemeDrawable(Activity activity, int drawableId) {
        if (drawableId != ThemeBean.EMPTY) {
            activity.getWindow().setBackgroundDrawableResource(drawableId);
        }
    }

    public static void setActivityFullScreen(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void setMultipleViewsEnabled(boolean enabled, View... views) {
        for (View view : views) {
            view.setEnabled(enabled);
        }
    }

    public static Bitmap getLaunchIconBitmap(Context context) {
        Drawable icon = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
        if (icon instanceof BitmapDrawable) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        int width = Math.max(icon.getIntrinsicWidth(), 1);
        int height = Math.max(icon.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);
        return bitmap;
    }

    /**
     * Number of the app's live activities in the activity's task, itself included.
     */
    public static int getTaskNumActivities(Activity activity) {
        int count = 0;
        for (Activity a : JApplication.mActivities) {
            if (a.getTaskId() == activity.getTaskId()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Opens the app's store page, in the store app or else in the browser.
     */
    public static void goGooglePlay(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                MtcLog.log(TAG, "goGooglePlay: no app for " + packageName);
            }
        }
    }

    /**
     * Opens this app's store page to rate it.
     */
    public static void goRateAFive(Context context) {
        goGooglePlay(context, context.getPackageName());
    }

    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    public static String stream2String(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
