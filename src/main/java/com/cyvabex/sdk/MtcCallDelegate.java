/*
 * Routes the call engine's events, each delivered as a class name, function id and JSON string, to
 * the rest of the app, and starts outgoing app calls and ordinary phone calls. Every engine
 * handler parses the call id and its other fields, then informs the registered CallStateListener
 * observers and/or the single Callback, which is held weakly and cast to an Activity. Incoming
 * calls pass a shared gate built from sDiscardIncoming, sDriving and the login state. When they
 * pass, the call activity is launched, or the call is parked in sPendingCall until
 * setCallback(null) releases it. A PhoneStateListener registered by init tracks system phone
 * calls, and a few helpers keep call texts and the video auto-accept choice as profile extension
 * parameters.
 */
package com.cyvabex.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.amber.lib.statistical.StatisticalManager;
import com.cyvabex.analytics.Tracker;
import com.cyvabex.app.JApplication;
import com.cyvabex.call.CallAttemptManager;
import com.cyvabex.call.CallData;
import com.cyvabex.cloud.lemon.MtcCall;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcProf;
import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.contact.ContactsUtils;
import com.cyvabex.core.R;
import com.cyvabex.settings.SettingsCallManager;
import com.cyvabex.util.CyvaBexManager;
import com.cyvabex.util.NumberUtils;
import com.cyvabex.util.Utils;

import global.juscall.android.call.CallEndedActivity;
import global.juscall.android.util.NetWorkUtils;
import global.juscall.android.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Call init/destroy in Application
 *
 */
public class MtcCallDelegate {

    /**
     * Read by callIncoming as an optional boolean in the engine JSON; when the key is present it
     * decides the call type by itself, overriding whether the peer offered video.
     */
    public static final String CALL_TYPE_KEY = "call_type_key";
    public static final String CALL_TIME_KEY = "call_time_key";
    /**
     * URI, DISPLAY_NAME, DATA_ID and TRACK_FROM are the extra keys that call() puts on the call
     * activity intent; TRACK_FROM also keys the "callStart" statistics event.
     */
    public static final String URI = "uri";
    public static final String DISPLAY_NAME = "name";
    public static final String DATA_ID = "data_id";
    public static final String TRACK_FROM = "from";
    public static final String STAT_CODE = "stat_code";
    public static final String TERMED = "termed";
    public static final String TERMED_REASON = "term_reason";
    /**
     * 跟jusCall相关埋点
     */
    public static final String SCENARIO_DIALER = "dialer";
    public static final String SCENARIO_CALL_LOG_ITEM = "call_log_item";
    public static final String SCENARIO_CALL_LOG_TYPE = "call_log_type";
    public static final String SCENARIO_CALL_CELL = "call_cell";
    public static final String SCENARIO_MAIN_FRIEND_ITEM = "main_friend_item";
    public static final String SCENARIO_REDIAL = "redial";
    public static final String SCENARIO_OFFLINE_FUNCTION = "offline";
    public static final String SCENARIO_LOGIN_OK = "login";
    public static final String SCENARIO_GROUP_CALL = "group";
    public static final String SCENARIO_GROUP_CALL_LOG_ITEM = "group_call_log_item";
    public static final String SCENARIO_INVOKE_CALL_ACTIVITY = "invoke";
    public static final String SCENARIO_INFO_CALL_LOG = "info_call_log";
    public static final String SCENARIO_INFO_BUTTON = "info_button";
    public static final String SCENARIO_INFO_GROUP_CALL_LOG = "info_group_call_log";
    public static final String SCENARIO_INFO_GROUP_BUTTON = "info_group_button";

    /**
     * Set by init and used to start every activity and to check the call permission, so init must
     * run before any incoming event, call() or regularCall(String).
     */
    private static Context sContext;
    /**
     * The listener and TelephonyManager live only between init and destroy; destroy needs this
     * same listener instance to unregister it.
     */
    private static CallListener sCallListener;
    /**
     * Together with sDriving and the login state, this flag forms the incoming gate. Example:
     * discard false, logged in, not driving → call dropped; the same with driving true → call
     * shown.
     */
    private static boolean sDiscardIncoming = false;
    private static boolean sDriving = false;
    private static TelephonyManager sTelephonyManager;
    /**
     * True from a system ring or off-hook until the next idle; written only by CallListener and
     * read through isInPhoneCall.
     */
    private static boolean sIsInPhoneCall = false;

    public static final String VIDEO = "video";
    public static final String CALL_ID = "call_id";

    /**
     * dataId used by the call overloads that take none.
     */
    public static final int EMPTY_EXTRA_DATA_ID = 0;

    /**
     * Ids of incoming calls that arrived while a Callback was registered but its activity was
     * finishing. Created lazily, entries are removed by callTermed, and the whole list is drained
     * and dropped by setCallback(null).
     */
    private static ArrayList<Integer> sPendingCall;


    /**
     * Listeners are kept in registration order, without equal duplicates. The notify loops iterate
     * this list directly, so a listener must not add or remove listeners from inside a
     * notification.
     */
    private static ArrayList<CallStateListener> sCallStateListeners = new ArrayList<CallStateListener>();


