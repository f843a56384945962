/*
 * Runs phone-number verification by call against a remote service and reports results to
 * registered listeners. callInform asks the service to place a verification call and stores the
 * returned number and cmc_ssid. startCountDown then schedules callCheckReceive 30 seconds later,
 * which uses the stored cmc_ssid to ask whether the call was received. Each request runs on a
 * background AsyncTask, and its result is handed back in onPostExecute to one of the notify
 * methods, which walk the shared static callback list. Failure codes are either a negative local
 * code or the HTTP status the service returned, and the two text helpers turn these into
 * user-facing messages.
 */
package com.cyvabex.login;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvabex.app.JApplication;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcDelegate;
import com.cyvabex.sdk.MtcLog;
import com.cyvabex.util.Utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.json.JSONTokener;

public class VerifyCallUtils {
    private static final String TAG = VerifyCallUtils.class.getSimpleName();
    /**
     * Set only from a successful callInform reply whose response was 200, and read through
     * getInformNumber.
     */
    public static String sInformNumber;
    /**
     * Counts callInform requests since the last reply that could be parsed, and is sent in the
     * request URL; for example, two requests that both fail send "1" and then "2", and any parsed
     * reply resets it to 0, even one with a non-200 status.
     */
    public static int sRequestCallInformCnt;
    public static final int VERIFYCALL_CALLBACK_FAIL_CALL_INFORM = -1;
    public static final int VERIFYCALL_CALLBACK_FAIL_CALL_CHECK_RECEIVE = -2;
    public static final int VERIFYCALL_RESP_WRONG_NUMBER = 420;
    public static final int VERIFYCALL_RESP_NO_SERVICE_PROVIDER = 421;
    public static final int VERIFYCALL_RESP_CONFLICT_USE = 422;
    public static final int VERIFYCALL_RESP_NO_CALL = 430;
    public static final int VERIFYCALL_RESP_EXPIRED = 431;
    public static final int VERIFYCALL_RESP_WRONG_SSID = 432;
    public static final int VERIFYCALL_RESP_N0_SESSION = 433;
    private static final int TIME_COUNTER = 12;
    private static ArrayList<Callback> sCallbacks = new ArrayList<Callback>();
    /**
     * Stored from the last 200 callInform reply and placed into the check-receive URL, so
     * callCheckReceive depends on a prior successful callInform.
     */
    private static String sCmc_ssid = null;
    /**
     * Time in milliseconds of the latest callInform request; 0 means no request has been made,
     * which needToRetryCallInform checks for.
     */
    private static long sCallInformDate = 0;
    /**
     * Every message it handles, whatever its what value, triggers callCheckReceive; startCountDown
     * is the only sender here.
     */
    private static Handler sHandler = new MyHandler();
    private static final String KEY_NUMBER = "number";
    private static final String KEY_CMCSSID = "cmc_ssid";
    private static final String KEY_RESPONSE = "response";

    public interface Callback {
        void onCallInformOk();
        void onCallInformDidFail(int reason);
        void onCallCheckReceiveOk();
        void onCallCheckReceiveDidFail(int reason);
    }

