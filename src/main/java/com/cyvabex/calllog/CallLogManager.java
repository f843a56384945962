/*
 * Records call history from call-state callbacks and stores it in a Realm database on a dedicated
 * background thread. The public methods of CallLogManager read call details from the call SDK on
 * the caller's thread, pack them into Messages and post them to StorageHandler. StorageHandler's
 * Looper runs on its own HandlerThread, so all database work happens there in posting order. A
 * SparseIntArray on the handler links each live SDK session id to the id of its stored row, which
 * lets the talking and termination events find the row the add event created. Registered listeners
 * are told about new and missed logs from that background thread.
 */
package com.cyvabex.calllog;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import com.amber.lib.statistical.StatisticalManager;
import com.cyvabex.app.JApplication;
import com.cyvabex.cloud.lemon.MtcCall;
import com.cyvabex.cloud.lemon.MtcCallExt;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.database.CallLog;
import com.cyvabex.database.RealmHelper;
import com.cyvabex.model.CountryManager;
import com.cyvabex.sdk.MtcCallDelegate;
import com.cyvabex.sdk.MtcLog;

import global.juscall.android.util.ConfigUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide singleton. Obtain it through getInstance, then call onLogin to start receiving call
 * events.
 */
public class CallLogManager {

    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * instance.
     */
    private static volatile CallLogManager sInstance = null;
    /**
     * Owns the background looper; every Realm access in this class goes through it.
     */
    private final StorageHandler mStorageHandler;
    /**
     * Copy-on-write so the handler thread can iterate while other threads add or remove listeners,
     * without a ConcurrentModificationException.
     */
    protected List<CallLogChangeListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Read by onTerminated on the calling thread. When true, calls ended with codes 1203 or 1406
     * keep their rows instead of being deleted.
     */
    private boolean mRetainWhenHandled = false;

