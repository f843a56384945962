/*
 * Static helpers that turn ad lifecycle events into Tracker events. Each event is tagged with the
 * network type, the source label and the placement key. Load successes and failures share the
 * adLoadResult event and differ only in the result field. Failures also carry the error code as
 * text.
 */
package com.cyvabex.analytics;

public class AdTracker {

    public static void requestStart(String type, String from, String key){
        Tracker.track("ad_load", "type", type, "from", from, "key", key);
    }

    public static void requestOk(String type, String from, String key){
        Tracker.track("adLoadResult", "type", type, "from", from, "key", key, "result", "Ok");
    }

    public static void requestFail(String type, String from, String key, int errorCode){
        Tracker.track("adLoadResult", "type", type, "from", from, "key", key, "result", "Fail", "error_code", String.valueOf(errorCode));
    }

    public static void impression(String type, String from, String key){
        // Impressions use the ad_videoImpression event name whatever kind of ad was shown.
        Tracker.track("ad_videoImpression", "type", type, "from", from, "key", key);
    }

    public static void click(String type, String from, String key){
        Tracker.track("ad_click", "type", type, "from", from, "key", key);
    }

    public static void applicationAd(String type, String from, String key){
        Tracker.track("ad_application", "type", type, "from", from, "key", key);
    }

    public static void trackImageAd(String key, String from){
        // Here key is the event name itself, not a parameter, and the type is fixed to imageAd.
        Tracker.track(key, "type", "imageAd", "from", from);
    }

}
