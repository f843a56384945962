// Stands in for the ad mediation SDK's multi-native manager interface.
package com.dorroto.sdk.amberadsdk.manager;

public interface IAmberMultiNativeManager {

    void requestAd();
}