    /**
     * Skips a listener equal to one already registered, so each listener is notified once per
     * event.
     */
    public void addListener(CallLogChangeListener listener) {

        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Removes a registered listener; unknown listeners are ignored.
     */
    public void removeListener(CallLogChangeListener listener) {

        if (mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }

    /**
     * Returns the live list itself, which the handler iterates to notify listeners.
     */
    public List<CallLogChangeListener> getListeners(){

        return mListeners;
    }

    /**
     * Creates the instance lazily; the inner check stops two threads that both saw null from
     * building two instances.
     */
    public static CallLogManager getInstance(){

        if (sInstance == null) {
            synchronized (CallLogManager.class) {
                if (sInstance == null) {
                    sInstance = new CallLogManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Starts a HandlerThread named after the class and binds the storage handler to its looper;
     * the thread lives as long as the singleton.
     */
    private CallLogManager() {
        HandlerThread handlerThread = new HandlerThread("CallLogManager");
        handlerThread.start();
        mStorageHandler = new StorageHandler(handlerThread.getLooper());
    }

    /**
     * Only affects terminations reported after this call, because onTerminated reads the flag when
     * it maps the code.
     */
    public void setRetainLogWhenHandled(boolean retain) {
        mRetainWhenHandled = retain;
    }

    /**
     * Unregisters the call-state callbacks without touching the database.
     */
    private void destory() {
        MtcCallDelegate.removeCallStateListener(mCallStateListener);
    }

    /**
     * Subscribes to SDK call-state events; no logs are recorded before this.
     */
    public void onLogin() {
        MtcCallDelegate.addCallStateListener(mCallStateListener);
    }

    /**
     * Stops call events first, then queues a Realm close behind any storage work already posted,
     * so pending writes finish before the instance is released.
     */
    public void onLogout() {
        MtcCallDelegate.removeCallStateListener(mCallStateListener);
        mStorageHandler.sendEmptyMessage(StorageHandler.MESSAGE_RESET_REALM);
    }

    /**
     * Incoming calls start with state 0 and keep the server call id, which addCallLog uses to drop
     * duplicates.
     */
    public void onIncomingCall(int sessionId) {
        newCall(sessionId, true, 0);
    }

    /**
     * Outgoing rows carry no server call id when created, so they are never deduplicated. The
     * peer's unread logs are then marked read by a message queued after the add.
     */
    public void onOutgoingCall(int sessionId) {
        newCall(sessionId, false, 0);
        markSingleAsRead(sessionId);
    }

    /**
     * Builds the unmanaged record on the caller's thread, reading every field from the SDK while
     * the session is live. It then hands the record to the handler with the session id in arg1, so
     * the row can be tied back to the session.
     */
    private void newCall(int sessionId, boolean incoming, int state) {
        CallLog callLog = new CallLog();
        if (incoming) {
            callLog.setCallId(MtcCallExt.Mtc_CallGetServerCallId(sessionId));
        }
        callLog.setTimestamp(System.currentTimeMillis());
        String peerUri = MtcCall.Mtc_CallGetPeerUri(sessionId);
        callLog.setAccountType(MtcUser.Mtc_UserGetIdTypeX(peerUri));
        callLog.setAccountId(MtcUser.Mtc_UserGetId(peerUri));
        callLog.setIncoming(incoming);
        callLog.setState(state);
        // The stored type is 1 when the session has video, otherwise 0.
        callLog.setType(MtcCall.Mtc_CallHasVideo(sessionId) ? 1 : 0);
        callLog.setName(MtcCall.Mtc_CallGetPeerDisplayName(sessionId));
        // New logs are stored as read.
        callLog.setRead(true);
        log("newCall: " + callLog);
        Message msg = Message.obtain(mStorageHandler);
        msg.what = StorageHandler.MESSAGE_ADD;
        msg.arg1 = sessionId;
        msg.obj = callLog;
        mStorageHandler.sendMessage(msg);
    }

    /**
     * The server call id is read here on the caller's thread and passed in obj. The handler copies
     * it into the stored row, which fills it in for outgoing rows that had none when created.
     */
    public void onStartTalking(int sessionId) {
        String callId = MtcCallExt.Mtc_CallGetServerCallId(sessionId);
        Message msg = Message.obtain(mStorageHandler);
        msg.what = StorageHandler.MESSAGE_START_TALKING;
        msg.arg1 = sessionId;
        msg.obj = callId;
        mStorageHandler.sendMessage(msg);
        // Talking with a peer clears that peer's unread flags; this message is queued after the
        // start-talking one.
        markSingleAsRead(sessionId);
    }

    /**
     * Translates the SDK termination code into a stored reason value. It then queues the end-call
     * message with the session id in arg1, the reason in arg2 and the server call id in obj.
     */
    public void onTerminated(int sessionId, int code) {
        String callId = MtcCallExt.Mtc_CallGetServerCallId(sessionId);
        int reason;
        // Example: code 1101 gives reason 5 and code 1102 gives reason 4; any code not listed
        // gives 0.
        switch (code) {
            case 1001:
                reason = 1;
                break;
            case 1002:
                reason = 2;
                break;
            case 1100:
                reason = 3;
                break;
            case 1101:
                reason = 5;
                break;
            case 1102:
                reason = 4;
                break;
            case 1203:
            case 1406:
                // Reason 6 makes stopTalking delete the row of a call that never reached talking,
                // so with retain off these calls leave no row. With retain on they are handled
                // like reason 0.
                if (mRetainWhenHandled) {
                    reason = 0;
                } else {
                    reason = 6;
                }
                break;
            default:
                reason = 0;
                break;
        }
        Message msg = Message.obtain(mStorageHandler);
        msg.what = StorageHandler.MESSAGE_END_CALL;
        msg.arg1 = sessionId;
        msg.arg2 = reason;
        msg.obj = callId;
        mStorageHandler.sendMessage(msg);
    }

    /**
     * Queues a message that marks read every unread log whose account type and id match this peer
     * URI.
     */
    public void markSingleAsRead(String peerUri) {
        mStorageHandler.sendMessage(Message.obtain(mStorageHandler,
                StorageHandler.MESSAGE_MARK_SINGLE_AS_READ, peerUri));
    }

    /**
     * Looks up the peer URI of a live session on the caller's thread, while the session still
     * exists.
     */
    void markSingleAsRead(int sessionId) {
        markSingleAsRead(MtcCall.Mtc_CallGetPeerUri(sessionId));
    }

    /**
     * Routes SDK callbacks back through getInstance; the extra argument of an incoming call is not
     * used.
     */
    private final MtcCallDelegate.CallStateListener mCallStateListener = new MtcCallDelegate.CallStateListener() {

        @Override
        public void onCallIncomingWithBlockCheck(int callId, String extra) {
            CallLogManager.getInstance().onIncomingCall(callId);
        }

        @Override
        public void onCallOutgoing(int callId) {
            CallLogManager.getInstance().onOutgoingCall(callId);
        }

        @Override
        public void onCallTalking(int callId) {
            CallLogManager.getInstance().onStartTalking(callId);
        }

        @Override
        public void onTerminated(int callId, int code) {
            CallLogManager.getInstance().onTerminated(callId, code);
        }
    };

    /**
     * Runs all Realm work on the background looper. The Realm instance and the session map are
     * touched only from handleMessage, so they need no locking.
     */
    private static final class StorageHandler extends Handler {

        /**
         * A value set apart from the 1000-range call-log commands.
         */
        static final int MESSAGE_RESET_REALM = 9999;

        static final int MESSAGE_ADD = 1000;
        static final int MESSAGE_START_TALKING = 1001;
        static final int MESSAGE_END_CALL = 1002;
        static final int MESSAGE_POST_NOTIFICATION = 1003;
        static final int MESSAGE_MARK_ALL_AS_READ = 1004;
        static final int MESSAGE_DELETE_ALL_SINGLE = 1005;
        static final int MESSAGE_DELETE_ALL_GROUP = 1006;
        static final int MESSAGE_UPDATE_CALL_LOG = 1007;
        static final int MESSAGE_MARK_SINGLE_AS_READ = 1008;
        static final int MESSAGE_DECLINE_OR_DISMISS_SECOND_CALL = 1009;

        /**
         * Bulk insert command; obj must be an ArrayList of CallLog.
         */
        static final int MESSAGE_IMPORT = 2000;

        /**
         * Opened lazily on the handler thread, because a Realm instance may only be used on the
         * thread that opened it. It is closed and cleared on logout.
         */
        private Realm mRealm;
        /**
         * Maps an SDK session id to a stored row id. A value of 0 means absent, which works
         * because getNewId never returns less than 1.
         */
        private final SparseIntArray mSession2IdMap = new SparseIntArray();

        StorageHandler(Looper looper) {
            super(looper);
        }

        /**
         * Most cases check obj's type before casting and ignore messages whose payload does not
         * match; unknown codes are ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            log("handleMessage: what=" + msg.what);
            switch (msg.what) {
                case MESSAGE_RESET_REALM:
                    resetRealm();
                    break;

                case MESSAGE_ADD:
                    if (msg.obj instanceof CallLog) {
                        addCallLog(msg.arg1, (CallLog) msg.obj);
                    }
                    break;

                case MESSAGE_START_TALKING:
                    if (msg.obj instanceof String) {
                        startTalking(msg.arg1, (String) msg.obj);
                    }
                    break;

                case MESSAGE_END_CALL:
                    if (msg.obj instanceof String) {
                        stopTalking(msg.arg1, (String) msg.obj, msg.arg2);
                    }
                    break;

                case MESSAGE_MARK_ALL_AS_READ:
                    markAllAsRead();
                    break;

                case MESSAGE_MARK_SINGLE_AS_READ:
                    markSingleAsRead((String) msg.obj);
                    break;

                case MESSAGE_DECLINE_OR_DISMISS_SECOND_CALL:
                    if (msg.obj instanceof String) {
                        declineOrDismissSecondCall(msg.arg1, (String) msg.obj);
                    }
                    break;

                case MESSAGE_DELETE_ALL_SINGLE:
                    deleteAllSingleCallLogs();
                    break;

                case MESSAGE_DELETE_ALL_GROUP:
                    deleteAllGroupCallLogs();
                    break;

                case MESSAGE_UPDATE_CALL_LOG:
                    // arg1 carries the row id and arg2 the group id.
                    assignGroupId(msg.arg1, msg.arg2);
                    break;

                case MESSAGE_IMPORT:
                    if (msg.obj instanceof ArrayList) {
                        @SuppressWarnings("unchecked") ArrayList<CallLog> list = (ArrayList<CallLog>) msg.obj;
                        doImport(list);
                    }
                    break;

                default:
                    break;
            }
        }

        /**
         * Reopens after resetRealm, so the first message after a logout gets a fresh instance.
         */
        private Realm getRealm() {
            if (mRealm == null) {
                mRealm = RealmHelper.getInstance();
            }
            return mRealm;
        }

        /**
         * Drops duplicates, assigns an id, records the session mapping and inserts the row, then
         * notifies listeners after the transaction has committed.
         */
        private void addCallLog(final int sessionId, final CallLog callLog) {
            log("addCallLog: sessionId=" + sessionId + ", " + callLog);
            // Example: an incoming call with server id X is reported again. A row with callId X
            // already exists, so the second add returns early and its session is never mapped.
            // That session's later talking and end messages then only write a log line.
            if (!TextUtils.isEmpty(callLog.getCallId())) {
                CallLog matched = getRealm().where(CallLog.class).equalTo("callId", callLog.getCallId()).findFirst();
                if (matched != null) {
                    log("addCallLog: skipped");
                    return;
                }
            }
            getRealm().executeTransaction(new Realm.Transaction() {

                @Override
                public void execute(Realm realm) {
                    // The id is computed inside the write transaction, so the max-plus-one value
                    // stays consistent with the insert.
                    int newId = getNewId(realm);
                    callLog.setId(newId);
                    log("addCallLog: get new id: " + newId);
                    // A session reported as MtcConstants.INVALIDID gets a row but no mapping, so
                    // its later updates cannot find the row.
                    if (sessionId != MtcConstants.INVALIDID) {
                        log("addCallLog: put session-id in map: [" + sessionId + "] => " + newId);
                        mSession2IdMap.append(sessionId, newId);
                    }
                    if (!callLog.isRead()) {
                        updateCallLogRead(callLog);
                    }
                    realm.insert(callLog);
                }
            });
            log("addCallLog: DONE sessionId=" + sessionId + ", " + callLog);
            // Listeners run on the handler thread and receive the object built by newCall, which
            // now carries its new id.
            for (CallLogChangeListener listener : CallLogManager.getInstance().getListeners()) {
                if (null == listener) {
                    continue;
                }
                listener.onNewCallLog(callLog);
            }
        }

        /**
         * Called from inside an open transaction with the managed row, so listeners see the row on
         * the handler thread before the commit.
         */
        private void notifyNewMissedCallLog(CallLog callLog){
            for (CallLogChangeListener listener : CallLogManager.getInstance().getListeners()) {
                if (null == listener) {
                    continue;
                }
                listener.onNewMissedCallLog(callLog);
            }
        }

        /**
         * Finds the row through the session map and marks it as talking by storing the server call
         * id, the start time and state 4. The mapping is kept for the end-call message.
         */
        private void startTalking(final int sessionId, final String callId) {
            log("startTalking: sessionId=" + sessionId + ", callId=" + callId);
            getRealm().executeTransaction(new Realm.Transaction() {

                @Override
                public void execute(Realm realm) {
                    int id = mSession2IdMap.get(sessionId, 0);
                    if (id > 0) {
                        CallLog callLog = realm.where(CallLog.class).equalTo("id", id).findFirst();
                        if (callLog != null) {
                            callLog.setCallId(callId);
                            callLog.setStartTime(System.currentTimeMillis());
                            callLog.setState(4);
                        } else {
                            log("startTalking: start talking but not found call log");
                        }
                    } else {
                        log("startTalking: start talking but not found id by session");
                    }
                }
            });
        }

        /**
         * Closes out the call's row; the outcome depends on whether the row ever reached state 4.
         */
        private void stopTalking(final int sessionId, final String callId, final int reason) {
            log("stopTalking: sessionId=" + sessionId + ", callId=" + callId + ", reason=" + reason);
            getRealm().executeTransaction(new Realm.Transaction() {

                @Override
                public void execute(Realm realm) {

                    int id = mSession2IdMap.get(sessionId, 0);
                    if (id > 0) {
                        // The mapping is removed as soon as it is found, so a repeated termination
                        // for the same session only writes a log line.
                        mSession2IdMap.delete(sessionId);
                        CallLog callLog = realm.where(CallLog.class).equalTo("id", id).findFirst();
                        if (callLog != null) {
                            int state = callLog.getState();
                            callLog.setCallId(callId);
                            // A row that reached talking gets an end time and state 1, and
                            // statistics events are sent. Otherwise, reason 6 deletes the row, an
                            // incoming call becomes missed with state 3 and listeners are told,
                            // and an outgoing call gets state 2 plus the reason.
                            if (state == 4) {
                                callLog.setEndTime(System.currentTimeMillis());
                                callLog.setState(1);
                                // The country code is derived from the peer account id. When it is
                                // empty, only the talk-duration event below is sent.
                                String peerCountryCode = CountryManager.getCountryCodeByNumberUseSdk(callLog.getAccountId());

                                if (!TextUtils.isEmpty(peerCountryCode)) {
                                    // The first character of the code is dropped before the ISO
                                    // lookup and before the cost-table comparison.
                                    String peerCountryIso = CountryManager.getCountryIso(JApplication.sContext, peerCountryCode.substring(1));
                                    Log.i("CallStats", callLog.getDuration() + "");
                                    //当前定位国家——通话成功
                                    Map<String, String> param = new HashMap<String, String>(1);
                                    param.put("call_position_info", ConfigUtils.CURRENT_COUNTRY+"___"+peerCountryIso);
                                    // Minutes are the whole minutes of the duration plus one:
                                    // 90000 ms gives 1 + 1 = 2, and 30000 ms gives 0 + 1 = 1.
                                    param.put("call_duration_time", ConfigUtils.CURRENT_COUNTRY + "___" + peerCountryIso + "___call time:"+(callLog.getDuration()/60000+1));
                                    if(ConfigUtils.CostBean!=null) {
                                        // Every cost entry whose iso matches writes the same key,
                                        // so the last match wins.
                                        for (int i = 0; i < ConfigUtils.CostBean.getData().size(); i++) {
                                            if (ConfigUtils.CostBean.getData().get(i).getIso().equals(peerCountryCode.substring(1))) {
                                                // Example: a cost of "0.5" and a 90000 ms call give
                                                // 2 minutes and a cost of 1.0.
                                                float costPerMinute = Float.parseFloat(ConfigUtils.CostBean.getData().get(i).getCost());

                                                Log.i("CallStats", ConfigUtils.CURRENT_COUNTRY + "___" + peerCountryIso + "____cost:" + (int) (callLog.getDuration() / 60000 + 1) * costPerMinute + "___time:" + (int) (callLog.getDuration() / 60000 + 1));
                                                param.put("event_param_call_cost", ConfigUtils.CURRENT_COUNTRY + "___" + peerCountryIso+ "____cost:" + (int) (callLog.getDuration() / 60000 + 1) * costPerMinute + "___time:" + (int) (callLog.getDuration() / 60000 + 1));
                                            }
                                        }
                                    }
                                    Log.i("CallStats",ConfigUtils.CURRENT_COUNTRY + "___" + peerCountryIso);
                                    StatisticalManager.getInstance().sendEvent(JApplication.sContext , Integer.MAX_VALUE, "call_location_info", param);
                                }
                                //通话时长
                                Map<String, String> params = new HashMap<String, String>(1);
                                // Duration in whole seconds, truncated: 90500 ms is sent as 90.
                                params.put("talk_duration", String.valueOf(callLog.getDuration() / 1000));
                                StatisticalManager.getInstance().sendEvent(JApplication.sContext , Integer.MAX_VALUE, "call_success", params);
                            } else if (reason == 6) {
                                callLog.deleteFromRealm();
                            } else {
                                if (callLog.isIncoming()) {
                                    callLog.setState(3);
                                    notifyNewMissedCallLog(callLog);
                                    updateCallLogRead(callLog);
                                } else {
                                    callLog.setState(2);
                                    callLog.setReason(reason);
                                }
                            }
                        } else {
                            log("stopTalking: stop talking but not found call log");
                        }
                    } else {
                        log("stopTalking: stop talking but not found id by session");
                    }
                }
            });
        }

        /**
         * Marks a mapped row as missed with state 3, notifies listeners and sets the row read. The
         * session mapping is left in place for the later end-call message.
         */
        private void declineOrDismissSecondCall(final int sessionId, final String callId) {
            log("startTalking: sessionId=" + sessionId + ", callId=" + callId);
            getRealm().executeTransaction(new Realm.Transaction() {

                @Override
                public void execute(Realm realm) {
                    int id = mSession2IdMap.get(sessionId, 0);
                    if (id > 0) {
                        CallLog callLog = realm.where(CallLog.class).equalTo("id", id).findFirst();
                        if (callLog != null) {
                            callLog.setState(3);
                            notifyNewMissedCallLog(callLog);
                            updateCallLogRead(callLog);
                        } else {
                            log("declineOrDismissSecondCall: decline or dismiss call but not found call log");
                        }
                    } else {
                        log("declineOrDismissSecondCall: decline or dismiss call but not found id by session");
                    }
                }
            });
        }

        /**
         * Closing here releases the thread's Realm; getRealm reopens it on next use.
         */
        private void resetRealm() {
            if (mRealm != null) {
                mRealm.close();
                mRealm = null;
            }
        }

        /**
         * Sets read on all unread rows in one transaction.
         */
        private void markAllAsRead() {
            getRealm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmResults<CallLog> results = realm.where(CallLog.class)
                            .equalTo("read", false).findAll();
                    for (CallLog callLog : results) {
                        callLog.setRead(true);
                    }
                }
            });
        }

        /**
         * Splits the peer URI into account type and id with the same SDK helpers newCall used, so
         * the query matches rows stored for that peer.
         */
        private void markSingleAsRead(final String peerUri) {
            getRealm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmResults<CallLog> results = realm.where(CallLog.class)
                            .equalTo("read", false)
                            .equalTo("accountType", MtcUser.Mtc_UserGetIdTypeX(peerUri))
                            .equalTo("accountId", MtcUser.Mtc_UserGetId(peerUri))
                            .findAll();
                    for (CallLog callLog : results) {
                        callLog.setRead(true);
                    }
                }
            });
        }

        /**
         * Rows with groupId 0 are deleted here; deleteAllGroupCallLogs removes all the others, so
         * the two together cover every row.
         */
        private void deleteAllSingleCallLogs() {
            getRealm().executeTransaction(new Realm.Transaction() {

                @Override
                public void execute(Realm realm) {
                    realm.where(CallLog.class)
                            .equalTo("groupId", 0)
                            .findAll().deleteAllFromRealm();
                }
            });
        }

        private void deleteAllGroupCallLogs() {
            getRealm().executeTransaction(new Realm.Transaction() {

                @Override
                public void execute(Realm realm) {
                    realm.where(CallLog.class)
                            .notEqualTo("groupId", 0)
                            .findAll().deleteAllFromRealm();
                }
            });
        }

        /**
         * Sets the group id of the row with the given id. The row must exist, because the result
         * of findFirst is used directly.
         */
        private void assignGroupId(final int id, final int groupId) {
            getRealm().executeTransaction(new Realm.Transaction() {

                @Override
                public void execute(Realm realm) {
                    realm.where(CallLog.class)
                            .equalTo("id", id)
                            .findFirst().setGroupId(groupId);
                }
            });
        }

        /**
         * Sorts by timestamp in ascending order, then gives consecutive ids starting after the
         * current maximum, so imported ids follow call time.
         */
        private void doImport(final ArrayList<CallLog> logs) {
            Collections.sort(logs, new Comparator<CallLog>() {

                @Override
                public int compare(CallLog callLog1, CallLog callLog2) {
                    // Compares by the sign of the difference: timestamps 5 and 3 compare as 1,
                    // which puts the older log first.
                    return Long.signum(callLog1.getTimestamp() - callLog2.getTimestamp());
                }
            });
            getRealm().executeTransaction(new Realm.Transaction() {

                @Override
                public void execute(Realm realm) {
                    // Example: with an existing max id of 7 and three logs, the ids are 8, 9 and
                    // 10 in time order. The session map is not touched.
                    int newId = getNewId(realm);
                    for (CallLog log : logs) {
                        log.setId(newId++);
                        log("doImport: " + log);
                    }
                    realm.insert(logs);
                }
            });
        }

        /**
         * Returns the largest stored id plus one, or 1 on an empty table, since max yields null
         * when there are no rows.
         */
        private int getNewId(Realm realm) {
            Number number = realm.where(CallLog.class).max("id");
            int newId = number == null ? 0 : number.intValue();
            return newId + 1;
        }

        /**
         * Runs inside the caller's transaction when given a managed row.
         */
        private void updateCallLogRead(CallLog callLog) {
            callLog.setRead(true);
        }

    }

    /**
     * Tags every message with the class name for the SDK log.
     */
    private static void log(String log) {
        MtcLog.log("CallLogManager", log);
    }

    /**
     * Callbacks arrive on the storage thread, not the main thread.
     */
    public interface CallLogChangeListener {
        void onNewCallLog(CallLog callLog);
        void onNewMissedCallLog(CallLog callLog);
    }

}