    /**
     * Subscribes to system call-state changes; this registration is what keeps sIsInPhoneCall
     * current and drives the phone-call-began/ended callbacks.
     */
    public static void init(Context context) {
        sContext = context;
        sCallListener = new CallListener();
        sTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        sTelephonyManager.listen(sCallListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Unregisters by listening with LISTEN_NONE before clearing the references, and does nothing
     * when init never ran or destroy already ran. sContext is kept.
     */
    public static void destroy() {
        if (sTelephonyManager != null) {
            sTelephonyManager.listen(sCallListener, PhoneStateListener.LISTEN_NONE);
            sCallListener = null;
            sTelephonyManager = null;
        }
    }

    /**
     * Shows the network-unavailable toast on the given context and returns false when MtcDelegate
     * reports no network; returns true otherwise.
     */
    public static boolean checkNet(Context context) {
        if (!MtcDelegate.checkNet()) {
            ToastUtils.showLongToast(context, R.string.Network_unavailable_description);
            return false;
        }
        return true;
    }

    /**
     * contains() uses equals, so registering the same listener twice keeps a single entry and it
     * is notified once per event.
     */
    public static void addCallStateListener(CallStateListener listener){
        if(!sCallStateListeners.contains(listener)){
            sCallStateListeners.add(listener);
        }
    }

    public static void removeCallStateListener(CallStateListener listener){
        if(sCallStateListeners.contains(listener)){
            sCallStateListeners.remove(listener);
        }
    }

    /**
     * Observers told of call events independently of the Callback and whether or not any activity
     * is active; several may be registered at once.
     */
    public static interface CallStateListener{

        /**
         * 呼入后,判断是否开启了黑名单
         * @param callId 呼叫ID
         * @param peerUri 用户号码
         */
        public void onCallIncomingWithBlockCheck(int callId,String peerUri);

        /**
         * 主动拨起呼叫
         * @param callId
         */
        public void onCallOutgoing(int callId);

        /**
         * 呼叫结束,并告知终止原因
         * @param callId
         * @param statusCode 终止原因码
         */
        public void onTerminated(int callId,int statusCode);

        /**
         * 接通通话,开始计时
         * @param callId 呼叫ID
         */
        public void onCallTalking(int callId);

    }

    /**
     * Each notify helper calls the listeners on the caller's thread in registration order; an
     * exception from one stops the loop and propagates to the handler that called it.
     */
    private static void notifyCallIncomingWithBlockCheck(int callId,String peerUri){
        for (CallStateListener callStateListener : sCallStateListeners) {
            callStateListener.onCallIncomingWithBlockCheck(callId,peerUri);
        }
    }

    private static void notifyCallOutgoing(int callId){
        for (CallStateListener callStateListener : sCallStateListeners) {
            callStateListener.onCallOutgoing(callId);
        }

    }

    private static void notifyCallTerminated(int callId,int statusCode){
        for (CallStateListener callStateListener : sCallStateListeners) {
            callStateListener.onTerminated(callId,statusCode);
        }
    }

    private static void notifyCallTalking(int callId){
        for (CallStateListener callStateListener : sCallStateListeners) {
            callStateListener.onCallTalking(callId);
        }
    }

    /**
     * 供jusCall调用,通知各监听者通话已结束。
     */
    public static void notifyCallTerminatedForJusCall(int callId, int statCode) {
        // Only listeners are told here; unlike callTermed, CallData, sPendingCall and the Callback
        // are left untouched.
        notifyCallTerminated(callId, statCode);
    }

    public static void callIncomingWithBlockCheck(String className, int funcId, String jsonParam) {
        // If parsing fails, callId stays INVALIDID and that value is still passed on to the engine
        // or to the listeners below.
        int callId = MtcConstants.INVALIDID;
        try {
            final JSONTokener jo = new JSONTokener(jsonParam);
            callId = ((JSONObject)jo.nextValue()).getInt("MtcCallIdKey");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Same gate as callIncoming. A blocked call is answered through Mtc_CallAlert with the
        // shown arguments and nothing is raised in the app. A call that passes is first reported
        // to listeners with its peer URI, then handled by callIncoming, which parses the JSON
        // again.
        if(sDiscardIncoming||(CyvaBexManager.getInstance().isLogined(sContext)&&!sDriving)){
            MtcCall.Mtc_CallAlert(callId, 0, 2003, false);
        }else{
            notifyCallIncomingWithBlockCheck(callId,MtcCall.Mtc_CallGetPeerUri(callId));
            callIncoming(className,funcId,jsonParam);
        }
    }

    public static void callIncoming(String className, int funcId, String jsonParam) {

        // The gate is repeated because the engine may call this handler directly and not only
        // through callIncomingWithBlockCheck.
        if(sDiscardIncoming||(CyvaBexManager.getInstance().isLogined(sContext)&&!sDriving)){
            return;
        }

        int callId;
        try {
            final JSONTokener jo = new JSONTokener(jsonParam);
            JSONObject object = (JSONObject)jo.nextValue();
            callId = object.getInt("MtcCallIdKey");
            object.optString("MtcUserDataKey");

            // Stores the call type in CallData: when the key is present, 3 for true and 2 for
            // false; otherwise 3 when the peer offered video and 1 when it did not. Any parse
            // error returns before an entry exists, so no activity is started.
            if(object.has(CALL_TYPE_KEY)){
                boolean video = object.optBoolean(CALL_TYPE_KEY);
                CallData.put(callId, video?3:2);
            }else{
                boolean peerOfferVideo = MtcCall.Mtc_CallPeerOfferVideo(callId);
                CallData.put(callId, peerOfferVideo?3:1);
            }
        }catch(Exception e){
            e.printStackTrace();
            return;
        }

        // Three cases. With an active Callback, the call activity is launched at once; SINGLE_TOP
        // with CLEAR_TOP lets a running instance receive the intent. With a registered but
        // finishing Callback, the id is parked. With no Callback at all, the activity is launched
        // through callIncoming(int).
        Callback callback = getActiveCallback();

        if (callback != null) {
            Intent intent = new Intent(sContext, JApplication.sContext.getCallActivity());
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Safe to read because the CallData entry for this id was put just above.
            intent.putExtra(VIDEO, CallData.get(callId).isVideo());
            intent.putExtra(CALL_ID, callId);
            sContext.startActivity(intent);
        } else if(getCallback() != null){
            if(sPendingCall == null) {
                sPendingCall = new ArrayList<Integer>();
            }
            sPendingCall.add(callId);
        }else{
            callIncoming(callId);
        }
    }

    /**
     * Re-checks the gate because setCallback can run this much later, after the discard or driving
     * flags may have changed.
     */
    private static void callIncoming(int callId){
        if(sDiscardIncoming||(CyvaBexManager.getInstance().isLogined(sContext)&&!sDriving)){
            return;
        }
        Intent intent = new Intent(sContext, JApplication.sContext.getCallActivity());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(VIDEO, CallData.get(callId).isVideo());
        intent.putExtra(CALL_ID, callId);
        sContext.startActivity(intent);
    }

    /**
     * Listeners are notified inside the try, so an exception thrown by a listener is caught there
     * and the Callback is then not told of the outgoing call.
     */
    public static void callOutgoing(String className, int funcId, String jsonParam)
    {
        int callId;
        try {
            final JSONTokener jo = new JSONTokener(jsonParam);
            callId = ((JSONObject)jo.nextValue()).getInt("MtcCallIdKey");

            //事件上报
            notifyCallOutgoing(callId);

        }catch(Exception e){
            e.printStackTrace();
            return;
        }

        // Only a Callback whose activity is not finishing receives the event; with none, the event
        // is dropped after the listeners have seen it.
        Callback callback = getActiveCallback();
        if (callback != null) {
            callback.mtcCallDelegateOutgoing(callId);
        }
    }

    /**
     * The alert type from MtcCallAlertTypeKey is passed through unchanged; a missing key makes
     * getInt throw, and the event is dropped.
     */
    public static void callAlerted(String className, int funcId, String jsonParam)
    {
        int callId;
        int type;
        try {
            final JSONTokener jo = new JSONTokener(jsonParam);
            JSONObject object = (JSONObject)jo.nextValue();
            callId = object.getInt("MtcCallIdKey");
            type = object.getInt("MtcCallAlertTypeKey");

        }catch(Exception e){
            e.printStackTrace();
            return;
        }

        Callback callback = getActiveCallback();
        if (callback != null) {
            callback.mtcCallDelegateAlerted(callId, type);
        }
    }

    /**
     * Same shape as the other handlers: parse the id, return on any error, otherwise forward only
     * to an active Callback.
     */
    public static void callConnecting(String className, int funcId, String jsonParam)
    {
        int callId;
        try {
            final JSONTokener jo = new JSONTokener(jsonParam);
            callId = ((JSONObject)jo.nextValue()).getInt("MtcCallIdKey");

        }catch(Exception e){
            e.printStackTrace();
            return;
        }

        Callback callback = getActiveCallback();
        if (callback != null) {
            callback.mtcCallDelegateConnecting(callId);
        }
    }

    /**
     * As in callOutgoing, listeners are told inside the try, so a listener exception stops the
     * Callback from hearing that the call is talking.
     */
    public static void callTalking(String className, int funcId, String jsonParam)
    {
        int callId;
        try {
            final JSONTokener jo = new JSONTokener(jsonParam);
            callId = ((JSONObject)jo.nextValue()).getInt("MtcCallIdKey");

            //事件上报
            notifyCallTalking(callId);

        }catch(Exception e){
            e.printStackTrace();
            return;
        }

        Callback callback = getActiveCallback();
        if (callback != null) {
            callback.mtcCallDelegateTalking(callId);
        }
    }

    /**
     * Only listeners are told; CallData, sPendingCall and the Callback are not touched, and parse
     * errors are printed and swallowed.
     */
    public static void callDidTerm(String className, int funcId, String jsonParam)
    {
        try {

            JSONTokener jo = new JSONTokener(jsonParam);
            JSONObject object = (JSONObject)jo.nextValue();
            int callId = object.getInt("MtcCallIdKey");
            int statCode = object.getInt("MtcCallStatusCodeKey");

            //事件上报
            notifyCallTerminated(callId,statCode);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Termination path for the Callback: clears a parked id, ends or flags the CallData entry,
     * then tells the listeners.
     */
    public static void callTermed(String className, int funcId, String jsonParam)
    {
        int callId;
        int statCode;
        String description;
        try {
            final JSONTokener jo = new JSONTokener(jsonParam);
            JSONObject object = (JSONObject)jo.nextValue();
            callId = object.getInt("MtcCallIdKey");
            statCode = object.getInt("MtcCallStatusCodeKey");
            // The description is optional and is null when the key is absent.
            description = object.optString("MtcCallDescriptionKey", null);

        }catch(Exception e){
            e.printStackTrace();
            return;
        }

        // Integer.valueOf makes remove(Object) match the id instead of remove(int) treating it as
        // an index. Example: parked [5, 7], termination for 7 → removed, return; list is [5], and
        // neither the Callback nor the listeners hear of 7.
        if(sPendingCall != null && sPendingCall.remove(Integer.valueOf(callId))) {
            return;
        }
        Callback callback = getActiveCallback();

        // With an active Callback, the call is ended there and its CallData entry removed;
        // otherwise the entry stays, marked termed. Listeners are told below even when no entry
        // exists.
        if(CallData.has(callId)){
            if (callback != null) {
                callback.mtcCallDelegateTermed(callId, statCode, description);
                CallData.remove(callId);
            }else{
                CallData.get(callId).setTermed(true);
            }
        }

        //事件上报
        notifyCallTerminated(callId,statCode);
    }

    /**
     * getBoolean and getInt need every key present with the right type; any miss throws, and the
     * status change is dropped.
     */
    public static void callNetworkStatusChanged(String className, int funcId, String jsonParam)
    {
        int callId;
        boolean isVideo;
        boolean isSend;
        int netSt;
        try {
            final JSONTokener jo = new JSONTokener(jsonParam);
            JSONObject object = (JSONObject)jo.nextValue();
            callId = object.getInt("MtcCallIdKey");
            isVideo = object.getBoolean("MtcCallIsVideoKey");
            isSend = object.getBoolean("MtcCallIsSendKey");
            netSt = object.getInt("MtcCallNetworkStatusKey");

        }catch(Exception e){
            e.printStackTrace();
            return;
        }

        Callback callback = getActiveCallback();
        if (callback != null) {
            callback.mtcCallDelegateNetStaChanged(callId, isVideo, isSend, netSt);
        }
    }

    /**
     * getString throws when MtcCallBodyKey is missing, so an info event without a body never
     * reaches the Callback.
     */
    public static void callInfoReceived(String className, int funcId, String jsonParam)
    {
        int callId;
        String body;
        try {
            final JSONTokener jo = new JSONTokener(jsonParam);
            JSONObject object = (JSONObject)jo.nextValue();
            callId = object.getInt("MtcCallIdKey");
            body = object.getString("MtcCallBodyKey");

        }catch(Exception e){
            e.printStackTrace();
            return;
        }

        Callback callback = getActiveCallback();
        if (callback != null) {
            callback.mtcCallDelegateInfo(callId, body);
        }
    }

    /**
     * Forwards the receive-side video status code unchanged to an active Callback.
     */
    public static void callVideoReceiveStatusChanged(String className, int funcId, String jsonParam)
    {
        int callId;
        int videoStatus;
        try {
            final JSONTokener jo = new JSONTokener(jsonParam);
            JSONObject object = (JSONObject)jo.nextValue();
            callId = object.getInt("MtcCallIdKey");
            videoStatus = object.getInt("MtcCallVideoStatusKey");

        }catch(Exception e){
            e.printStackTrace();
            return;
        }

        Callback callback = getActiveCallback();
        if (callback != null) {
            callback.mtcCallDelegateVideoReceiveStaChanged(callId, videoStatus);
        }
    }

    /**
     * The advice flag is required; it is passed as the Callback's canSend argument.
     */
    public static void callVideoSendAdviceChanged(String className, int funcId, String jsonParam)
    {
        int callId;
        boolean sendAdvice;
        try {
            final JSONTokener jo = new JSONTokener(jsonParam);
            JSONObject object = (JSONObject)jo.nextValue();
            callId = object.getInt("MtcCallIdKey");
            sendAdvice = object.getBoolean("MtcCallSendAdviceKey");

        }catch(Exception e){
            e.printStackTrace();
            return;
        }

        Callback callback = getActiveCallback();
        if (callback != null) {
            callback.mtcCallDelegateVideoSendAdviceChanged(callId, sendAdvice);
        }
    }

    /**
     * Both the data name and value are required strings; the pair goes to the Callback as name and
     * value.
     */
    public static void callStreamDataReceived(String className, int funcId, String jsonParam)
    {
        int callId;
        String dataName;
        String dataValue;
        try {
            final JSONTokener jo = new JSONTokener(jsonParam);
            JSONObject object = (JSONObject)jo.nextValue();
            callId = object.getInt("MtcCallIdKey");
            dataName = object.getString("MtcCallDataNameKey");
            dataValue = object.getString("MtcCallDataValueKey");

        }catch(Exception e){
            e.printStackTrace();
            return;
        }

        Callback callback = getActiveCallback();
        if (callback != null) {
            callback.mtcCallDelegateStreamDataReceived(callId, dataName, dataValue);
        }
    }

    /**
     * Both the file name and path are required; a missing one drops the event.
     */
    public static void callStreamFileReceived(String className, int funcId, String jsonParam)
    {
        int callId;
        String fileName;
        String filePath;
        try {
            final JSONTokener jo = new JSONTokener(jsonParam);
            JSONObject object = (JSONObject)jo.nextValue();
            callId = object.getInt("MtcCallIdKey");
            fileName = object.getString("MtcCallFileNameKey");
            filePath = object.getString("MtcCallFilePathKey");

        }catch(Exception e){
            e.printStackTrace();
            return;
        }

        Callback callback = getActiveCallback();
        if (callback != null) {
            callback.mtcCallDelegateStreamFileReceived(callId, fileName, filePath);
        }
    }

    /**
     * A peer's request to add video; the Callback decides how to answer it.
     */
    public static void callAddVideoRequest(String className, int funcId, String jsonParam)
    {
        int callId;
        try {
            final JSONTokener jo = new JSONTokener(jsonParam);
            callId = ((JSONObject)jo.nextValue()).getInt("MtcCallIdKey");


        }catch(Exception e){
            e.printStackTrace();
            return;
        }

        Callback callback = getActiveCallback();
        if (callback != null) {
            callback.mtcCallDelegateAddVideoReq(callId);
        }
    }

    /**
     * Confirmation that video was added is delivered as mtcCallDelegateStartVideo.
     */
    public static void callAddVideoOk(String className, int funcId, String jsonParam)
    {
        int callId;
        try {
            final JSONTokener jo = new JSONTokener(jsonParam);
            callId = ((JSONObject)jo.nextValue()).getInt("MtcCallIdKey");


        }catch(Exception e){
            e.printStackTrace();
            return;
        }

        Callback callback = getActiveCallback();
        if (callback != null) {
            callback.mtcCallDelegateStartVideo(callId);
        }
    }

    /**
     * Confirmation that video was removed is delivered as mtcCallDelegateStopVideo.
     */
    public static void callRmvVideoOk(String className, int funcId, String jsonParam)
    {
        int callId;
        try {
            final JSONTokener jo = new JSONTokener(jsonParam);
            callId = ((JSONObject)jo.nextValue()).getInt("MtcCallIdKey");


        }catch(Exception e){
            e.printStackTrace();
            return;
        }

        Callback callback = getActiveCallback();
        if (callback != null) {
            callback.mtcCallDelegateStopVideo(callId);
        }
    }

    /**
     * The callback is held weakly, so this registry does not keep an activity alive. Passing null
     * releases every parked call through callIncoming(int), each re-gated, and then drops the
     * list; a non-null callback leaves parked calls waiting. Example: parked [5],
     * setCallback(null) → call 5's activity starts if the gate allows.
     */
    public static void setCallback(Callback callback) {
        sCallback = callback == null ? null : new WeakReference<Callback>(callback);

        if(callback == null && sPendingCall != null) {
            for (Integer callId : sPendingCall) {
                callIncoming(callId);
            }
            sPendingCall = null;
        }
    }

    /**
     * Can return null even after a non-null set, once the weakly held object has been collected.
     */
    public static Callback getCallback() {
        return sCallback == null ? null : sCallback.get();
    }

    private static WeakReference<Callback> sCallback;


    /**
     * The numeric states are the values getStateString switches on; the ending and declining
     * comments mark states that wait for engine confirmation.
     */
    public interface State {
        public static final int CALL_STATE_NONE = 0;
        public static final int CALL_STATE_INCOMING = 1;
        public static final int CALL_STATE_ANSWERING = 2;
        public static final int CALL_STATE_CALLING = 3;
        public static final int CALL_STATE_OUTGOING = 4;
        public static final int CALL_STATE_ALERTED_RINGING = 5;
        public static final int CALL_STATE_CONNECTING = 6;
        public static final int CALL_STATE_TALKING = 7;
        public static final int CALL_STATE_TIMING = 8;
        public static final int CALL_STATE_PAUSED = 9;
        public static final int CALL_STATE_DISCONNECTED = 10;
        public static final int CALL_STATE_TERM_RINGING = 11;

        public static final int CALL_STATE_ENDING = 12;//我方挂断电话，发出交互，但未收到终止回调

        public static final int CALL_STATE_DECLINING = 13;//我方拒绝电话，发出交互，但未收到确定回调。


        public static final int CALL_DIRECTION_NONE = 0;
        public static final int CALL_DIRECTION_INCOMING = 1;
        public static final int CALL_DIRECTION_OUTGOING = 2;

        /**
         * Failure codes are negative, so they never overlap the state values 0 to 13 above.
         */
        public static final int CALL_FAIL_CALL = -1;
        public static final int CALL_FAIL_ANSWER = -2;
        public static final int CALL_FAIL_CALL_DISCONNECTED = -3;
        public static final int CALL_FAIL_CALL_PICKUPX = -4;
        public static final int CALL_FAIL_AUDIO_DEVICE = -5;
        public static final int CALL_FAIL_CALL_AUDIO_INIT = -6;
        public static final int CALL_FAIL_ANSWER_AUDIO_INIT = -7;

        public static final int CALL_FAIL_NET_UNVAILABLE = -8;//网络不可用
        public static final int CALL_FAIL_NOT_LOGINED = -9;//未登陆
        public static final int CALL_FAIL_NOT_WIFI = -10;//非wifi情况点击
    }

    public interface Info {
        public static final String CALL_INFO_CALL_PAUSE = "Call Pause";
        public static final String CALL_INFO_CALL_INTERRUPT = "Call Interrupt";
        public static final String CALL_INFO_CALL_RESUME = "Call Resume";
        public static final String CALL_INFO_VIDEO_ON = "Video On";
        public static final String CALL_INFO_VIDEO_OFF = "Video Off";
        public static final String CALL_INFO_VIDEO_PAUSE = "Video Pause";
        public static final String CALL_INFO_VIDEO_RESUME = "Video Resume";
    }

    /**
     * Extending State and Info lets implementors use those constants unqualified.
     * getActiveCallback casts implementations to Activity, so each one must be an Activity
     * subclass.
     */
    public interface Callback extends State, Info {
        public void mtcCallDelegateStartPreview();

        public void mtcCallDelegateIncoming(int callId);

        public void mtcCallDelegateOutgoing(int callId);

        public void mtcCallDelegateAlerted(int callId, int type);

        public void mtcCallDelegateConnecting(int callId);

        public void mtcCallDelegateTalking(int callId);

        public void mtcCallDelegatePhoneCallBegan();

        public void mtcCallDelegatePhoneCallEnded();

        public void mtcCallDelegateTermAll();

        public void mtcCallDelegateStartVideo(int callId);

        public void mtcCallDelegateStopVideo(int callId);

        public void mtcCallDelegateTermed(int callId, int cause, String desc);

        public void mtcCallDelegateNetStaChanged(int callId, boolean isVideo, boolean isSend, int state);

        public void mtcCallDelegateInfo(int callId, String body);

        public void mtcCallDelegateVideoReceiveStaChanged(int callId, int state);

        public void mtcCallDelegateVideoSendAdviceChanged(int callId, boolean canSend);

        public void mtcCallDelegateStreamDataReceived(int callId, String name, String value);

        public void mtcCallDelegateStreamFileReceived(int callId, String name, String path);

        public void mtcCallDelegateAddVideoReq(int callId);

        public boolean mtcCallDelegateIsCalling();

        public int mtcCallDelegateGetCallId();
    }

    /**
     * These flags only affect incoming events that arrive later and parked calls released later;
     * calls already showing are untouched.
     */
    public static void setDiscardIncoming(boolean discard){
        sDiscardIncoming = discard;
    }
    public static void setDriving(boolean driving){
        sDriving = driving;
    }

    /**
     * A callback whose activity is finishing is treated as absent, so handlers do not deliver
     * events to a screen that is closing.
     */
    public static Callback getActiveCallback() {
        Callback callback = getCallback();
        if(callback != null && ((Activity)callback).isFinishing()) {
            callback = null;
        }
        return callback;
    }

    /**
     * Tracks system telephony. RINGING and OFFHOOK each set the flag and report "began" every
     * time, so ringing then answering reports it twice. IDLE reports "ended" only after one of
     * those, so an idle state with no prior call, as on startup, is ignored.
     */
    private static class CallListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            switch (state) {

                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:{
                    //系统电话响铃或通话中
                    sIsInPhoneCall = true;
                    break;
                }

                case TelephonyManager.CALL_STATE_IDLE:{
                    //电话回到空闲
                    if (!sIsInPhoneCall){
                        return;
                    }

                    sIsInPhoneCall = false;
                    break;
                }

                default:
                    return;

            }

            // The flag is updated above even when no Callback is active, so isInPhoneCall stays
            // correct without a screen.
            Callback callback = getActiveCallback();
            if (callback == null) {
                return;
            }

            if (sIsInPhoneCall) {
                callback.mtcCallDelegatePhoneCallBegan();
            } else {
                callback.mtcCallDelegatePhoneCallEnded();
            }
        }
    }

    /**
     * An empty number does nothing. With the prompt setting on, a charge warning dialog is shown
     * and only OK places the call, so the context must be able to host a dialog, such as an
     * Activity.
     */
    public static void regularCall(final Context context, final String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        if (SettingsCallManager.promptBeforeRegularCall(context)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.Regular_call);
            builder.setMessage(R.string.regular_call_charge_warning_description);
            builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    regularCall(number);
                }
            });
            builder.setNegativeButton(R.string.Cancel, null);
            builder.create().show();
        } else {
            regularCall(number);
        }
    }

    /**
     * When the engine reports an id type above 0, the bare id replaces the number before a tel:
     * URI is built. Without CALL_PHONE permission it returns silently; any exception while
     * starting the dialer shows a toast instead. It uses sContext, not a caller's context.
     */
    public static void regularCall(String number) {
        String formattedNumber = number;
        int idType = MtcUser.Mtc_UserGetIdType(number);
        if (idType > 0) {
            formattedNumber = MtcUser.Mtc_UserGetId(number);
        }
        try {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + formattedNumber));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (ActivityCompat.checkSelfPermission(sContext, Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED ) {
                return;
            }
            sContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showLongToast(sContext, "Call Not Supported");
        }
    }

    public static void call(Context context, Uri uri, String from){
        int idType = MtcConstants.INVALIDID;
        String id = "";
        boolean video = true;
        if (TextUtils.equals(uri.getScheme(), "cyvabex")) {
            String query = uri.getQuery();
            if (!TextUtils.isEmpty(query)) {
        		video = !TextUtils.equals(query, "type=voice");
            }
            id = uri.getAuthority();
        }
        if (idType != MtcConstants.INVALIDID || !TextUtils.isEmpty(id)) {
            Tracker.track("call_uri", "call_video_type", video ? "video" : "voice");

            // The id is formatted before it becomes a phone-type engine URI, so the activity
            // receives the normalized form.
            id = NumberUtils.formatNumber(id);
            call(context, id, MtcUser.Mtc_UserFormUriX("phone", id), video, from);
        }
    }

    /**
     * Overloads fill in EMPTY_EXTRA_DATA_ID and an empty display name before reaching the full
     * call().
     */
    public static void call(Context context, String number, String uri, boolean video, String from) {
        call(context, number, uri, video, EMPTY_EXTRA_DATA_ID, from);
    }
    public static void call(Context context, String number, String uri, boolean video, int dataId, String from) {
        call(context, number, uri, "", video, dataId, from);
    }

    public static void call(Context context, String number, String uri, String name, boolean video, String from) {
        call(context, number, uri, name, video, EMPTY_EXTRA_DATA_ID, from);
    }

    /**
     * The callStart statistics event is sent before the anonymous and self-call checks, so an
     * attempt rejected below is still counted.
     */
    public static void call(Context context, String number, String uri, String name, boolean video, int dataId, String from) {

        Utils.checkUri(uri);

        Intent intent;

        Map<String,String> eventKey = new HashMap<>(3);
        eventKey.put(TRACK_FROM,from);
        boolean contacts = ContactsUtils.getContactInfoByNumber(context, number) != null;
        eventKey.put("call_start_key_iscontacts",""+contacts);
        eventKey.put("call_start_network_status", NetWorkUtils.getNetTypeName(context));
        StatisticalManager.getInstance().sendEvent(JApplication.sContext,Integer.MAX_VALUE,"callStart",eventKey);

        // Anonymous targets get a blank display name. Otherwise, when the URI's id type is 1 and
        // its id equals the user's own phone, a toast is shown and the method returns, before the
        // activity starts or the attempt is recorded.
        if (MtcDelegate.isAnonymous(uri)) {
            name = "";
        } else {
            String id;
            if (MtcUser.Mtc_UserGetIdType(uri) == 1) {
                id = MtcUser.Mtc_UserGetId(uri);
            } else {
                id = null;
            }
            if (!TextUtils.isEmpty(id) && TextUtils.equals(id, MtcUeDb.Mtc_UeDbGetPhone())) {
                ToastUtils.showLongToast(context, R.string.Cant_call_yourself);
                return;
            }
        }

        // Outgoing calls use the same activity and flags as incoming ones, but carry the target
        // URI, name, data id and source instead of a call id.
        intent = new Intent(sContext, JApplication.sContext.getCallActivity());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(VIDEO, video);
        intent.putExtra(URI, uri);
        intent.putExtra(DISPLAY_NAME, name);
        intent.putExtra(DATA_ID, dataId);
        intent.putExtra(TRACK_FROM, from);
        sContext.startActivity(intent);
        CallAttemptManager.record(context);

        // The start time is recorded after the activity is started, for CallEndedActivity to read
        // later.
        CallEndedActivity.freecallStartTime = System.currentTimeMillis();//记录freecall启动时间

    }

    public static void termAll() {
        // Reads the weak reference directly instead of getActiveCallback, so even a finishing
        // activity is told to end all calls.
        Callback callback = sCallback == null ? null : sCallback.get();
        if (callback != null) {
            callback.mtcCallDelegateTermAll();
        }
    }

    public static boolean isCalling(){
        Callback callback = getActiveCallback();
        // False when no active Callback exists; otherwise the activity's own answer.
        return callback != null && callback .mtcCallDelegateIsCalling();
    }

    public static int getCallId(){
        Callback callback = getActiveCallback();
        // -1 signals that no active Callback exists to report a call id.
        return callback != null ?callback.mtcCallDelegateGetCallId() : -1;
    }

    //////////////////////////////////////////////////
    public static String getDeclineResponseTxt(String key) {
        // Decline texts are profile extension parameters keyed by the DECLINE_RESPONSE_TXT names;
        // they share this store with the notify texts and VIDEO_AUTO_ACCEPT, so keys must not
        // collide.
        return MtcProfDb.Mtc_ProfDbGetExtParm(key);
    }
    public static void setDeclineResponseTxt(String key, String value) {
        // Saving the provision right after each set persists every change at once, not only at a
        // later save.
        MtcProfDb.Mtc_ProfDbSetExtParm(key, value);
        MtcProf.Mtc_ProfSaveProvision();
    }
    public static final String DECLINE_RESPONSE_TXT_1 = "DeclineText1";
    public static final String DECLINE_RESPONSE_TXT_2 = "DeclineText2";
    public static final String DECLINE_RESPONSE_TXT_3 = "DeclineText3";
    //////////////////////////////////////////////////
    public static String getCallNotifyTxt(String key) {
        // Same storage and save pattern as the decline texts, keyed by the CALL_NOTIFY_TXT names.
        return MtcProfDb.Mtc_ProfDbGetExtParm(key);
    }
    public static void setCallNotifyTxt(String key, String value) {
        MtcProfDb.Mtc_ProfDbSetExtParm(key, value);
        MtcProf.Mtc_ProfSaveProvision();
    }
    public static final String CALL_NOTIFY_TXT_1 = "CallNotifyTxt1";
    public static final String CALL_NOTIFY_TXT_2 = "CallNotifyTxt2";
    public static final String CALL_NOTIFY_TXT_3 = "CallNotifyTxt3";
    //////////////////////////////////////////////////
    public static boolean isInPhoneCall() {
        // Reflects only what CallListener has seen, so it stays false before init or after
        // destroy.
        return sIsInPhoneCall;
    }
    //////////////////////////////////////////////////
    public static final String VIDEO_AUTO_ACCEPT = "VideoAutoAccept";
    public static final int VIDEO_AUTO_ACCEPT_NEVER = 0;
    public static final int VIDEO_AUTO_ACCEPT_ONLY_UNDER_WIFI = 1;
    public static final int VIDEO_AUTO_ACCEPT_ALWAYS = 2;
    public static void setVideoCallInvitation(int index) {
        // Only 0 to 2 are accepted; any other index throws before anything is stored.
        if (index < VIDEO_AUTO_ACCEPT_NEVER || index > VIDEO_AUTO_ACCEPT_ALWAYS) {
            throw new RuntimeException("index must be one of MtcCallDelegate.VIDEO_AUTO_ACCEPT_NEVER,"
                    + "MtcCallDelegate.VIDEO_AUTO_ACCEPT_ONLY_UNDER_WIFI and MtcCallDelegate.VIDEO_AUTO_ACCEPT_ALWAYS");
        }
        MtcProfDb.Mtc_ProfDbSetExtParm(VIDEO_AUTO_ACCEPT, String.valueOf(index));
        MtcProf.Mtc_ProfSaveProvision();
    }
    public static int getVideoCallInvitation() {
        String extParm = MtcProfDb.Mtc_ProfDbGetExtParm(VIDEO_AUTO_ACCEPT);
        // An absent or empty value defaults to ONLY_UNDER_WIFI; a stored value that is not a
        // number makes parseInt throw.
        if (!TextUtils.isEmpty(extParm)) {
            return Integer.parseInt(extParm);
        } else {
            return VIDEO_AUTO_ACCEPT_ONLY_UNDER_WIFI;
        }
    }

    /**
     * Maps the numeric State values to display text: 3 and 4 both read Calling, and 0, 11 and 12
     * read Call ended. Any other value, such as 8, 10 or 13, gives an empty string. Example: 7 →
     * Talking.
     */
    public static String getStateString(Context context, int state, boolean isVideo, boolean isSend) {

        switch (state) {
            case 1:
                return context.getString(R.string.Incoming);
            case 4:
                return context.getString(R.string.Calling);
            case 6:
                return context.getString(R.string.Connecting);
            case 5:
                return context.getString(R.string.Ringing);
            case 7:
                return context.getString(R.string.Talking);
            case 0:
                return context.getString(R.string.Call_ended);
            case 2:
                return context.getString(R.string.Answering);
            case 3:
                return context.getString(R.string.Calling);
            case 9:
                return context.getString(R.string.Paused);
            case 11:
            case 12:
                return context.getString(R.string.Call_ended);
            default:
                return "";
        }
    }
}
