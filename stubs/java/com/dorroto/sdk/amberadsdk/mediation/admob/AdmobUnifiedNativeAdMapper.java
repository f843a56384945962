// Stands in for the ad mediation SDK's native-ad mapper (sibling of the admob custom events): it
// hands a loaded native ad's headline, call to action and media view to mediation.
package com.dorroto.sdk.amberadsdk.mediation.admob;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

class AdmobUnifiedNativeAdMapper extends UnifiedNativeAdMapper {

    AdmobUnifiedNativeAdMapper(UnifiedNativeAd unifiedNativeAd, NativeMediationAdRequest request, MediaView mediaView) {
        setHeadline(unifiedNativeAd.getHeadline());
        setCallToAction(unifiedNativeAd.getCallToAction());
        setMediaView(mediaView);
    }
}
