// Stands in for Play Core's missing-splits factory: the app here is installed whole, so no split is
// missing and the app is never disabled.
package com.google.android.play.core.missingsplits;

import android.content.Context;

public class MissingSplitsManagerFactory {

    public static MissingSplitsManager create(Context context) {
        return () -> false;
    }
}
