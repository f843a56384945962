/*
 * Builds the Google Mobile Ads AdRequest that each custom event in this package loads with,
 * copying targeting from the mediation request it received. The custom event classes extend it and
 * pass their own class, so the extras bundle is keyed to that class. A privacy check may add a
 * network extras bundle asking for non-personalized ads.
 */
package com.dorroto.sdk.amberadsdk.mediation.admob;

import android.content.Context;
import android.os.Bundle;

import com.amber.lib.statistical.privacy.PrivacyManager;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEvent;

abstract class AdRequestCreator {

    protected AdRequest createAdRequest(Context context, MediationAdRequest mediationAdRequest, Class<? extends CustomEvent> cls, Bundle bundle) {
        AdRequest.Builder builder = new AdRequest.Builder().addCustomEventExtrasBundle(cls, bundle);

        if (PrivacyManager.getInstance().isUserRefusedAuthorizeDataCollection(context)) {
            //"npa" = 1 asks Admob for non-personalized ads when the user refused data collection.
            Bundle bundle2 = new Bundle();
            bundle2.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle2);
        }

        // Only a child-directed value of exactly 1 maps to true; any other int, such as 0, tags
        // the request as not child-directed.
        builder.setBirthday(mediationAdRequest.getBirthday())
                .setGender(mediationAdRequest.getGender())
                .setLocation(mediationAdRequest.getLocation())
                .setIsDesignedForFamilies(mediationAdRequest.isDesignedForFamilies())
                .tagForChildDirectedTreatment(mediationAdRequest.taggedForChildDirectedTreatment() == 1);

        // A null or empty keyword list adds nothing.
        if (mediationAdRequest.getKeywords() != null && mediationAdRequest.getKeywords().size() > 0) {
            for (String keyword : mediationAdRequest.getKeywords()) {
                builder.addKeyword(keyword);
            }
        }

        return builder.build();
    }
}
