// Stands in for the calling SDK (media device).
package com.cyvabex.cloud.zmf;

import java.util.ArrayList;
import java.util.List;

public class Zmf {
    static final List<ZmfObserver> sObservers = new ArrayList<>();

    public static void addObserver(ZmfObserver observer) {
        if (!sObservers.contains(observer)) {
            sObservers.add(observer);
        }
    }

    public static void removeObserver(ZmfObserver observer) {
        sObservers.remove(observer);
    }

    public static String getVersion() {
        return "zmf 1.0.0 (stand-in)";
    }
}