    private static class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            callCheckReceive();
        }
    }

    public static boolean verifyCallAvailable() {
        return Utils.isPhoneAvailable(JApplication.sContext);
    }

    public static String getInformNumber() {
        return sInformNumber;
    }

    /**
     * The message is obtained first and then any queued TIME_COUNTER message is removed, so only
     * one check is pending and each call restarts the full 30 second wait before callCheckReceive
     * runs.
     */
    public static void startCountDown() {
        Message msg = Message.obtain(sHandler, TIME_COUNTER);
        sHandler.removeMessages(TIME_COUNTER);
        sHandler.sendMessageDelayed(msg, 30000);
    }

    public static String getCallInformFailedText(int reason) {
        String networkText = JApplication.sContext.getString(R.string.Please_check_the_network_and_try_again);
        // When MtcDelegate.getNet() returns -2, the network hint is returned whatever the reason
        // code is.
        if (MtcDelegate.getNet() == -2) {
            return networkText;
        }
        String text;
        // Only 420 has its own message; any other reason, such as the local -1 or 421, yields the
        // generic failed string followed by " (code:421)".
        if (reason == VERIFYCALL_RESP_WRONG_NUMBER) {
            text = JApplication.sContext.getString(R.string.Phone_number_is_invalid);
        } else {
            text = JApplication.sContext.getString(R.string.Verify_number_failed) + " (code:" + reason + ")";
        }
        return text;
    }

    public static String getCallCheckReceiveFailedText(int errcode, String phone) {
        String networkText = JApplication.sContext.getString(R.string.Please_check_the_network_and_try_again);
        if (MtcDelegate.getNet() == -2) {
            return networkText;
        }
        String text;
        // 430 is formatted with the phone argument and 431 has its own text; every other code,
        // including the local -2, gets the generic string with the code appended.
        switch (errcode) {
            case VERIFYCALL_RESP_NO_CALL: {
                text = JApplication.sContext.getString(R.string.No_call_description_format, phone);
                break;
            }
            case VERIFYCALL_RESP_EXPIRED: {
                text = JApplication.sContext.getString(R.string.Verification_code_expired_description);
                break;
            }
            default: {
                text = JApplication.sContext.getString(R.string.Verify_number_failed) + " (code:" + errcode + ")";
                break;
            }
        }
        return text;
    }

    /**
     * True only when a request was made and more than 60000 ms have passed since then; for
     * example, a request made at 1000 gives false at 61000 and true at 61001.
     */
    public static boolean needToRetryCallInform() {
        if (sCallInformDate == 0) {
            return false;
        }
        long now = System.currentTimeMillis();
        long timeExceeded = now - sCallInformDate;
        if (timeExceeded > 60000) {
            return true;
        }
        return false;
    }

    @SuppressLint("StaticFieldLeak")
    public static void callInform() {
        log("callInform");
        // The timestamp and counter are updated before the request is sent, so
        // needToRetryCallInform measures from the moment of sending.
        sCallInformDate = System.currentTimeMillis();
        final String callInformCnt = String.valueOf(++sRequestCallInformCnt);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String strResult = null;
                HttpURLConnection connection = null;
                try {
                    String phone = MtcUeDb.Mtc_UeDbGetPhone();
                    // The first character of the stored phone is dropped before it is formatted
                    // into the URL together with the device id and request count.
                    String url = JApplication.sContext.getString(R.string.call_inform_url, phone.substring(1), MtcDelegate.getDeviceId(), callInformCnt);
                    URL MyUrl = new URL(url);
                    connection = (HttpURLConnection) MyUrl.openConnection();
                    connection.setDoInput(true);
                    connection.setUseCaches(false);
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    connection.setRequestProperty("Content-type", "application/json");
                    connection.setRequestMethod("GET");
                    connection.connect();
                    int HttpResult = connection.getResponseCode();
                    // The result JSON always carries the HTTP status; number and cmc_ssid are
                    // added only for 200, so a non-200 reply still reaches onCallInformOk and is
                    // reported there with its status.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(KEY_RESPONSE, HttpResult);
                    if (HttpResult == HttpURLConnection.HTTP_OK) {
                        String reply = Utils.stream2String(connection.getInputStream());
                        // A 200 reply with an empty body returns null, which onPostExecute reports
                        // as the local -1 failure.
                        if (TextUtils.isEmpty(reply)) {
                            return strResult;
                        }
                        JSONObject object = (JSONObject) new JSONTokener(reply).nextValue();
                        String number = object.optString(KEY_NUMBER);
                        String cmcssid = object.optString(KEY_CMCSSID);
                        jsonObject.put(KEY_NUMBER, number);
                        jsonObject.put(KEY_CMCSSID, cmcssid);
                    }
                    strResult = jsonObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                return strResult;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                log(result);
                // A null or empty result means no HTTP status was obtained; a non-empty result may
                // still hold a non-200 status, which onCallInformOk sorts out.
                if (!TextUtils.isEmpty(result)) {
                    onCallInformOk(result);
                } else {
                    onCallInformFailed();
                }
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());
    }

    private static void onCallInformFailed() {
        log("onCallInformFailed");
        notifyCallInformDidFail(VERIFYCALL_CALLBACK_FAIL_CALL_INFORM);
    }

    /**
     * Parses the JSON built in doInBackground. Status 200 stores the number and cmc_ssid and
     * notifies success; any other status is passed unchanged as the failure reason, for example
     * 420 becomes onCallInformDidFail(420).
     */
    private static void onCallInformOk(String jsonString) {
        log("onCallInformOk jsonString: " + jsonString);
        sRequestCallInformCnt = 0;
        JSONObject jsonObject = null;
        try {
            jsonObject = (JSONObject) new JSONTokener(jsonString).nextValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the string cannot be parsed, the method returns without notifying any listener,
        // although the counter has already been reset.
        if (jsonObject == null) {
            return;
        }
        int err = jsonObject.optInt(KEY_RESPONSE);
        if (err == HttpURLConnection.HTTP_OK) {
            sInformNumber = jsonObject.optString(KEY_NUMBER);
            sCmc_ssid = jsonObject.optString(KEY_CMCSSID);
            notifyCallInformOk();
        } else {
            notifyCallInformDidFail(err);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public static void callCheckReceive() {
        log("callCheckReceive");
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String strResult = null;
                String phone = MtcUeDb.Mtc_UeDbGetPhone();
                // An empty stored phone returns null, which is reported as the local -2 failure
                // and sends no request.
                if (TextUtils.isEmpty(phone)) {
                    return strResult;
                }
                String url = JApplication.sContext.getString(R.string.check_receive_url, phone.substring(1), sCmc_ssid);
                HttpURLConnection connection = null;
                try {
                    URL MyUrl = new URL(url);
                    connection = (HttpURLConnection) MyUrl.openConnection();
                    connection.setDoInput(true);
                    connection.setUseCaches(false);
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    connection.setRequestProperty("Content-type", "application/json");
                    connection.setRequestMethod("GET");
                    connection.connect();
                    int HttpResult = connection.getResponseCode();
                    // Only the status code is kept, as a decimal string; the response body is
                    // never read.
                    strResult = String.valueOf(HttpResult);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                return strResult;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (!TextUtils.isEmpty(result)) {
                    onCallReceiveOk(result);
                } else {
                    onCallReceiveFailed();
                }
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());
    }

    private static void onCallReceiveFailed() {
        log("onCallReceiveFailed");
        notifyCallCheckReceiveDidFail(VERIFYCALL_CALLBACK_FAIL_CALL_CHECK_RECEIVE);
    }

    /**
     * The string always comes from String.valueOf of a status code, so it parses; 200 means the
     * call was received, and any other status, such as 430, is passed on as the reason.
     */
    private static void onCallReceiveOk(String response) {
        log("onCallReceiveOk response: " + response);
        int err = Integer.parseInt(response);
        if (err == HttpURLConnection.HTTP_OK) {
            notifyCallCheckReceiveOk();
        } else {
            notifyCallCheckReceiveDidFail(err);
        }
    }

    /**
     * The list change is posted to MtcDelegate.sHandler rather than applied at once, so it takes
     * effect only when that handler runs it; a callback already in the list is not added again.
     */
    public static void registerCallback(final Callback callback) {
        MtcDelegate.sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!sCallbacks.contains(callback)) {
                    sCallbacks.add(callback);
                }
            }
        });
    }

    public static void unregisterCallback(final Callback callback) {
        MtcDelegate.sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sCallbacks.contains(callback)) {
                    sCallbacks.remove(callback);
                }
            }
        });
    }

    /**
     * Listeners are called in the order they were registered; each notify method runs in
     * onPostExecute of its task.
     */
    private static void notifyCallInformOk() {
        for (Callback callback : sCallbacks) {
            callback.onCallInformOk();
        }
    }

    private static void notifyCallInformDidFail(int reason) {
        for (Callback callback : sCallbacks) {
            callback.onCallInformDidFail(reason);
        }
    }

    private static void notifyCallCheckReceiveOk() {
        for (Callback callback : sCallbacks) {
            callback.onCallCheckReceiveOk();
        }
    }

    private static void notifyCallCheckReceiveDidFail(int reason) {
        for (Callback callback : sCallbacks) {
            callback.onCallCheckReceiveDidFail(reason);
        }
    }

    private static void log(String content) {
        MtcLog.log(TAG, content);
    }
}
