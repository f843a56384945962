// Stands in for Play Core's missing-splits check.
package com.google.android.play.core.missingsplits;

public interface MissingSplitsManager {

    boolean disableAppIfMissingRequiredSplits();
}
