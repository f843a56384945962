// Stands in for the Google Mobile Ads AdMob adapter class: only its class object keys network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
