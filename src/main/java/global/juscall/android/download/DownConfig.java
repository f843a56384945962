/*
 * Defines download states numbered 1 to 5 and one public static Mission for the APK address, so
 * all code using DownConfig.mission shares a single download task unless the field is reassigned.
 */
package global.juscall.android.download;

import zlc.season.rxdownload3.core.Mission;

public class DownConfig {
    public static final int STATE_WAITE = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_SUCCESS = 4;
    public static final int STATE_INSTALLED = 5;

    private static final String APK_DOWNLOAD_URL = "https://downloads.example/ad/app/app-release.apk";

    //全局mission
    public static Mission mission = new Mission(APK_DOWNLOAD_URL);
}
