/*
 * Picks the directories the SDK stores data and cache in. It prefers external storage when that is
 * mounted and has at least 100 free blocks, and falls back to app-internal storage. getDataDir
 * remembers its choice in a private preferences file so later calls reuse the same path, and
 * getTempDir builds on it. Screen density and the app version code are also looked up here.
 */
package com.cyvabex.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.os.EnvironmentCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;

public class MtcUtils {
    /**
     * The stored value is either the marker "external" or "data", or an absolute path saved by an
     * earlier call.
     */
    private static final String MTC_DATA_DIRECTORY = "mtc_data_directory";
    private static final String MTC_DATA_DIRECTORY_KEY = "mtc_data_directory_key";
    private static final String MTC_DATA_DIRECTORY_EXTERNAL = "external";
    private static final String MTC_DATA_DIRECTORY_DATA = "data";
    private static final String MTC_DATA_DIRECTORY_TEMP = "temp";

    /**
     * Returns the stored path if its volume is usable, and null on failure. It returns "" only for
     * the "external" marker while external storage is not mounted.
     */
    @SuppressLint("NewApi")
    public static String getDataDir(Context ctx) {
        String dir = null;
        SharedPreferences sp = ctx.getSharedPreferences(MTC_DATA_DIRECTORY, Context.MODE_PRIVATE);
        String svdDir = sp.getString(MTC_DATA_DIRECTORY_KEY, null);
        try {
            // A marker is resolved to a real path and saved over itself, so the next call takes
            // the stored-path branch.
            if (MTC_DATA_DIRECTORY_EXTERNAL.equals(svdDir)) {
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    // The marker stays saved here, so a later call retries once storage is
                    // mounted.
                    return "";
                }
                dir = Environment.getExternalStorageDirectory().getAbsolutePath();
                sp.edit().putString(MTC_DATA_DIRECTORY_KEY, dir).apply();
            } else if (MTC_DATA_DIRECTORY_DATA.equals(svdDir)) {
                dir = ctx.getFilesDir().getAbsolutePath();
                sp.edit().putString(MTC_DATA_DIRECTORY_KEY, dir).apply();
            } else if (TextUtils.isEmpty(svdDir)) {
                // Check for the first time.
                String storageState = Environment.getExternalStorageState();
                boolean emulated = Environment.isExternalStorageEmulated();
                File savedDir = null;
                // Only emulated or non-removable external storage is chosen, so the saved path
                // does not point to a card that can be taken out.
                if (Environment.MEDIA_MOUNTED.equals(storageState) &&
                        (emulated || !Environment.isExternalStorageRemovable())) {
                    savedDir = ctx.getExternalFilesDir(null);
                }
                if (savedDir == null || !checkPathAvailableBlocks(savedDir.getPath(), 100)) {
                    savedDir = ctx.getFilesDir();
                }
                if (savedDir != null) {
                    dir = savedDir.getAbsolutePath();
                    sp.edit().putString(MTC_DATA_DIRECTORY_KEY, dir).apply();
                }
            } else {
                // A saved path is reused only when its volume is mounted or its state is unknown;
                // otherwise null is returned and the preference is left as is.
                String storageState = EnvironmentCompat.getStorageState(new File(svdDir));
                if (storageState.equals(Environment.MEDIA_MOUNTED) ||
                        storageState.equals(EnvironmentCompat.MEDIA_UNKNOWN)) {
                    dir = svdDir;
                }
            }
        } catch (Exception e) {
            // After an exception, whatever dir was set so far is returned, which is usually null.
            e.printStackTrace();
        }
        return dir;
    }

    public static String getTempDir(Context ctx) {
        String dataDir = getDataDir(ctx);
        // Only null is passed through; an empty result still gets the separator and "temp"
        // appended.
        if (dataDir == null) {
            return null;
        }
        return dataDir + File.separator + MTC_DATA_DIRECTORY_TEMP;
    }

    public static String getCacheDir(Context ctx) {
        String dir = null;
        File cacheDir = null;
        try {
            cacheDir = ctx.getExternalCacheDir();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The external cache is used only with at least 100 free blocks and a mounted or unknown
        // state.
        if (cacheDir != null && checkPathAvailableBlocks(cacheDir.getPath(), 100)) {
            String storageState = EnvironmentCompat.getStorageState(cacheDir);
            if (storageState.equals(Environment.MEDIA_MOUNTED) ||
                    storageState.equals(EnvironmentCompat.MEDIA_UNKNOWN)) {
                dir = cacheDir.getAbsolutePath();
            }
        }
        // The internal cache dir is the fallback for every case where the external cache was not
        // taken.
        if (dir == null) {
            dir = ctx.getCacheDir().getAbsolutePath();
        }
        return dir;
    }

    @Deprecated
    public static String getSavedDir(Context ctx) {
        String dir = null;
        String storageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            File savedDir = Environment.getExternalStorageDirectory();
            // Falls back to the internal files dir when the external root has fewer than 100 free
            // blocks.
            if (savedDir == null || !checkPathAvailableBlocks(savedDir.getPath(), 100)) {
                savedDir = ctx.getFilesDir();
            }
            dir = savedDir.getAbsolutePath();
        } else {
            dir = ctx.getFilesDir().getAbsolutePath();
        }
        return dir;
    }

    /**
     * Checks whether the file system holding the given path has enough free blocks.
     *
     * @param path
     *            Path to check
     * @param size
     *            Minimum number of available blocks
     * @return True if the number of available blocks is at least size
     */
    private static boolean checkPathAvailableBlocks(String path, int size) {
        try {
            StatFs statFs = new StatFs(path);
            // From API 18 the long variant is used. The limit counts blocks, not bytes: with
            // 4096-byte blocks, 100 blocks is 409,600 bytes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return statFs.getAvailableBlocksLong() >= size;
            } else {
                return statFs.getAvailableBlocks() >= size;
            }
        } catch (Exception e) {
            // A path StatFs cannot read counts as not having enough space.
            e.printStackTrace();
        }
        return false;
    }

    private static DisplayMetrics sMetrics;

    public static float getDensity(Context ctx) {
        // Measured once from the first context's default display; later calls reuse it and ignore
        // ctx.
        if (sMetrics == null) {
            sMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(sMetrics);
        }
        return sMetrics.density;
    }

    public static int getAppVersionCode(Context ctx)
    {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return packageInfo.versionCode;
        }
        catch (Exception e) {
            // Any failure, such as a missing package, yields 0.
            return versionCode;
        }
    }
}
