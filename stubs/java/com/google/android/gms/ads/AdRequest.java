// Stands in for Google Mobile Ads AdRequest: the targeting a request carries (test-mode ads ignore it).
package com.google.android.gms.ads;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.customevent.CustomEvent;

import java.util.Date;

public class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder addCustomEventExtrasBundle(Class<? extends CustomEvent> adapterClass, Bundle extras) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public Builder setBirthday(Date birthday) {
            return this;
        }

        public Builder setGender(int gender) {
            return this;
        }

        public Builder setLocation(Location location) {
            return this;
        }

        public Builder setIsDesignedForFamilies(boolean designedForFamilies) {
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean tag) {
            return this;
        }

        public Builder addKeyword(String keyword) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
