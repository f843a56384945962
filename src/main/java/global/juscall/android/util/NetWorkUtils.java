/*
 * Classifies the device's active connection into the NETWORK_ codes and derives names and yes/no
 * answers from it. getNetType reads the active network from ConnectivityManager, and for mobile
 * links hands off to getMobileNetWork, which maps the radio type to a 2G, 3G or 4G code.
 * getNetTypeName and both hasNetWork overloads only translate that code. isNetworkAvailable and
 * isGpsOpen query their system services directly and do not use the codes.
 */
package global.juscall.android.util;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.RequiresPermission;
import android.telephony.TelephonyManager;

public class NetWorkUtils {
    public static final int NETWORK_NULL = -1;    //无网络
    public static final int NETWORK_ETHERNET = 1;  //以太网
    public static final int NETWORK_WIFI = 2;      //wifi
    public static final int NETWORK_2G = 3;         //2g
    public static final int NETWORK_3G = 4;         //3g
    public static final int NETWORK_4G = 5;         //4g
    public static final int NETWORK_UNKNOWN = 6;    //未知


    @RequiresPermission(allOf = {Manifest.permission.ACCESS_NETWORK_STATE})
    public static String getNetTypeName(Context context) {
        // getNetType returns only the listed codes, so the default branch is not reached. Ethernet
        // and Wi-Fi share the name "WIFI".
        switch (getNetType(context)) {
            case NETWORK_NULL:
                return "network-null";
            case NETWORK_ETHERNET:
            case NETWORK_WIFI:
                return "WIFI";
            case NETWORK_2G:
                return "2G";
            case NETWORK_3G:
                return "3G";
            case NETWORK_4G:
                return "4G";
            case NETWORK_UNKNOWN:
                return "network-unknown";
            default:
                return "none";
        }
    }

    @RequiresPermission(allOf = {Manifest.permission.ACCESS_NETWORK_STATE})
    public static boolean hasNetWork(Context context) {
        // A null context returns false here. Passing true as the default means an unknown type
        // counts as connected.
        if (context == null) {
            return false;
        }
        return hasNetWork(context, true);
    }

    @RequiresPermission(allOf = {Manifest.permission.ACCESS_NETWORK_STATE})
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // Scans every network, not just the active one, and returns true on the first in the
            // CONNECTED state. A network that is only connecting does not count.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @RequiresPermission(allOf = {Manifest.permission.ACCESS_NETWORK_STATE})
    public static boolean hasNetWork(Context context, boolean defValue) {
        // NETWORK_NULL gives false and NETWORK_UNKNOWN gives the caller's default. Any concrete
        // type, from Wi-Fi and ethernet to 2G through 4G, gives true.
        int type = getNetType(context);
        if (type == NETWORK_NULL) {
            return false;
        } else if (type == NETWORK_UNKNOWN) {
            return defValue;
        }
        return true;
    }

    @RequiresPermission(allOf = {Manifest.permission.ACCESS_NETWORK_STATE})
    private static int getNetType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing service yields unknown rather than no network, so hasNetWork then falls
            // back to its default.
            if (cm == null) return NETWORK_UNKNOWN;
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                switch (info.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        return getMobileNetWork(context);
                    case ConnectivityManager.TYPE_WIFI:
                        return NETWORK_WIFI;
                    case ConnectivityManager.TYPE_ETHERNET:
                        return NETWORK_ETHERNET;
                    // Other transport types count as unknown while connected or connecting, and as
                    // no network otherwise.
                    default:
                        if (info.isConnectedOrConnecting()) {
                            return NETWORK_UNKNOWN;
                        }
                        return NETWORK_NULL;
                }
            }
            return NETWORK_NULL;
        } catch (Exception ignored) {
        }
        // Reached only when a service call throws, for example when the permission is missing; the
        // exception is swallowed and reported as unknown.
        return NETWORK_UNKNOWN;
    }

    public static boolean isGpsOpen(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as GPS off.
        return locationManager != null
                && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private static int getMobileNetWork(Context context) {
        TelephonyManager tm = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        // Worked example: LTE maps to NETWORK_4G, which getNetTypeName reports as "4G", and EDGE
        // gives NETWORK_2G and "2G". The unknown radio type counts as 4G, and any type not listed
        // here, including those numbered above HSPAP, counts as 2G.
        switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:     //0
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_GPRS: //      1
            case TelephonyManager.NETWORK_TYPE_EDGE: //      2
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS: //      3
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_CDMA: //      4
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_EVDO_0: //    5
            case TelephonyManager.NETWORK_TYPE_EVDO_A: //    6
            case TelephonyManager.NETWORK_TYPE_1xRTT: //     7
            case TelephonyManager.NETWORK_TYPE_HSDPA: //     8
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_HSUPA: //     9
            case TelephonyManager.NETWORK_TYPE_HSPA: //      10
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_IDEN: //      11
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_EVDO_B: //    12
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE: //       13
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_EHRPD: //     14
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_HSPAP: //     15
                return NETWORK_4G;
            default:
                return NETWORK_2G;
        }
    }
}
