/*
 * Wraps asynchronous payment commands in RxJava observables. Each public method builds a JSON
 * request eagerly and hands it to basePaymentCommon. That method registers a one-shot notification
 * callback, sends the command with the callback's cookie, and turns the reply into one emitted
 * string or a PaymentCommonException. Nothing is sent until subscription, and every subscription
 * sends the command again.
 */
package global.juscall.android.purchase.rx;

import com.cyvabex.analytics.Tracker;
import com.cyvabex.cloud.lemon.Mtc;
import com.cyvabex.cloud.lemon.MtcPayment;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.sdk.MtcLog;
import com.cyvabex.sdk.MtcNotify;

import global.juscall.android.purchase.PaymentManager;
import global.juscall.android.util.MtcExtUtils;

import io.reactivex.Observable;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class RxPaymentManager {
    private static final String UPDATE_NEW_ACCOUNT = "juscallUpdateNewAccountId";
    private static final String ADD_CREDIT = "juscallAddCredit";
    private static final String GET_CALL_LENGTH = "juscallCallInfo";
    public static final String PLATFORM_AWARD = "award";

    public static Observable<String> updateNewAccount() {
        // retry(2) resubscribes at most twice after an error, so the command may be sent up to
        // three times in total.
        return basePaymentCommon(UPDATE_NEW_ACCOUNT, getBaseJSONObject().toString()).retry(2);
    }

    private static Observable<String> basePaymentCommon(String commonName, String json) {
        return Observable.create(emitter -> {
            final MtcNotify.Callback callback = new MtcNotify.Callback() {
                @Override
                public void mtcNotified(String s, int i, String data) {
                    log("basePaymentCommon mtcNotified commonName:" + commonName + " name: " + s + " info:" + data);
                    // The callback unregisters itself on the first notification it gets, so each
                    // subscription handles at most one reply; i is the cookie it was registered
                    // under.
                    MtcNotify.removeCallback(i, this);
                    if (emitter.isDisposed()) {
                        return;
                    }
                    try {
                        if ("MtcPaymentExecuteActionOkNotification".equals(s)) {
                            JSONObject jsonObjectData = new JSONObject(data);
                            JSONObject jsonObjectInfoData = jsonObjectData.optJSONObject("MtcPaymentInformationKey");
                            // Success needs both the Ok notification name and reason 1 inside
                            // MtcPaymentInformationKey. Any other name or reason falls through to
                            // ERROR_REQUEST, with the notification name as the message.
                            if (jsonObjectInfoData.optInt("reason") == 1) {
                                emitter.onNext(jsonObjectInfoData.toString());
                                emitter.onComplete();
                                return;
                            }
                        }
                        emitter.onError(new PaymentCommonException(PaymentCommonException.ERROR_REQUEST, s));
                        emitter.onComplete();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that is not valid JSON is tracked together with the raw data and
                        // reported as ERROR_JSON.
                        Tracker.track(commonName, "result", "call_failed", "reason", "JSONException:" + data);
                        emitter.onError(new PaymentCommonException(PaymentCommonException.ERROR_JSON, e.getMessage()));
                    }
                }
            };
            // The callback is registered first because its cookie has to be passed to the command
            // call below.
            int cookie = MtcNotify.addCallback(callback);
            // Disposing the subscription unregisters the callback, so a late reply never reaches a
            // dead emitter. In RxJava an onError also disposes the emitter, which runs this
            // cancellable.
            emitter.setCancellable(() -> MtcNotify.removeCallback(cookie, callback));
            int result = MtcPayment.Mtc_PaymentCommon(cookie, commonName, json);
            // A non-ZOK return means the command was not accepted. The observable then fails right
            // away with ERROR_API, and no reply is awaited.
            if (result != Mtc.ZOK) {
                if (emitter.isDisposed()) {
                    return;
                }
                emitter.onError(new PaymentCommonException(PaymentCommonException.ERROR_API, "Api"));
                emitter.onComplete();
                Tracker.track(commonName, "result", "call_failed", "reason", "Api");
            }
            log("basePaymentCommon invoked commonName:" + commonName + " result:" + result + " json:" + json);
        });
    }

    /**
     * Common request fields. A JSONException is only printed, so the returned object can lack
     * userId or accountId.
     */
    private static JSONObject getBaseJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", MtcUeDb.Mtc_UeDbGetUid());
            jsonObject.put("accountId", MtcExtUtils.getMtcUri());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private static void log(String s) {
        MtcLog.log("RxPaymentManager", s);
    }

    /**
     * This request carries only toPhoneNo, without the base user fields, and unlike
     * updateNewAccount it is not retried.
     */
    public static Observable<String> getCallLength(String toAccountId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("toPhoneNo", toAccountId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return basePaymentCommon(GET_CALL_LENGTH, jsonObject.toString());
    }

    public static Observable<String> addCredit(String cost, String platform
            , String productId) {
        JSONObject jsonObject = getBaseJSONObject();
        try {
            jsonObject.put("cost", cost);
            // The random orderId and the millisecond orderTime are fixed when this method runs,
            // not at subscription. Subscribing to the same observable twice therefore resends the
            // same orderId.
            jsonObject.put("orderId", UUID.randomUUID().toString());
            jsonObject.put("orderTime", String.valueOf(System.currentTimeMillis()));
            jsonObject.put("purchaseToken", "");
            jsonObject.put("appName", PaymentManager.getAppNameFormatVersion());
            jsonObject.put("platform", platform);
            jsonObject.put("product", productId);
            jsonObject.put("redundancy", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return basePaymentCommon(ADD_CREDIT, jsonObject.toString());
    }
}
