/*
 * Reports purchases, rewards and credit lookups for the signed-in account to a payment backend,
 * and keeps the cached balance in CreditManager in step with the replies. Most request methods
 * build a JSON body holding the account URI, a package-name_version tag and their own fields. They
 * register a one-shot MtcNotify callback and pass its id to an MtcPayment call, then check that
 * call's immediate return code. The result arrives later as a named notification with a JSON info
 * string, which the callback maps to success or failure, tracks, applies to the balance and
 * forwards to the caller's listener.
 */
package global.juscall.android.purchase;

import android.content.Context;
import android.text.TextUtils;

import com.anjlab.android.iab.v3.PurchaseData;
import com.cyvabex.analytics.Tracker;
import com.cyvabex.app.JApplication;
import com.cyvabex.cloud.lemon.Mtc;
import com.cyvabex.cloud.lemon.MtcPayment;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcDelegate;
import com.cyvabex.sdk.MtcLog;
import com.cyvabex.sdk.MtcNotify;
import com.cyvabex.util.Utils;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import global.juscall.android.listener.ConsumeHistoryListener;
import global.juscall.android.listener.CreditsListener;
import global.juscall.android.listener.PurchaseHistoryListener;
import global.juscall.android.util.FeedbackUtils;
import global.juscall.android.util.MtcExtUtils;
import global.juscall.android.util.RemoteConfigManager;
import global.juscall.android.util.ToastUtils;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentManager {
    /**
     * Tag that log() attaches to this class's messages.
     */
    private static final String TAG = "PaymentManager";

    /**
     * JSON keys shared by outgoing request bodies and by BillRecord parsing. The backend sees the
     * string values, not the constant names: LEFT_CREDITS is the key "curCredit" and TIMESTAMP is
     * "time".
     */
    public static final String LOTTERY_PRIZE = "prize";
    public static final String LOTTERY_NAME = "lotteryName";
    public static final String USER_ID = "userId";
    public static final String DEVICE_ID = "deviceId";
    public static final String ACCOUNT_ID = "accountId";
    public static final String APP_NAME = "appName";
    public static final String COST = "cost";
    public static final String ORDER_ID = "orderId";
    public static final String ORDER_TIME = "orderTime";
    public static final String PLATFORM = "platform";
    public static final String PRODUCT = "product";
    public static final String PURCHASE_TOKEN = "purchaseToken";
    /**
     * The record methods fill this key with "firstTime" when the caller's isRedundancy flag is
     * true, and with an empty string otherwise.
     */
    public static final String REDUNDANCY = "redundancy";
    public static final String PRODUCT_ID = "productId";
    public static final String CALL_UUID = "callUUID";
    public static final String START_TIME = "startTime";
    public static final String TIMESTAMP = "time";
    public static final String CALL_DURATION = "callDuration";
    public static final String LEFT_CREDITS = "curCredit";
    public static final String TO_PHONE_NUMBER = "toPhoneNo";

    // response value
    private static String parseResultReason(String name) {
        // Maps a record notification name to a short reason. The record-ok name gives "Ok" and the
        // record-failed name gives "FailNotification". Any other name gives "", which isResultOk
        // treats as failure and which Tracker receives as an empty reason.
        switch (name) {
            case "MtcPaymentRecordOkNotification":
                return "Ok";
            case "MtcPaymentRecordDidFailNotification":
                return "FailNotification";
        }
        return "";
    }

    /**
     * True only for the record-ok notification name; every other name, including the history and
     * credit names, gives false.
     */
    private static boolean isResultOk(String name) {
        return "Ok".equals(parseResultReason(name));
    }

    /**
     * Reads the top-level integer "reason" from a notification info string. {"reason":1} gives
     * "Ok". {"reason":0}, or a missing key (optInt falls back to 0), gives "reasonNot1". Text that
     * does not parse as a JSON object keeps the initial "json".
     */
    public static String getReasonValue(String info) {
        String reasonValue = "json";
        try {
            JSONObject infoArray = new JSONObject(info);
            int reason = infoArray.optInt("reason");
            if (reason == 1) {
                reasonValue = "Ok";
            } else {
                reasonValue = "reasonNot1";
            }
        } catch (JSONException e) {
        }
        return reasonValue;
    }

    //记录奖励接口
    public interface RecordNewUserListener {
        /**
         * Receives the reply's bonusAward in points, before any conversion. It is still called
         * when the field is absent or not positive, and then gets 0 or that value.
         */
        void onRecordRecordNewUserOk(int bonusAward);

        /**
         * Called when the backend call, its notification or the parsing of the reply fails.
         */
        void onRecordRecordNewUserFailed();
    }

    /**
     * Asks the backend for the new-user bonus through basePaymentCommon. A positive bonusAward in
     * the reply is converted from points to dollars and added to the cached balance, and the
     * listener then gets the raw point value.
     */
    public static void getBonus(final RecordNewUserListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put(USER_ID, MtcUeDb.Mtc_UeDbGetUid());
            json.put(ACCOUNT_ID, MtcExtUtils.getMtcUri());
            json.put(APP_NAME, getAppNameFormatVersion());
        } catch (JSONException e) {
            // A failed put only leaves that key out; the request is still sent with whatever
            // fields were set.
            e.printStackTrace();
        }
        // The same string selects the backend action and labels the Tracker events.
        final String commonName = "juscallGetNewUSerBonus";
        log("getBonus json:" + json.toString());

        // Success here already means the ExecuteActionOk notification arrived with an inner reason
        // of 1; see basePaymentCommon.
        basePaymentCommon(commonName, json.toString(), new RecordCommonListener() {
            @Override
            public void onRecordCommonOk(final String info) {
                try {
                    // info here is the inner MtcPaymentInformationKey object that
                    // basePaymentCommon handed on, not the raw notification string.
                    JSONObject infoArray = new JSONObject(info);
                    int bonusLeft = infoArray.optInt("bonusAward");
                    // Only a positive award touches the balance, while the Ok result is tracked
                    // and reported either way.
                    if (bonusLeft > 0) {
                        CreditManager.addBalanceInDollar(CreditManager.convertPointToDollar(bonusLeft));
                    }
                    Tracker.track(commonName, "result", "Ok");
                    if (listener != null) {
                        listener.onRecordRecordNewUserOk(bonusLeft);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Tracker.track(commonName, "result", "call_failed", "reason", "JSONException2:" + info);
                    if (listener != null) {
                        listener.onRecordRecordNewUserFailed();
                    }
                }
            }

            @Override
            public void onRecordCommonFailed(final String name) {
                if (listener != null) {
                    listener.onRecordRecordNewUserFailed();
                }
            }
        });
    }

    /**
     * Requests the free-call rebate through basePaymentCommon. On success the reply's curCredit
     * replaces the cached dollar balance rather than being added to it.
     */
    public static void getFreeCallRebate(final RecordListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put(USER_ID, MtcUeDb.Mtc_UeDbGetUid());
            json.put(ACCOUNT_ID, MtcExtUtils.getMtcUri());
            json.put(APP_NAME, getAppNameFormatVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String commonName = "juscallGetFreeCallRebate";
        log("getFreeCallRebate json:" + json.toString());

        basePaymentCommon(commonName, json.toString(), new RecordCommonListener() {
            @Override
            public void onRecordCommonOk(final String info) {
                try {
                    JSONObject infoArray = new JSONObject(info);
                    // The reply record's curCredit is already in dollars, so it is stored without
                    // conversion.
                    final float curCredit = (float) infoArray.optDouble(LEFT_CREDITS);
                    CreditManager.setBalanceInDollar(curCredit);
                    Tracker.track(commonName, "result", "Ok");
                    if (listener != null) {
                        listener.onRecordOk();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Tracker.track(commonName, "result", "call_failed", "reason", "JSONException2:" + info);
                    if (listener != null) {
                        listener.onRecordFailed();
                    }
                }
            }

            @Override
            public void onRecordCommonFailed(final String name) {
                if (listener != null) {
                    listener.onRecordFailed();
                }
            }
        });
    }

    /**
     * Runs a named backend action with Mtc_PaymentCommon and turns its notification into
     * RecordCommonListener calls. Success needs the MtcPaymentExecuteActionOkNotification name and
     * also reason == 1 inside MtcPaymentInformationKey. Only that inner object, as a JSON string,
     * goes to onRecordCommonOk; any other name or reason goes to onRecordCommonFailed with the
     * notification name.
     */
    private static void basePaymentCommon(final String commonName, final String json, final RecordCommonListener listener) {
        long cid = MtcNotify.addCallback(new MtcNotify.Callback() {
            @Override
            public void mtcNotified(String name, int cookie, String info) {
                log("basePaymentCommon mtcNotified commonName:" + commonName + " name: " + name + " info:" + info);
                // Unregisters before any parsing or listener call, so the removal has happened
                // even if a later step throws.
                MtcNotify.removeCallback(cookie, this);

                try {
                    if ("MtcPaymentExecuteActionOkNotification".equals(name)) {
                        JSONObject infoArray = new JSONObject(info);
                        JSONObject record = infoArray.optJSONObject("MtcPaymentInformationKey");
                        int resultValues = record.optInt("reason");
                        if (resultValues == 1) {
                            if (listener != null) {
                                listener.onRecordCommonOk(record.toString());
                            }
                            // The return skips the shared failure call below, so only one listener
                            // method runs for this notification.
                            return;
                        }
                    }

                    if (listener != null) {
                        listener.onRecordCommonFailed(name);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures are tracked together with the raw info string.
                    Tracker.track(commonName, "result", "call_failed", "reason", "JSONException:" + info);
                    if (listener != null) {
                        listener.onRecordCommonFailed(e.getMessage());
                    }
                }
            }
        });
        // cid ties this request to the callback registered just above; the reply comes back later
        // through mtcNotified.
        int result = MtcPayment.Mtc_PaymentCommon(cid, commonName, json);

        // A non-ZOK return is reported as "Api" synchronously, inside this call, and is also
        // tracked.
        if (result != Mtc.ZOK) {
            if (listener != null) {
                listener.onRecordCommonFailed("Api");
            }
            Tracker.track(commonName, "result", "call_failed", "reason", "Api");
        }

        log("basePaymentCommon invoked commonName:" + commonName + " result:" + result);
    }


    /**
     * Records a completed Google Play purchase. A null orderId, productId or purchaseToken is sent
     * as an empty string, and ORDER_TIME is purchaseTime in epoch milliseconds as text, so
     * data.purchaseTime must not be null. On the record-ok notification the cached balance is
     * overwritten with the reply's MtcPaymentCurrentCreditKey.
     */
    public static void recordPayment(PurchaseData data, final String costInDollar, boolean isRedundancy, RecordListener listener) {
        log("recordPayment start");
        logData(data);
        Tracker.track("recordGooglePlayPayment");

        JSONObject json = new JSONObject();
        try {
            json.put(ACCOUNT_ID, MtcExtUtils.getMtcUri());
            json.put(APP_NAME, getAppNameFormatVersion());
            json.put(COST, costInDollar);
            json.put(ORDER_ID, data.orderId == null ? "" : data.orderId);
            json.put(ORDER_TIME, String.valueOf(data.purchaseTime.getTime()));
            json.put(PLATFORM, "googleplay");
            json.put(PRODUCT, data.productId == null ? "" : data.productId);
            json.put(PURCHASE_TOKEN, data.purchaseToken == null ? "" : data.purchaseToken);
            json.put(REDUNDANCY, isRedundancy ? "firstTime" : "");
        } catch (JSONException e) {
            // No callback has been registered yet, so failing here leaves nothing to unregister.
            if (listener != null) {
                listener.onRecordFailed();
            }
            return;
        }
        // Success here is decided by the notification name alone, through isResultOk; the info
        // body is only read for the new balance.
        long cid = MtcNotify.addCallback(new MtcNotify.Callback() {
            @Override
            public void mtcNotified(String name, int cookie, String info) {
                log("recordPaymentResult " + parseResultReason(name) + "; " + info);
                if (isResultOk(name)) {
                    // Tracker events are skipped in dev mode, while the balance update and
                    // listener call still run.
                    if (!Utils.isDevMode(JApplication.sContext)) {
                        Tracker.track("recordGooglePlayPaymentResult", "result", "Ok");
                    }
                    try {
                        JSONObject infoArray = new JSONObject(info);
                        // getDouble throws when the key is missing or not numeric; the balance
                        // then stays as it was, but the listener is still told Ok.
                        double leftCredits = infoArray.getDouble("MtcPaymentCurrentCreditKey");
                        CreditManager.setBalanceInDollar((float) leftCredits);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (listener != null) {
                        listener.onRecordOk();
                    }
                } else {
                    if (!Utils.isDevMode(JApplication.sContext)) {
                        Tracker.track("recordGooglePlayPaymentResult", "result", "Fail", "reason", parseResultReason(name));
                    }
                    if (listener != null) {
                        listener.onRecordFailed();
                    }
                }
                // Here the callback is removed after the listener has run, unlike in
                // basePaymentCommon.
                MtcNotify.removeCallback(cookie, this);
            }
        });
        // Google Play, PayPal and award records all use this same record call, and the body's
        // PLATFORM and PRODUCT fields tell them apart.
        int result = MtcPayment.Mtc_PaymentRecord(cid, json.toString());
        if (Mtc.ZOK != result) {
            Tracker.track("recordGooglePlayPaymentResult", "reason", "Api");
            if (listener != null) {
                listener.onRecordFailed();
            }
        }

        log("recordPayment invoked: result:" + result);
    }

    /**
     * Records a PayPal payment tied to a call. ORDER_ID is the proof-of-payment id, or
     * "no-payment-id" when that id is null or empty. ORDER_TIME is the device clock at the time of
     * recording, PRODUCT carries the number and PURCHASE_TOKEN carries the callUUID.
     */
    public static void recordPayment(PaymentConfirmation confirm, final String callUUID, final String number, final String amountInDollar, boolean isRedundancy, RecordListener listener) {
        log("recordPayment");
        log(confirm.toJSONObject().toString());
        Tracker.track("recordPaypalPayment");

        JSONObject json = new JSONObject();
        try {
            String paymentId = confirm.getProofOfPayment().getPaymentId();
            // An environment of "sandbox" gives PLATFORM "paypal-sandbox"; any other value gives
            // plain "paypal".
            boolean isSandbox = "sandbox".equals(confirm.getEnvironment());
            json.put(ACCOUNT_ID, MtcExtUtils.getMtcUri());
            json.put(APP_NAME, getAppNameFormatVersion());
            json.put(COST, amountInDollar);
            json.put(ORDER_ID, TextUtils.isEmpty(paymentId) ? "no-payment-id" : paymentId);
            json.put(ORDER_TIME, String.valueOf(System.currentTimeMillis()));
            json.put(PLATFORM, "paypal" + (isSandbox ? "-sandbox" : ""));
            json.put(PRODUCT, number);
            json.put(PURCHASE_TOKEN, callUUID);
            json.put(REDUNDANCY, isRedundancy ? "firstTime" : "");
        } catch (JSONException e) {
            if (listener != null) {
                listener.onRecordFailed();
            }
            return;
        }

        long cid = MtcNotify.addCallback(new MtcNotify.Callback() {
            @Override
            public void mtcNotified(String name, int cookie, String info) {
                log("recordPaymentResult " + parseResultReason(name) + " info " + info);
                if (isResultOk(name)) {
                    if (!Utils.isDevMode(JApplication.sContext)) {
                        Tracker.track("recordPaypalPaymentResult", "result", "Ok");
                    }
                    try {
                        JSONObject infoArray = new JSONObject(info);
                        // Unlike the Google Play path, the reply's curCredit is added to the
                        // cached balance instead of replacing it.
                        double balance = infoArray.getDouble(LEFT_CREDITS);
                        CreditManager.addBalanceInDollar((float) balance);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (listener != null) {
                        listener.onRecordOk();
                    }
                } else {
                    if (!Utils.isDevMode(JApplication.sContext)) {
                        Tracker.track("recordPaypalPaymentResult", "result", "Fail", "reason", parseResultReason(name));
                    }
                    if (listener != null) {
                        listener.onRecordFailed();
                    }
                }
                MtcNotify.removeCallback(cookie, this);
            }
        });
        int result = MtcPayment.Mtc_PaymentRecord(cid, json.toString());
        if (result != Mtc.ZOK) {
            Tracker.track("recordPaypalPaymentResult", "result", "Fail", "reason", "Api");
            if (listener != null) {
                listener.onRecordFailed();
            }
        }

        log("recordPayment invoked: result:" + result);
    }

    /**
     * Records a locally granted credit under the "award" platform. Each call gets a fresh random
     * UUID as its order id, so every call is a separate order. On Ok the caller's own
     * amountInDollar, not a figure from the reply, is added to the cached balance.
     */
    public static void recordFreePayment(final String number, final float amountInDollar, RecordListener listener) {
        log("recordPayment start");
        Tracker.track("recordFreePayment");

        JSONObject json = new JSONObject();
        try {
            json.put(ACCOUNT_ID, MtcExtUtils.getMtcUri());
            json.put(APP_NAME, getAppNameFormatVersion());
            // Cost is sent as text from String.valueOf, so 0.5f becomes "0.5".
            json.put(COST, String.valueOf(amountInDollar));
            json.put(ORDER_ID, UUID.randomUUID().toString());
            json.put(ORDER_TIME, String.valueOf(System.currentTimeMillis()));
            json.put(PLATFORM, "award");
            json.put(PRODUCT, number);
            json.put(PURCHASE_TOKEN, "");
            json.put(REDUNDANCY, "");
        } catch (JSONException e) {
            if (listener != null) {
                listener.onRecordFailed();
            }
            return;
        }
        long cid = MtcNotify.addCallback(new MtcNotify.Callback() {
            @Override
            public void mtcNotified(String name, int cookie, String info) {
                log("unityads mtcNotified name:" + name + " info:" + info);
                // Unregistered first, before the balance update and the listener call.
                MtcNotify.removeCallback(cookie, this);
                boolean isOk = isResultOk(name);
                if (isOk) {
                    Tracker.track("recordFreePaymentResult", "result", "Ok");
                    CreditManager.addBalanceInDollar(amountInDollar);
                } else {
                    Tracker.track("recordFreePaymentResult", "result", "Fail", "reason", parseResultReason(name));
                }
                if (listener != null) {
                    if (isOk) {
                        listener.onRecordOk();
                    } else {
                        listener.onRecordFailed();
                    }
                }
            }
        });
        int result = MtcPayment.Mtc_PaymentRecord(cid, json.toString());
        if (result != Mtc.ZOK) {
            Tracker.track("recordFreePaymentResult", "result", "Fail", "reason", "Api");
            if (listener != null) {
                listener.onRecordFailed();
            }
        }
        log("recordPayment invoked: result:" + result);
    }

    /**
     * Records the invite-friends reward with product "invite" and the callUUID as purchase token.
     * The cost is the remote-config invite amount read at call time. This method tracks the result
     * and notifies the listener, but does not change the cached balance.
     */
    public static void recordPromotionCodePayment(String callUUID, RecordListener listener) {
        log("recordPayment start");
        Tracker.track("recordPromotionCodePayment");
        JSONObject json = new JSONObject();
        // Read once, before the body is built, so the cost sent is the remote value at this
        // moment.
        float amount = RemoteConfigManager.getInstance().getFreeCreditsInviteFriendsInDollar();
        try {
            json.put(ACCOUNT_ID, MtcExtUtils.getMtcUri());
            json.put(APP_NAME, getAppNameFormatVersion());
            json.put(COST, String.valueOf(amount));
            json.put(ORDER_ID, UUID.randomUUID().toString());
            json.put(ORDER_TIME, String.valueOf(System.currentTimeMillis()));
            json.put(PLATFORM, "award");
            json.put(PRODUCT, "invite");
            json.put(PURCHASE_TOKEN, callUUID);
            json.put(REDUNDANCY, "");
        } catch (JSONException e) {
            if (listener != null) {
                listener.onRecordFailed();
            }
            return;
        }
        long cid = MtcNotify.addCallback(new MtcNotify.Callback() {
            @Override
            public void mtcNotified(String name, int cookie, String info) {
                log("mtcNotified name: " + name + " info:" + info);
                MtcNotify.removeCallback(cookie, this);

                boolean isSuccess = isResultOk(name);

                if (!isSuccess) {
                    Tracker.track("recordPromotionCodePaymentResult", "result", "Fail", "reason", parseResultReason(name));
                } else {
                    Tracker.track("recordPromotionCodePaymentResult", "result", "Ok");
                }
                if (listener != null) {
                    if (isSuccess) {
                        listener.onRecordOk();
                    } else {
                        listener.onRecordFailed();
                    }
                }
            }
        });
        int result = MtcPayment.Mtc_PaymentRecord(cid, json.toString());

        if (result != Mtc.ZOK) {
            Tracker.track("recordPromotionCodePaymentResult", "result", "Fail", "reason", "Api");
            if (listener != null) {
                listener.onRecordFailed();
            }
        }
        log("recordPayment invoked: result:" + result);
    }

    /**
     * Records a task reward under the "award" platform with taskName as the product. A non-empty
     * tid becomes the order id; otherwise a random UUID is used, so passing the same tid again
     * sends the same order id. On Ok the caller's amountInDollar is added to the cached balance.
     */
    public static void recordAwardPayment(float amountInDollar, String taskName, String tid, RecordListener listener) {
        log("recordPayment start");
        Tracker.track("recordAwardPayment");
        JSONObject json = new JSONObject();
        final String taskId = TextUtils.isEmpty(tid) ? UUID.randomUUID().toString() : tid;
        try {
            json.put(ACCOUNT_ID, MtcExtUtils.getMtcUri());
            json.put(APP_NAME, getAppNameFormatVersion());
            json.put(COST, String.valueOf(amountInDollar));
            json.put(ORDER_ID, taskId);
            json.put(ORDER_TIME, String.valueOf(System.currentTimeMillis()));
            json.put(PLATFORM, "award");
            json.put(PRODUCT, taskName);
            json.put(PURCHASE_TOKEN, "");
            json.put(REDUNDANCY, "");
        } catch (JSONException e) {
            if (listener != null) {
                listener.onRecordFailed();
            }
            return;
        }
        long cid = MtcNotify.addCallback(new MtcNotify.Callback() {
            @Override
            public void mtcNotified(final String name, final int cookie, final String info) {
                log("mtcNotified name: " + name + " info:" + info);
                final String reason = parseResultReason(name);
                MtcNotify.removeCallback(cookie, this);
                // This check and the isResultOk call further down test the same condition, so the
                // balance update and onRecordOk happen together.
                if ("Ok".equals(reason)) {
                    Tracker.track("recordAwardPaymentResult", "result", "Ok", "reason", reason);
                    CreditManager.addBalanceInDollar(amountInDollar);
                } else {
                    Tracker.track("recordAwardPaymentResult", "result", "Fail", "reason", reason);
                }
                if (listener != null) {
                    if (isResultOk(name)) {
                        listener.onRecordOk();
                    } else {
                        listener.onRecordFailed();
                    }
                }
            }
        });
        int result = MtcPayment.Mtc_PaymentRecord(cid, json.toString());
        if (result != Mtc.ZOK) {
            Tracker.track("recordAwardPaymentResult", "result", "Fail", "reason", "Api");
            if (listener != null) {
                listener.onRecordFailed();
            }
        }
        log("recordPayment invoked: result:" + result);
    }

    /**
     * Sends only the account, the app tag and the cost, as the caller-named action through
     * Mtc_PaymentCommon. Success follows the basePaymentCommon rule: the ExecuteActionOk name and
     * an inner reason of 1. amountInDollar is then added to the cached balance.
     */
    public static void recordWheelPayment(final String commonName, final float amountInDollar, RecordListener listener) {
        log("recordWheelPayment start：" + amountInDollar);
        Tracker.track("main_recordwheelpayment");

        JSONObject json = new JSONObject();
        try {
            json.put(ACCOUNT_ID, MtcExtUtils.getMtcUri());
            json.put(APP_NAME, getAppNameFormatVersion());
            json.put(COST, String.valueOf(amountInDollar));
        } catch (JSONException e) {
            if (listener != null) {
                listener.onRecordFailed();
            }
            return;
        }
        long cid = MtcNotify.addCallback(new MtcNotify.Callback() {
            @Override
            public void mtcNotified(final String name, final int cookie, final String info) {
                log("recordWheelPayment mtcNotified name: " + name + " info:" + info);
                MtcNotify.removeCallback(cookie, this);

                try {
                    if ("MtcPaymentExecuteActionOkNotification".equals(name)) {
                        JSONObject infoArray = new JSONObject(info);
                        JSONObject record = infoArray.optJSONObject("MtcPaymentInformationKey");
                        int resultValues = record.optInt("reason");
                        if (resultValues == 1) {
                            Tracker.track("main_recordwheelpaymentResult", "result", "Ok", "reason", name);
                            CreditManager.addBalanceInDollar(amountInDollar);
                            if (listener != null) {
                                listener.onRecordOk();
                            }
                            return;
                        }
                    }
                    // Reached for any other notification name and for an inner reason other than
                    // 1.
                    Tracker.track("main_recordwheelpaymentResult", "result", "Fail", "reason", name);
                    if (listener != null) {
                        listener.onRecordFailed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Because this goes through the common-action call, the reply arrives as an ExecuteAction
        // notification rather than a record one.
        int result = MtcPayment.Mtc_PaymentCommon(cid, commonName, json.toString());
        if (result != Mtc.ZOK) {
            Tracker.track("main_recordwheelpaymentResult", "result", "Fail", "reason", "Api");
            if (listener != null) {
                listener.onRecordFailed();
            }
        }
        log("recordWheelPayment invoked: result:" + result);
    }

    /**
     * Records a share event as an "award" order with cost "0.0", product "share" and a fresh
     * random UUID as order id.
     */
    public static void recordSharePayment(RecordListener listener) {
        log("recordPayment start");
        Tracker.track("recordSharePayment");
        JSONObject json = new JSONObject();
        try {
            json.put(ACCOUNT_ID, MtcExtUtils.getMtcUri());
            json.put(APP_NAME, getAppNameFormatVersion());
            json.put(COST, String.valueOf(0.f));
            json.put(ORDER_ID, UUID.randomUUID().toString());
            json.put(ORDER_TIME, String.valueOf(System.currentTimeMillis()));
            json.put(PLATFORM, "award");
            json.put(PRODUCT, "share");
            json.put(PURCHASE_TOKEN, "");
            json.put(REDUNDANCY, "");
        } catch (JSONException e) {
            if (listener != null) {
                listener.onRecordFailed();
            }
            return;
        }
        long cid = MtcNotify.addCallback(new MtcNotify.Callback() {
            @Override
            public void mtcNotified(final String name, final int cookie, final String info) {
                // Logs under the "ShareWithFriendsActivity" tag instead of TAG.
                MtcLog.log("ShareWithFriendsActivity", "mtcNotified name: " + name + " info:" + info);
                final String reason = parseResultReason(name);
                MtcNotify.removeCallback(cookie, this);
                if ("Ok".equals(reason)) {
                    Tracker.track("recordSharePaymentResult", "result", "Ok");
                    CreditManager.addBalanceInDollar(0.f);
                } else {
                    Tracker.track("recordSharePaymentResult", "result", "Fail", "reason", reason);
                }
                if (listener != null) {
                    if ("Ok".equals(reason)) {
                        listener.onRecordOk();
                    } else {
                        listener.onRecordFailed();
                    }
                }
            }
        });
        int result = MtcPayment.Mtc_PaymentRecord(cid, json.toString());
        if (result != Mtc.ZOK) {
            Tracker.track("recordSharePaymentResult", "result", "Fail", "reason", "Api");
            if (listener != null) {
                listener.onRecordFailed();
            }
        }
        log("recordPayment invoked: result:" + result);
    }

    /**
     * Fetches the call consumption history. Each element of the reply's orderList becomes a
     * BillRecord built by the call-record constructor. Success needs the
     * MtcGetConsumeHistoryOkNotification name and a top-level reason of 1, and the listener then
     * gets the whole list.
     */
    public static void getConsumeHistoryInDollar(final ConsumeHistoryListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put(ACCOUNT_ID, MtcExtUtils.getMtcUri());
            json.put(APP_NAME, getAppNameFormatVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Tracker.track("getConsumeHistory");

        long cid = MtcNotify.addCallback(new MtcNotify.Callback() {
            @Override
            public void mtcNotified(final String name, final int cookie, final String info) {
                boolean isOk = false;

                String resultValues = "";
                ArrayList<BillRecord> histories = new ArrayList<>();
                // Stays null when info is not a JSON object. Otherwise it holds the "reason" field
                // as text, or "" when that field is absent, and it is what the failure listener
                // receives.
                String reason = null;
                try {
                    JSONObject infoArray = new JSONObject(info);
                    // orderList arrives as a string and is parsed again as an array. An absent key
                    // gives "", which the JSONArray constructor rejects, leaving the list empty.
                    // An error partway through keeps the entries parsed so far.
                    String orders = infoArray.optString("orderList");
                    reason = infoArray.optString("reason");
                    JSONArray orderArray = new JSONArray(orders);
                    for (int i = 0; i < orderArray.length(); i++) {
                        JSONObject orderInfo = orderArray.getJSONObject(i);
                        BillRecord history = new BillRecord(orderInfo, true);
                        histories.add(history);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Names other than the two listed leave isOk false and resultValues "", so they
                // count as failure.
                switch (name) {
                    case "MtcGetConsumeHistoryOkNotification":
                        resultValues = getReasonValue(info);
                        if ("Ok".equals(resultValues)) {
                            isOk = true;
                        }
                        break;
                    case "MtcGetConsumeHistoryDidFailNotification":
                        resultValues = "Fail";
                        isOk = false;
                        break;
                }
                if (isOk) {
                    Tracker.track("getConsumeHistoryResult", "result", "Ok");
                    if (listener != null) {
                        listener.onGetConsumeHistoryOk(histories);
                    }
                } else {
                    Tracker.track("getConsumeHistoryResult", "result", "Fail", "reason", resultValues);
                    if (listener != null) {
                        listener.onGetConsumeHistoryFailed(reason);
                    }
                }
                MtcNotify.removeCallback(cookie, this);
            }
        });

        // The consume-history request has its own MtcPayment entry point, separate from the record
        // and common-action calls.
        int result = MtcPayment.Mtc_GetConsumeHistory(cid, json.toString());

        if (result != Mtc.ZOK) {
            Tracker.track("getConsumeHistoryResult", "result", "Fail", "reason", "Api");
        }

        log("recordPayment invoked: result:" + result);
    }

    /**
     * Fetches the account's credit and profile. On success the credit string becomes the cached
     * dollar balance and userType and inviter are stored. The listener then gets the balance
     * converted to points as a decimal string, along with userType and the checkin flag.
     */
    public static void getCreditInDollar(final CreditsListener listener) {
        log("getCreditInDollar");
        JSONObject json = new JSONObject();
        try {
            json.put(ACCOUNT_ID, MtcExtUtils.getMtcUri());
            json.put(APP_NAME, getAppNameFormatVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Tracker.track("getCredit");

        long cid = MtcNotify.addCallback(new MtcNotify.Callback() {
            @Override
            public void mtcNotified(final String name, final int cookie, final String info) {
                log("getCreditInDollar name:" + name + " cookie:" + cookie + " info:" + info);
                String credit = null;
                String reason = null;
                String userType = null;
                String userInviter = null;
                boolean hasCheckin = false;
                boolean isOk = false;
                String resultValues = "";
                try {
                    JSONObject infoArray = new JSONObject(info);
                    credit = infoArray.optString("credit");
                    reason = infoArray.optString("reason");
                    userType = infoArray.optString("userType");
                    userInviter = infoArray.optString("inviter");
                    hasCheckin = infoArray.optBoolean("checkin");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                switch (name) {
                    case "MtcGetCreditOkNotification":
                        resultValues = getReasonValue(info);
                        if ("Ok".equals(resultValues)) {
                            isOk = true;
                        }
                        break;
                    case "MtcGetCreditDidFailNotification":
                        resultValues = "Fail";
                        isOk = false;
                        break;
                }
                if (isOk) {
                    Tracker.track("getCreditResult", "result", "Ok");
                    // Points and the stored dollar balance are both derived from the same credit
                    // string.
                    int balanceInPoint = CreditManager.convertDollarToPoint(CreditManager.stringToFloat(credit));
                    CreditManager.setBalanceInDollar(CreditManager.stringToFloat(credit));
                    CreditManager.setUserType(userType);
                    CreditManager.setUserInviter(userInviter);
                    // Runs only on a successful fetch, after the balance, user type and inviter
                    // have been stored.
                    if (FeedbackUtils.needFeedback()) {
                        FeedbackUtils.feedbackWhenFakeUser();
                    }
                    if (listener != null) {
                        listener.onGetCreditsOk(String.valueOf(balanceInPoint), userType, hasCheckin);
                    }
                } else {
                    Tracker.track("getCreditResult", "result", "Fail", "reason", resultValues);
                    if (listener != null) {
                        listener.onGetCreditsFailed(reason);
                    }
                }
                MtcNotify.removeCallback(cookie, this);
            }
        });

        int result = MtcPayment.Mtc_GetCredit(cid, json.toString());

        if (result != Mtc.ZOK) {
            log("getCreditInDollar failed");
            Tracker.track("getCreditResult", "reason", "Api");
        }
    }

    /**
     * Fetches the payment history. Each orderList element becomes a BillRecord through the
     * package-private constructor, which reads product, order, time, cost, platform and remaining
     * credit. Success needs the payment-history ok name and a top-level reason of 1.
     */
    public static void getPurchaseHistoryInDollar(final PurchaseHistoryListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put(ACCOUNT_ID, MtcExtUtils.getMtcUri());
            json.put(APP_NAME, getAppNameFormatVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Tracker.track("getPurchaseHistory");

        long cid = MtcNotify.addCallback(new MtcNotify.Callback() {
            @Override
            public void mtcNotified(final String name, final int cookie, final String info) {
                boolean isOk = false;
                String resultValues = "";
                ArrayList<BillRecord> histories = new ArrayList<>();
                String reason = null;
                try {
                    JSONObject infoArray = new JSONObject(info);
                    String orders = infoArray.optString("orderList");
                    reason = infoArray.optString("reason");
                    JSONArray orderArray = new JSONArray(orders);
                    for (int i = 0; i < orderArray.length(); i++) {
                        BillRecord history = new BillRecord(orderArray.getJSONObject(i));
                        histories.add(history);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                switch (name) {
                    case "MtcGetPaymentHistoryOkNotification":
                        resultValues = getReasonValue(info);
                        if ("Ok".equals(resultValues)) {
                            isOk = true;
                        }
                        break;
                    case "MtcGetPaymentHistoryDidFailNotification":
                        // Unlike the consume and award variants, this failure notification is
                        // tracked with an empty reason.
                        resultValues = "";
                        isOk = false;
                        break;
                }
                if (isOk) {
                    Tracker.track("getPurchaseHistoryResult", "result", "Ok");
                    if (listener != null) {
                        listener.onGetPurchaseHistoryOk(histories);
                    }
                } else {
                    Tracker.track("getPurchaseHistoryResult", "result", "Fail", "reason", resultValues);
                    if (listener != null) {
                        listener.onGetPurchaseHistoryFailed(reason);
                    }
                }
                MtcNotify.removeCallback(cookie, this);
            }
        });

        int result = MtcPayment.Mtc_GetPaymentHistory(cid, json.toString());
        if (result != Mtc.ZOK) {
            Tracker.track("getPurchaseHistoryResult", "reason", "Api");
        }
    }

    /**
     * Uses the same request and parsing as getPurchaseHistoryInDollar, but adds PLATFORM "award"
     * to the body and uses separate Tracker event names. It waits for the same payment-history
     * notification names.
     */
    public static void getAwardHistoryInDollar(final PurchaseHistoryListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put(ACCOUNT_ID, MtcExtUtils.getMtcUri());
            json.put(APP_NAME, getAppNameFormatVersion());
            json.put(PLATFORM, "award");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Tracker.track("getAwardHistory");

        long cid = MtcNotify.addCallback(new MtcNotify.Callback() {
            @Override
            public void mtcNotified(final String name, final int cookie, final String info) {
                boolean isOk = false;

                String resultValues = "";
                ArrayList<BillRecord> histories = new ArrayList<>();
                String reason = null;
                try {
                    JSONObject infoArray = new JSONObject(info);
                    String orders = infoArray.optString("orderList");
                    reason = infoArray.optString("reason");
                    JSONArray orderArray = new JSONArray(orders);
                    for (int i = 0; i < orderArray.length(); i++) {
                        BillRecord history = new BillRecord(orderArray.getJSONObject(i));
                        histories.add(history);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                switch (name) {
                    case "MtcGetPaymentHistoryOkNotification":
                        resultValues = getReasonValue(info);
                        if ("Ok".equals(resultValues)) {
                            isOk = true;
                        }
                        break;
                    case "MtcGetPaymentHistoryDidFailNotification":
                        resultValues = "Fail";
                        isOk = false;
                        break;
                }
                if (isOk) {
                    Tracker.track("getAwardHistoryResult", "result", "Ok");
                    if (listener != null) {
                        listener.onGetPurchaseHistoryOk(histories);
                    }
                } else {
                    Tracker.track("getAwardHistoryResult", "result", "Fail", "reason", resultValues);
                    if (listener != null) {
                        listener.onGetPurchaseHistoryFailed(reason);
                    }
                }
                MtcNotify.removeCallback(cookie, this);
            }
        });

        int result = MtcPayment.Mtc_GetPaymentHistory(cid, json.toString());
        if (result != Mtc.ZOK) {
            Tracker.track("getAwardHistoryResult", "reason", "Api");
        }
    }


    /**
     * Uploads the device id under the "uploadJuscallDeviceId" action with cookie 0 and no callback
     * registered, so no reply is handled and the return code is not checked.
     */
    public static void sendDeviceId() {
        JSONObject json = new JSONObject();
        try {
            json.put(DEVICE_ID, MtcDelegate.getDeviceId());
            json.put(ACCOUNT_ID, MtcExtUtils.getMtcUri());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MtcPayment.Mtc_PaymentCommon(0, "uploadJuscallDeviceId", json.toString());
    }

    /**
     * Reports a lottery prize given in points; it is converted to dollars and sent as text along
     * with the lottery name. On success the reply's curCredit replaces the cached balance and a
     * toast is shown on context. Every other outcome is only tracked.
     */
    public static void lotteryRecordAd(final Context context, String name, int balanceInPoint) {
        log("lotteryRecordAd lotteryName:" + name + " awardCredits:" + balanceInPoint);
        JSONObject json = new JSONObject();
        final String commonName = "juscallLotteryRecordAd";
        try {
            json.put(ACCOUNT_ID, MtcExtUtils.getMtcUri());
            json.put(LOTTERY_NAME, name);
            json.put(LOTTERY_PRIZE, String.valueOf(CreditManager.convertPointToDollar(balanceInPoint)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        long cid = MtcNotify.addCallback((notificationName, cookie, info) -> {

            log("juscallLotteryRecordAd name:" + notificationName + " info:" + info);
            try {
                if ("MtcPaymentExecuteActionOkNotification".equals(notificationName)) {
                    JSONObject infoArray = new JSONObject(info);
                    JSONObject record = infoArray.optJSONObject("MtcPaymentInformationKey");
                    int resultValues = record.optInt("reason");
                    if (resultValues == 1) {
                        String curCreditString = record.optString("curCredit");
                        if (!TextUtils.isEmpty(curCreditString)) {
                            float curCredit = CreditManager.stringToFloat(curCreditString);
                            // A curCredit below zero counts as failure and falls through to the
                            // tracking below.
                            if (curCredit >= 0.f) {
                                CreditManager.setBalanceInDollar(curCredit);
                                ToastUtils.showNorToast(context, R.string.Add_free_credits_successfully);
                                return;
                            }
                        }
                    }
                    // Reached when the inner reason is not 1, or curCredit is empty or below zero;
                    // the record JSON is tracked as the reason.
                    Tracker.track("juscallLotteryRecordAdResult", "result", "Fail", "reason", record.toString());
                } else {
                    Tracker.track("juscallLotteryRecordAdResult", "result", "Fail", "reason", notificationName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        int result = MtcPayment.Mtc_PaymentCommon(cid, commonName, json.toString());
        if (result != Mtc.ZOK) {
            Tracker.track("juscallLotteryRecordAdResult", "reason", "Api");
        }
    }

    /**
     * Builds the app tag sent under APP_NAME: package name, an underscore, then the app version. A
     * package "p" with version "2.0" gives "p_2.0".
     */
    public static String getAppNameFormatVersion() {
        return JApplication.sContext.getPackageName() + "_" + Utils.getAppVersion(JApplication.sContext);
    }

    private static void log(String str) {
        MtcLog.log(TAG, str);
    }

    /**
     * Logs all the listed PurchaseData fields on one line; recordPayment calls it before building
     * the request.
     */
    private static void logData(PurchaseData data) {
        log("OrderId: " + data.orderId +
                " PurchaseState: " + data.purchaseState +
                " DeveloperPayload: " + data.developerPayload +
                " PackageName: " + data.packageName +
                " ProductId: " + data.productId +
                " PurchaseToken: " + data.purchaseToken +
                " PurchaseTime: " + data.purchaseTime);
    }


    /**
     * Result callback shared by the record methods. onRecordFailed also covers a JSON build error
     * and a non-ZOK return code, both reported within the calling method.
     */
    public interface RecordListener {
        /** 记录成功 */
        void onRecordOk();

        /** 记录失败 */
        void onRecordFailed();
    }

    /**
     * Callback used by basePaymentCommon. onRecordCommonOk receives the inner
     * MtcPaymentInformationKey object as a JSON string. onRecordCommonFailed receives a
     * notification name, an exception message or "Api".
     */
    public interface RecordCommonListener {
        /** 调用成功 */
        void onRecordCommonOk(String info);

        /** 调用失败 */
        void onRecordCommonFailed(final String name);
    }

    /**
     * One history entry parsed from a backend order object. Which fields are filled depends on the
     * constructor; the rest stay null or 0. A missing key gives 0 for timestamp and NaN for the
     * float amounts, the fallbacks of optLong and optDouble.
     */
    public static class BillRecord {
        /** 物品ID */
        public String productId;
        /** 订单ID */
        public String orderId;
        /** 订单时间 */
        public long timestamp;
        /** 扣费金额 (单位:美元)。 */
        public float costInDollar;
        /** 支付渠道。 */
        public String platform;
        /** 剩余金额 (单位:美元)。 */
        public float leftCreditsInDollar;

        /**
         * Set only by the call-record constructor, from toPhoneNo.
         */
        public String number;
        /**
         * The raw callDuration text, set only by the call-record constructor.
         */
        public String duration;

        /**
         * Used for payment and award history entries; the time comes from the "time" key and the
         * product and order ids are filled.
         */
        BillRecord(JSONObject info) {
            productId = info.optString(PRODUCT_ID);
            orderId = info.optString(ORDER_ID);
            timestamp = info.optLong(TIMESTAMP);
            costInDollar = (float) info.optDouble(COST);
            platform = info.optString(PLATFORM);
            leftCreditsInDollar = (float) info.optDouble(LEFT_CREDITS);
        }

        /**
         * Used for consume-history entries. The callRecord value is never read and only selects
         * this overload, which takes the time from startTime and leaves productId and orderId
         * null.
         */
        public BillRecord(JSONObject info, boolean callRecord) {
            number = info.optString(TO_PHONE_NUMBER);
            timestamp = info.optLong(START_TIME);
            costInDollar = (float) info.optDouble(COST);
            platform = info.optString(PLATFORM);
            duration = info.optString(CALL_DURATION);
            leftCreditsInDollar = (float) info.optDouble(LEFT_CREDITS);
        }
    }
}
