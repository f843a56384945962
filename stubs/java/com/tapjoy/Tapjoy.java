// Stands in for the Tapjoy SDK in test mode: connecting succeeds later on the main looper; the
// currency balance stays 0 (no offers are completed here).
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class Tapjoy {
    private static boolean sConnected;

    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> flags, TJConnectListener listener) {
        main().post(() -> {
            sConnected = true;
            if (listener != null) {
                listener.onConnectSuccess();
            }
        });
        return true;
    }

    public static boolean isConnected() {
        return sConnected;
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
        main().post(() -> listener.onGetCurrencyBalanceResponse("Credits", 0));
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }
}
