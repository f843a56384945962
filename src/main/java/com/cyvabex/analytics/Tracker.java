/*
 * Central event logger. track splits a flat list of alternating parameter names and values into
 * both a Bundle and a string map, then hands them with the event name to the BaseAnalytics set
 * through setAnalytics. Until a non-null sink is set, every event is dropped silently. The trackX
 * helpers each fix an event name and build its pairs, and several add the user's phone from
 * MtcUeDb.
 */
package com.cyvabex.analytics;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvabex.cloud.lemon.MtcUeDb;

import java.util.HashMap;

public class Tracker implements TrackerConstants {

    /**
     * Shared sink for all static calls; while it is null, events are discarded.
     */
    private static BaseAnalytics sBaseAnalytics;

    /**
     *
     * @param key
     * @param keyAndValues   i key  i+1 value
     */
    public static void track(String key, String ... keyAndValues){
        // With no pairs, both the Bundle and the map are passed as null rather than empty.
        if(keyAndValues == null || keyAndValues.length == 0){
            trackEvent(key, null, null);
            return;
        }
        // An odd count, such as three strings, cannot be split into name-value pairs and is
        // rejected before anything is sent.
        if(keyAndValues.length % 2 != 0){
            throw new IllegalArgumentException("keyAndValues must appear in pairs");
        }
        ParametersBuilder parametersBuilder = new ParametersBuilder();
        HashMap<String, String> params = new HashMap<>();
        final int len = keyAndValues.length;
        // Walks the array two at a time, so {"type","google","from","banner"} gives type=google
        // and from=banner. A repeated name keeps its last value in both containers.
        for (int i = 0; i < len; i+=2) {
            String k = keyAndValues[i];
            String v = keyAndValues[i+1];
            parametersBuilder.putString(k, v);
            params.put(k, v);
        }
        trackEvent(key, parametersBuilder.create(), params);
    }

    public static void trackCallConnected() {
        track("call_connected");
    }

    public static void trackCallEndInfo(long callDuration, double callCost, String mcc) {
        // Drops the first character of a non-empty mcc, so "+44" is sent as "44"; a null or empty
        // mcc is sent as an empty string.
        track("callEndInfo", "country", TextUtils.isEmpty(mcc) ? "" : mcc.substring(1), "cost", String.valueOf(callCost), "duration", String.valueOf(callDuration));
    }
    public static void trackUnknownCountryCode(String info){
        track("unknown_country_code", "info", info);
    }
    public static void trackBuyCredit(String type){
        // The purchase type string is sent under the amount parameter.
        track("buy_credit", "amount", type);
    }
    public static void trackPaypalBuyCredit(String type){
        // The phone number is read from MtcUeDb at the moment the event is tracked.
        track("buy_paypal_credit", "amount", type, "phone", MtcUeDb.Mtc_UeDbGetPhone());
    }
    public static void trackPaypalCreditBuyCredit(float type){
        // The float goes through String.valueOf, so 4.99f is sent as "4.99".
        track("paypal_credit_buy_credit", "amount", String.valueOf(type), "phone", MtcUeDb.Mtc_UeDbGetPhone());
    }
    public static void trackRemoteConfigResult(boolean result){
        // This boolean is encoded as "1" or "0", while the safety net event below sends "true" or
        // "false".
        track("remote_config_result", "Result", result ? "1":"0");
    }
    public static void trackMoreCountries(String s){
        track("more_countries", "country", s);
    }
    public static void trackHackApp(String s){
        track("hack_app", "PackageName", s, "Phone", MtcUeDb.Mtc_UeDbGetPhone());
    }
    public static void trackSuspiciousUser(){
        track("suspicious_user", "Phone", MtcUeDb.Mtc_UeDbGetPhone());
    }

    public static void trackSafetyNetCheckResult(boolean ctsProfileMatch, boolean basicIntegrity) {
        track("safety_net_check", "ctsProfileMatch", String.valueOf(ctsProfileMatch), "basicIntegrity", String.valueOf(basicIntegrity));
    }

    public static void trackRecordPaymentResult(String platform, boolean success) {
        // Success is encoded as "1" and failure as "0", alongside the current phone number.
        track("record_payment_result", "platform", platform, "phone", MtcUeDb.Mtc_UeDbGetPhone(), "result", (success?"1" : "0"));
    }

    public static void trackPaypalCanceled() {
        track("paypal_payment_canceled");
    }

    public static void trackPaypalOk() {
        track("paypal_payment_ok");
    }

    public static void trackPaypalExtraInvalid() {
        track("paypal_payment_extra_invalid");
    }

    public static void trackFreeCredits() {
        track("free_credits");
    }

    public static void trackFreeCreditsStep1() {
        track("free_credits_step1");
    }

    public static void trackFreeCreditsStep2() {
        track("free_credits_step2");
    }

    public static void trackFreeCreditsSubmit() {
        track("free_credits_submit");
    }

    public static void trackBuyCreditProduct(String productId) {
        track("buy_credit_product", "productId", productId);
    }

    public static void trackBuyPaypalProduct(String productId) {
        track("buy_paypal_product", "productId", productId);
    }

    public static void trackBuyCreditDirected(String productId) {
        track("buy_credit_directed", "productId", productId);
    }

    public static void trackCallEndedRate(String countryCode, int rate) {
        track("call_ended_rate", "countryCode", countryCode, "rate", String.valueOf(rate));
    }

    private static void trackEvent(String key, Bundle data, HashMap<String, String> params){
        // The only check is for a null sink; anything the sink throws reaches the caller of track.
        if(sBaseAnalytics != null){
            sBaseAnalytics.trackEvent(key, data, params);
        }
    }


    /**
     * Replaces any sink set before; passing null turns tracking off.
     */
    public static void setAnalytics(BaseAnalytics baseAnalytics){
        sBaseAnalytics = baseAnalytics;
    }

}
