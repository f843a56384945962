/*
 * Runs the client side of the account lifecycle for the native messaging stack: one-time native
 * and directory setup, account query, auth-code request, account creation, password fetch, login,
 * logout, automatic relogin and network tracking. Each public entry point starts a native request
 * and moves one static state value to its "in progress" state. The outcome arrives later as a
 * local broadcast, and a receiver registered in initCallbacks turns it into an OK or failed state.
 * Synchronous failures are posted to sHandler, so they can land after the "in progress" state.
 * Each state change goes out to the registered Callback objects. init must succeed first, because
 * it sets the shared context that the other calls read.
 */
package com.cyvabex.sdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.cyvabex.analytics.Tracker;
import com.cyvabex.cloud.avatar.ZpandTimer;
import com.cyvabex.cloud.lemon.Mtc;
import com.cyvabex.cloud.lemon.MtcCli;
import com.cyvabex.cloud.lemon.MtcCliCfg;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcProf;
import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.cloud.lemon.MtcProvDb;
import com.cyvabex.cloud.lemon.MtcString;
import com.cyvabex.cloud.lemon.MtcSts;
import com.cyvabex.cloud.lemon.MtcUe;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.cloud.lemon.MtcUtil;
import com.cyvabex.cloud.zmf.ZmfAudio;
import com.cyvabex.cloud.zmf.ZmfVideo;
import com.cyvabex.core.R;
import com.cyvabex.settings.EnvironmentManager;
import com.cyvabex.settings.TrafficModeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Static-only holder: every field is static, so there is one delegate per process.
 */
public class MtcDelegate {

    /**
     * Set by init and read by the preference, system-service and resource helpers below, so those
     * helpers cannot work before init has run.
     */
    static Context sApplicationContext;
    public static String sApplicationName;
    /**
     * Reacts only to MESSAGE_NET_CHANGED, the debounced network-change message queued by the
     * connectivity receiver; any other message id is ignored.
     */
    private static class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int id = msg.what;

            if (id == MESSAGE_NET_CHANGED) {
                // Runs after the 3000 ms delay, and only if no later broadcast removed the message
                // in the meantime.
                netChanged();
                return;
            }
        }
    }

    /**
     * 状态回调接口
     */
    public interface Callback {

        /**
         * 状态回调, 用于通知外部登录过程中状态的改变
         * @param state 登录过程中的状态
         * @param statCode 错误码
         */
        void mtcDelegateStateChanged(int state, int statCode);

        /**
         * 网络基本回调
         * @param net 当前网络
         * @param previousNet 之前的网络
         */
        void mtcDelegateNetChanged(int net, int previousNet);
    }

    /**
     * 回调列表保存
     */
    private static ArrayList<Callback> sCallbacks = new ArrayList<Callback>();

    /**
     * 添加回调
     * @param callback 回调接口
     */
    public static void registerCallback(final Callback callback) {
        // Registration is deferred to sHandler's thread, so a callback added here misses state
        // changes that happen before the posted runnable runs. Duplicates are ignored, so a
        // callback registered twice is notified once.
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!sCallbacks.contains(callback)) {
                    sCallbacks.add(callback);
                }
            }
        });
    }

    /**
     * 删除回调
     * @param callback 回调接口
     */
    public static void unregisterCallback(final Callback callback) {
        // Removal is deferred the same way, so a callback can still receive notifications issued
        // before the runnable runs. Removing a callback that was never added does nothing.
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sCallbacks.contains(callback)) {
                    sCallbacks.remove(callback);
                }
            }
        });
    }

    /**
     * Called only from setState, so listeners hear a state only when it differs from the previous
     * one. They are notified in registration order.
     */
    private static void notifyStateChanged(int state, int statCode) {
        for (Callback callback : sCallbacks) {
            callback.mtcDelegateStateChanged(state, statCode);
        }
    }

    /**
     * 状态值
     * 状态值定义在类 MtcDelegate 后面， 以命令 STATE_  开头
     */
    public static final int STATE_NONE = 0;
    /**
     * Positive states come in groups: an action state (the ...ING values) followed by its OK or
     * FAILED outcome. STATE_INIT is the idle state reached after init and after a local logout.
     */
    public static final int STATE_INIT = 1;
    public static final int STATE_QUERYING = 2;
    public static final int STATE_QUERYOK = 3;
    public static final int STATE_QUERYFAILED = 4;
    public static final int STATE_REQUESTING = 5;
    public static final int STATE_REQUESTOK = 6;
    public static final int STATE_REQUESTFAILED = 7;
    public static final int STATE_FETCHING = 8;
    public static final int STATE_FETCHOK = 9;
    public static final int STATE_FETCHFAILED = 10;
    public static final int STATE_CREATING = 11;
    public static final int STATE_CREATEOK = 12;
    public static final int STATE_CREATEFAILED = 13;
    public static final int STATE_LOGINING = 14;
    public static final int STATE_LOGINFAILED = 15;
    public static final int STATE_LOGINED = 16;
    public static final int STATE_LOGOUTING = 17;
    public static final int STATE_LOGOUTED = 18;
    public static final int STATE_LOGOUTED_SERVER = 19;

    /**
     * The negative values that init writes are setup errors: they make later init calls refuse to
     * run and make isReady report false.
     */
    public static final int STATE_NOT_SUPPORTED = -1;
    public static final int STATE_UNKNOWN = -2;
    public static final int STATE_STORAGE_REMOVED = -3;
    public static final int STATE_UNSATISFIED_LINK_ERROR = -4;
    /**
     * Starts at STATE_NONE. init assigns it directly, without notifying callbacks; every later
     * change goes through setState.
     */
    private static int sState = STATE_NONE;

    /**
     * 获取当前状态
     * @return 状态值
     */
    public static int getState() {
        return sState;
    }

    /**
     * sState
     * @return 状态值
     */
    public static boolean isReady() {
        // True for STATE_INIT and every later positive state; false for STATE_NONE and for all
        // negative error states.
        return sState >= STATE_INIT;
    }

    /**
     * 设置状态
     * @param state 状态值
     * @param statCode 错误码
     */
    public static void setState(int state, int statCode) {
        log("setState:" + state + " statCode:" + statCode + " sState:" + sState);

        // Repeated states are dropped even when statCode differs. For example, LOGINFAILED with -1
        // and then LOGINFAILED with -1001 notifies callbacks only once, with -1.
        if (sState != state) {
            sState = state;
            notifyStateChanged(state, statCode);
        }
    }

    /**
     * 登录成功的用户
     */
    private static String sLoginedUser = null;

    /**
     * 是否登录成功
     * @return true 或 false
     */
    public static boolean isLogined() {
        return sState == STATE_LOGINED;
    }

    /**
     * 获取登录用户，利用 SharedPreferences 保存
     * @return 登录用户
     */
    public static String getLoginedUser() {
        // Returns the in-memory value, which init restores from preferences only when that user's
        // native profile still exists.
        return sLoginedUser;
    }

    /**
     * 设置登录用户，利用 SharedPreferences 保存
     * @param user 登录用户
     */
    public static void setLoginedUser(String user) {
        log("setLoginedUser:" + user + " sLoginedUser:" + sLoginedUser);
        // The field changes at once, while apply() writes the preference asynchronously.
        sLoginedUser = user;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(sApplicationContext);
        // Passing null removes the key, so the next init finds no remembered user to restore.
        if (null == user) {
            sharedPreferences.edit().remove(LOGINED_USER).apply();
        } else {
            sharedPreferences.edit().putString(LOGINED_USER, user).apply();
        }
    }

    /**
     * 登录输入号码
     */
    private static String sLoginNumber = null;

    /**
     * 获取登录的号码
     * @return 号码
     */
    public static String getLoginNumber() {
        return sLoginNumber;
    }

    /**
     * 设置登录的号码，利用 SharedPreferences 保存
     * @param number 号码
     */
    public static void setLoginNumber(String number) {
        log("setLoginNumber:" + number + " sLoginNumber:" + sLoginNumber);
        // getLoginNumber returns this in-memory value; init does not reload it from preferences.
        sLoginNumber = number;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(sApplicationContext);
        if (null == number) {
            sharedPreferences.edit().remove(LOGIN_NUMBER).apply();
        } else {
            sharedPreferences.edit().putString(LOGIN_NUMBER, number).apply();
        }
    }

    /**
     * 判断当前用户是否有效
     * @return true 或 false
     */
    public static boolean userValid() {
        // Valid only when the native user database holds a positive id type and a non-empty
        // password. A type of 0 or below returns false without reading the password.
        if (MtcUeDb.Mtc_UeDbGetIdType() > 0) {
            return !TextUtils.isEmpty(MtcUeDb.Mtc_UeDbGetPassword());
        }
        return false;
    }

    /**
     * 设置当前用户为匿名用户，利用 SharedPreferences 保存
     * @param anonymousUser true 或 false
     */
    public static void setUserAnonymous(boolean anonymousUser) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(sApplicationContext);
        // Stores the current profile user's name under ANONYMOUS_USER rather than a flag, and
        // clearing removes the key altogether.
        if (anonymousUser) {
            String curUser = MtcProf.Mtc_ProfGetCurUser();
            sharedPreferences.edit().putString(ANONYMOUS_USER, curUser).apply();
        } else {
            sharedPreferences.edit().remove(ANONYMOUS_USER).apply();
        }
    }

    /**
     * 判断当前用户是否是匿名用户
     * @return true 或 false
     */
    public static boolean userAnonymous() {
        // Reads the native id type directly; the ANONYMOUS_USER preference written by
        // setUserAnonymous is not consulted.
        return MtcUeDb.Mtc_UeDbGetIdType() == 3;
    }

    /**
     * 判断  user 是否是匿名用户
     * @param user 手机号码
     * @return true 或 false
     */
    public static boolean isAnonymous(String user) {
        // The literal name matches case-insensitively. Otherwise, an id of type 3 is first reduced
        // to its bare id, and a leading underscore then marks it anonymous. For example, "_abc"
        // passes the check even when its type is not 3, because the original string is tested.
        if ("Anonymous".equalsIgnoreCase(user)) {
            return true;
        } else {
            if (MtcUser.Mtc_UserGetIdType(user) == 3) {
                user = MtcUser.Mtc_UserGetId(user);
            }
            return user != null && user.startsWith("_");
        }
    }

    /**
     * 获取错误码对应的错误信息
     * @param statCode 错误码
     * @return 错误信息
     */
    public static String getErrorReason(int statCode) {
        String reason = "";
        // Only local failure codes from -1 to -1000 consult the native last-error text. For
        // example, -5 returns that text when it is non-empty, while -1004 or a positive reason
        // always comes back as its number, such as "-1004".
        if (statCode < 0 && statCode > LOGIN_CALLBACK_FAIL_LOGIN) {
            reason = MtcUtil.Mtc_GetLastError();
        }

        return TextUtils.isEmpty(reason) ? String.valueOf(statCode) : reason;
    }

    /**
     * 初始化接口，需在客户端入口调用
     * @param applicationContext Android 应用上下文
     * @param applicationName 应用名称
     * @return true 或 false
     */
    public static boolean init(Context applicationContext, String applicationName) {
        // Context, name and label are stored before the state guard, so a repeated call overwrites
        // them even though it then returns false.
        sApplicationContext = applicationContext;
        sApplicationName = applicationName;
        sApplicationLabel = applicationContext.getString(R.string.app_label);


        // Runs once: an earlier success (positive state) or a recorded setup error (negative
        // state) makes later calls return false without retrying.
        if (sState > STATE_NONE) {
            return false;
        } else if (sState < STATE_NONE) {
            return false;
        }

        try {
            // The zmf library is loaded before mtc. If either one is missing,
            // STATE_UNSATISFIED_LINK_ERROR is recorded instead of letting the error propagate.
            System.loadLibrary("zmf");
            System.loadLibrary("mtc");
        } catch (UnsatisfiedLinkError e) {
            sState = STATE_UNSATISFIED_LINK_ERROR;
            return false;
        }

        String dataDir = MtcUtils.getDataDir(applicationContext);
        // A null data directory is reported as STATE_STORAGE_REMOVED and stops init before
        // anything native is configured.
        if (null == dataDir) {
            sState = STATE_STORAGE_REMOVED;
            return false;
        }
        String appDataDir = dataDir + "/" + applicationName;
        // The empty .nomedia marker tells the Android media scanner to skip this directory; a
        // failure to create it is only printed.
        new File(appDataDir).mkdirs();
        {
            File file = new File(appDataDir, ".nomedia");
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String profileDir = appDataDir + "/profiles";
        // Resolved now, under the same data directory that was just checked, and cached by
        // getLogDir for every later caller.
        String logDir = MtcDelegate.getLogDir();

        String tempDir = MtcUtils.getTempDir(applicationContext);
        if (tempDir != null) {
            new File(tempDir).mkdirs();
        }

        // The log directory and context are given to the native client before Mtc_CliInit runs
        // below.
        MtcCliCfg.Mtc_CliCfgSetLogDir(logDir);
        MtcCliCfg.Mtc_CliCfgSetContext(applicationContext);
        ZmfAudio.initialize(applicationContext);

        // ZmfVideo.initialize() may throw if it fails to initialize.
        try {
            ZmfVideo.initialize(applicationContext);
        } catch(Throwable e) {
            MtcDelegate.log("ZmfVideo.initialize failed, e: " + e);
        }

        ZpandTimer.init(applicationContext, applicationName);
        ZpandTimer.setWakeup(false);

        // Only a ZOK result moves the state to STATE_INIT. Any other result records STATE_UNKNOWN,
        // which also blocks later init calls.
        if (MtcCli.Mtc_CliInit(profileDir, null) != MtcConstants.ZOK) {
            sState = STATE_UNKNOWN;
            return false;
        }
        sState = STATE_INIT;

        // Receivers are wired here because the login and account calls report their outcomes only
        // through these broadcasts.
        initCallbacks(applicationContext);

        // Posted to sHandler and guarded by a null check, so the connectivity receiver is
        // registered at most once per process, on the handler's thread.
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null == sConnectivityChangeReceiver) {
                    sConnectivityChangeReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            if (!sNetInit) {
                                sNetInit = true;
                                return;
                            }

                            // Any pending debounced check is dropped first, so only the most
                            // recent broadcast decides what happens next.
                            if (sHandler.hasMessages(MESSAGE_NET_CHANGED)) {
                                sHandler.removeMessages(MESSAGE_NET_CHANGED);
                            }
                            ConnectivityManager cm = (ConnectivityManager) sApplicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                            // Losing connectivity is not applied at once. It is deferred 3000 ms
                            // through MESSAGE_NET_CHANGED, and a reconnect broadcast inside that
                            // window replaces the pending message.
                            if (activeNetwork == null || !activeNetwork.isConnected()) {
                                sHandler.sendEmptyMessageDelayed(MESSAGE_NET_CHANGED, 3000);
                                return;
                            }
                            // Puts the ConnectivityManager type in the high bits: TYPE_MOBILE (0)
                            // becomes 0 and TYPE_WIFI (1) becomes 256, the values netIsCellular
                            // and isUnderWifi test.
                            int netType = activeNetwork.getType() << 8;
                            // A new network type is applied immediately. The data-link flag,
                            // traffic mode, pending relogin, native client and callbacks are
                            // updated in that order, and no delayed check is queued.
                            if (sNet != netType) {
                                int previousNet = sNet;
                                sNet = netType;
                                MtcSts.Mtc_StsSetDataLink(netIsCellular());

                                TrafficModeManager.loadTrafficMode(context);

                                // A scheduled relogin is dropped before the native client is told
                                // about the new network.
                                cancelRelogin();

                                log("netChange onReceive previousNet:" + previousNet + " sNet:" + sNet + " state:" + getState());

                                MtcCli.Mtc_CliNetworkChanged(sNet);
                                notifyNetChanged(getNet(), previousNet);
                                return;
                            }
                            // Reconnecting to the same type still gets a delayed re-check, so
                            // netChanged can refresh sNet and decide whether anyone needs to be
                            // told.
                            sHandler.sendEmptyMessageDelayed(MESSAGE_NET_CHANGED, 3000);
                        }
                    };
                    sApplicationContext.registerReceiver(sConnectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                }
            }
        });

        MtcProvDb.Mtc_ProvDbSetTempDir(MtcUtils.getCacheDir(applicationContext));
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        // The remembered user is restored only if its native profile still exists. A stale name is
        // ignored but left in preferences.
        String lastLoginedUser = sharedPreferences.getString(LOGINED_USER, null);
        if (lastLoginedUser != null && MtcProf.Mtc_ProfExistUser(lastLoginedUser)) {
            sLoginedUser = lastLoginedUser;
        }
        // Falls back to a user remembered in the provisioning database. It is copied into
        // preferences through setLoginedUser when its profile exists, and the database entry is
        // removed either way, so this migration runs at most once.
        if (sLoginedUser == null) {
            MtcString ms = new MtcString();
            if (MtcProvDb.Mtc_ProvDbGetExtnParm("auto_login", ms) == MtcConstants.ZOK) {
                String user = ms.getValue();
                if (MtcProf.Mtc_ProfExistUser(user)) {
                    setLoginedUser(user);
                }
                MtcProvDb.Mtc_ProvDbRmvExtnParm("auto_login");
            }
        }

        MtcDelegate.log("init:" + sLoginedUser);

        return true;
    }

    /**
     * Applies the device id, session id and app key before starting the native client. Any start
     * failure is mapped to LOGIN_FAIL_CLI_START (-8).
     */
    public static int cliStart() {
        MtcCli.Mtc_CliApplyDevId(getDeviceId());
        MtcCli.Mtc_CliApplySessId(sApplicationContext.getString(R.string.app_session_id));
        MtcUeDb.Mtc_UeDbSetAppKey(EnvironmentManager.getCurrentAppKey(sApplicationContext));

        int err = MtcCli.Mtc_CliStart();
        return err == Mtc.ZOK ? err : LOGIN_FAIL_CLI_START;
    }

    /**
     * 登录接口，登录使用设置的号码
     * @param cliLoginPss 登录服务器的方式
     */
    public static void login(int cliLoginPss) {
        // Nothing waits for the login: the state is set to STATE_LOGINING at the end, and the
        // result comes back through the login OK or failed receivers.
        log("login:" + cliLoginPss);
        int err = cliStart();
        if (err == MtcConstants.ZOK) {
            err = MtcCli.Mtc_CliLogin(cliLoginPss, getIP());
            err = err == Mtc.ZOK ? err : LOGIN_FAIL_LOGIN;
        }

        // A synchronous failure (-8 from cliStart, or -1 from the login call) is posted rather
        // than handled here. When this runs on sHandler's thread, setState(STATE_LOGINING) below
        // goes first and the failure state is the one left standing.
        if (err != MtcConstants.ZOK) {
            final int statCode = err;
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    loginFailed(statCode);
                }
            });
        }

        setState(STATE_LOGINING, 0);
    }

    /**
     * 刷新接口，当客户端网络发生变化时可以调用
     */
    public static void refresh() {
        // With no active connection the refresh is skipped silently. checkNet also updates sNet as
        // a side effect.
        if (!checkNet()) {
            return;
        }

        MtcCli.Mtc_CliRefresh();
    }

    /**
     * 登出接口
     */
    public static void logout() {
        log("logout");

        // All calls are ended before the logout request is sent.
        MtcCallDelegate.termAll();

        int err = MtcCli.Mtc_CliLogout();
        // If the native logout is refused, the posted runnable completes a local logout anyway.
        // After STATE_LOGOUTING is set, it returns the state to STATE_INIT and forgets the
        // remembered user.
        if (err != MtcConstants.ZOK) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    logouted(true, 0);
                }
            });
        }

        setState(STATE_LOGOUTING, 0);
    }

    /**
     * 请求验证码接口，请求会由客户端转发给服务端，服务端发送短信
     * @param pcBy 验证码是短信还是电话
     */
    public static void requestAuthCode(String pcBy) {
        String phone = MtcUeDb.Mtc_UeDbGetPhone();
        log("requestAuthCode:pcBy:" + pcBy + " phone:" + phone);
        int requestCount ;
        String text;
        // Null, empty or "sms" selects the SMS counter and the localized text; any other channel
        // uses the call counter and a fixed English text. The post-increment sends the count from
        // before this request: the first SMS request sends 0, the second sends 1.
        if (TextUtils.isEmpty(pcBy) || TextUtils.equals(pcBy, "sms")) {
            requestCount = MtcDelegate.sRequestSmsRetryCnt++;
            // The "%s" argument puts a literal %s into the formatted resource text, just as the
            // English text in the other branch contains one.
            text = sApplicationContext.getString(R.string.Verification_code_received_description_format, "%s", getApplicationLabel());
        } else {
            requestCount = MtcDelegate.sRequestCallRetryCnt++;
            text = "Your code is %s. Back to " + getApplicationLabel() + " and enter it to login.";
        }
        int err = MtcUe.Mtc_UeRequestAuthCode(0, 0, 1, phone, 2000, requestCount, pcBy, text);
        // Only a request the native layer accepted is recorded in the 65-minute history used by
        // allowRequest and waitMinutes. A refused request is reported as
        // LOGIN_FAIL_REQUEST_AUTHCODE.
        if (err != MtcConstants.ZOK) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    mtcUeCbRequestAuthCodeFailed(LOGIN_FAIL_REQUEST_AUTHCODE);
                }
            });
        } else {
            addRequestCount();
        }
        setState(STATE_REQUESTING, 0);
    }

    /**
     * 查询用户接口， 查询用户是否存在
     * @param idType 用户账号类型
     * @param id 查询的用户账户
     */
    public static void queryAccount(final int idType, final String id) {
        log("queryAccount:type:" + idType + " accountId:" + id);
        // A fresh query zeroes the retry counter; retryQueryAccount restores its own count after
        // calling this.
        sRetryQueryAccountCount = 0;
        int err = cliStart();
        if (err == MtcConstants.ZOK) {
            // The native query runs from a posted runnable, so on the handler's thread it follows
            // setState(STATE_QUERYING) below. A refused query reports LOGIN_FAIL_QUERY_ACCOUNT.
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (MtcConstants.ZOK != MtcUe.Mtc_UeQueryAccount(0, idType, id)) {
                        mtcUeCbQueryAccountFailed(LOGIN_FAIL_QUERY_ACCOUNT);
                    }
                }
            });
        }

        // A client start failure is reported with the code cliStart returned, -8.
        if (err != MtcConstants.ZOK) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    mtcUeCbQueryAccountFailed(err);
                }
            });
        }

        setState(STATE_QUERYING, 0);
    }

    /**
     * 用验证码创建接口， 创建或添加用户
     * @param authCode 获取到的验证码
     * @param idType 用户账号类型
     * @param id 创建或添加的账户
     * @param password 密码
     */
    public static void createWithAuthCode(String authCode, int idType, final String id, final String password) {
        log("createWithAuthCode:authCode:" + authCode + " type:" + idType + " accountId:" + id);

        // The result arrives through the create receivers; only an immediate refusal is reported
        // here, as LOGIN_FAIL_CREATE_WITH_AUTHCODE.
        int err = MtcUe.Mtc_UeCreateWithAuthCode(0, authCode, idType, id, password);
        if (err != MtcConstants.ZOK) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    mtcUeCbCreateFailed(LOGIN_FAIL_CREATE_WITH_AUTHCODE);
                }
            });
        }
        setState(STATE_CREATING, 0);
    }

    /**
     * 获取密码接口
     * @param authCode 验证码
     * @param idType 用户账号类型
     * @param id 账户
     */
    public static void fetchPassword(String authCode, int idType, final String id) {
        log("fetchPassword:authCode:" + authCode + " type:" + idType + " accountId:" + id);
        // The result arrives through the fetch-password receivers; only an immediate refusal is
        // reported here, as LOGIN_FAIL_FETCH_PASSWORD.
        int err = MtcUe.Mtc_UeFetchPassword(0, authCode, idType, id);
        if (err != MtcConstants.ZOK) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    mtcUeCbFetchFailed(LOGIN_FAIL_FETCH_PASSWORD);
                }
            });
        }

        setState(STATE_FETCHING, 0);
    }

    /**
     * 后台请求验证码接口，不再由服务端发短信
     * @param id 请求验证码的账户
     */
    public static void requestClientAuthCode(int reserve, int idType, final String id) {
        log("requestClientAuthCode:type:" + idType + " accountId:" + id);
        // Unlike requestAuthCode, this neither advances the retry counters nor records a history
        // entry. On success, the code itself arrives in the broadcast and is kept for getAuthCode.
        int err = MtcUe.Mtc_UeRequestClientAuthCode(reserve, 0, idType, id, 1800);
        if (err != MtcConstants.ZOK) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    mtcUeCbRequestAuthCodeFailed(LOGIN_FAIL_REQUEST_AUTHCODE);
                }
            });
        }

        setState(STATE_REQUESTING, 0);
    }

    /**
     * 获取最新的验证码
     * @return sAuthCode 验证码
     */
    public static String getAuthCode() {
        // Holds the code from the last client auth-code success. A success of the server-sent
        // request stores null here, clearing any earlier code.
        return sAuthCode;
    }

    /**
     * Native notifications are routed to MtcNotify.notified, whose class is named in
     * slash-separated form. Each outcome then reaches one of the receivers below as a
     * LocalBroadcastManager broadcast whose "info" extra is a JSON string. Each receiver is
     * created and registered once, guarded by its static field.
     */
    private static void initCallbacks(Context applicationContext) {
        MtcCli.Mtc_CliSetJavaNotify(MtcNotify.class.getName().replace('.', '/'), "notified");

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(applicationContext);

        // 服务器登录成功通知
        if (null == sMtcCliServerLoginOkReceiver) {
            sMtcCliServerLoginOkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    loginOk();
                }
            };
            localBroadcastManager.registerReceiver(sMtcCliServerLoginOkReceiver, new IntentFilter("MtcCliServerLoginOkNotification"));
        }
        // 登录失败广播
        if (null == sMtcCliServerLoginDidFailReceiver) {
            sMtcCliServerLoginDidFailReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A missing extra, a non-object value or a missing integer throws inside the
                    // try block, and the default LOGIN_CALLBACK_FAIL_LOGIN (-1001) is reported
                    // instead.
                    int statusCode = LOGIN_CALLBACK_FAIL_LOGIN;
                    try {
                        String jsonStr = intent.getStringExtra("info");
                        JSONObject jsonObject = (JSONObject) new JSONTokener(jsonStr).nextValue();
                        statusCode = jsonObject.getInt("MtcCliStatusCodeKey");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    loginFailed(statusCode);
                }
            };
            localBroadcastManager.registerReceiver(sMtcCliServerLoginDidFailReceiver, new IntentFilter("MtcCliServerLoginDidFailNotification"));
        }
        // 服务器登出广播
        if (null == sMtcCliServerDidLogoutReceiver) {
            sMtcCliServerDidLogoutReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A server "did logout" notice is treated like a local logout: the state
                    // returns to STATE_INIT and the remembered user is cleared.
                    logouted(true, 0);
                }
            };
            localBroadcastManager.registerReceiver(sMtcCliServerDidLogoutReceiver, new IntentFilter("MtcCliServerDidLogoutNotification"));
        }
        // 服务器登出广播
        if (null == sMtcCliServerLogoutedReceiver) {
            sMtcCliServerLogoutedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A passive logout defaults to -1001 when the code cannot be read, and
                    // logouted maps that to STATE_LOGOUTED.
                    int statusCode = LOGIN_CALLBACK_FAIL_LOGIN;
                    try {
                        String jsonStr = intent.getStringExtra("info");
                        JSONObject jsonObject = (JSONObject) new JSONTokener(jsonStr).nextValue();
                        statusCode = jsonObject.getInt("MtcCliStatusCodeKey");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    logouted(false, statusCode);
                }
            };
            localBroadcastManager.registerReceiver(sMtcCliServerLogoutedReceiver, new IntentFilter("MtcCliServerLogoutedNotification"));
        }
        // Requests authentication code
        if (null == sMtcUeRequestAuthCodeOkReceiver) {
            sMtcUeRequestAuthCodeOkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // This notice carries no code, so null is stored as the current auth code.
                    mtcUeCbRequestAuthCodeOk(null);
                }
            };
            localBroadcastManager.registerReceiver(sMtcUeRequestAuthCodeOkReceiver, new IntentFilter("MtcUeRequestAuthCodeOkNotification"));
        }
        if (null == sMtcUeRequestAuthCodeDidFailReceiver) {
            sMtcUeRequestAuthCodeDidFailReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int statusCode = LOGIN_CALLBACK_FAIL_REQUEST_AUTHCODE;
                    try {
                        String jsonStr = intent.getStringExtra("info");
                        JSONObject jsonObject = (JSONObject) new JSONTokener(jsonStr).nextValue();
                        statusCode = jsonObject.getInt("MtcUeReasonKey");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mtcUeCbRequestAuthCodeFailed(statusCode);
                }
            };
            localBroadcastManager.registerReceiver(sMtcUeRequestAuthCodeDidFailReceiver, new IntentFilter("MtcUeRequestAuthCodeDidFailNotification"));
        }
        // Query account
        if (null == sMtcUeQueryAccountOkReceiver) {
            sMtcUeQueryAccountOkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only reasons 0 and 1 count as a successful query, and the reason is passed
                    // on as the QUERYOK code. An unreadable payload reports -1006 and any other
                    // value reports -1007; for example, reason 2 gives STATE_QUERYFAILED with
                    // -1007.
                    int reason = LOGIN_CALLBACK_FAIL_QUERY_ACCOUNT_OK_NO_REASON;
                    try {
                        String jsonStr = intent.getStringExtra("info");
                        JSONObject jsonObject = (JSONObject) new JSONTokener(jsonStr).nextValue();
                        reason = jsonObject.getInt("MtcUeReasonKey");
                    } catch (Exception e) {
                        e.printStackTrace();
                        mtcUeCbQueryAccountFailed(LOGIN_CALLBACK_FAIL_QUERY_ACCOUNT_OK_NO_REASON);
                        return;
                    }

                    if (reason != 0 && reason != 1) {
                        mtcUeCbQueryAccountFailed(LOGIN_CALLBACK_FAIL_QUERY_ACCOUNT_OK_WRONG_REASON);
                        return;
                    }

                    mtcUeCbQueryAccountOk(reason);
                }
            };
            localBroadcastManager.registerReceiver(sMtcUeQueryAccountOkReceiver, new IntentFilter("MtcUeQueryAccountOkNotification"));
        }
        if (null == sMtcUeQueryAccountDidFailReceiver) {
            sMtcUeQueryAccountDidFailReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int statusCode = LOGIN_CALLBACK_FAIL_QUERY_ACCOUNT;
                    try {
                        String jsonStr = intent.getStringExtra("info");
                        JSONObject jsonObject = (JSONObject) new JSONTokener(jsonStr).nextValue();
                        // The UE reason is preferred over the client status code; if neither key
                        // is present, the default -1002 is kept.
                        if (jsonObject.has("MtcUeReasonKey")) {
                            statusCode = jsonObject.getInt("MtcUeReasonKey");
                        } else if (jsonObject.has("MtcCliStatusCodeKey")) {
                            statusCode = jsonObject.getInt("MtcCliStatusCodeKey");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mtcUeCbQueryAccountFailed(statusCode);
                }
            };
            localBroadcastManager.registerReceiver(sMtcUeQueryAccountDidFailReceiver, new IntentFilter("MtcUeQueryAccountDidFailNotification"));
        }
        // Creates account
        if (null == sMtcUeCreateOkReceiver) {
            sMtcUeCreateOkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    mtcUeCbCreateOk();
                }
            };
            localBroadcastManager.registerReceiver(sMtcUeCreateOkReceiver, new IntentFilter("MtcUeCreateOkNotification"));
        }
        if (null == sMtcUeCreateDidFailReceiver) {
            sMtcUeCreateDidFailReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int statusCode = LOGIN_CALLBACK_FAIL_CREATE;
                    try {
                        String jsonStr = intent.getStringExtra("info");
                        JSONObject jsonObject = (JSONObject) new JSONTokener(jsonStr).nextValue();
                        statusCode = jsonObject.getInt("MtcUeReasonKey");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mtcUeCbCreateFailed(statusCode);
                }
            };
            localBroadcastManager.registerReceiver(sMtcUeCreateDidFailReceiver, new IntentFilter("MtcUeCreateDidFailNotification"));
        }
        // Fetches account
        if (null == sMtcUeFetchPasswordOkReceiver) {
            sMtcUeFetchPasswordOkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    mtcUeCbFetchOk();
                }
            };
            localBroadcastManager.registerReceiver(sMtcUeFetchPasswordOkReceiver, new IntentFilter("MtcUeFetchPasswordOkNotification"));
        }
        if (null == sMtcUeFetchPasswordDidFailReceiver) {
            sMtcUeFetchPasswordDidFailReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int statusCode = LOGIN_CALLBACK_FAIL_FETCH_PASSWORD;
                    try {
                        String jsonStr = intent.getStringExtra("info");
                        JSONObject jsonObject = (JSONObject) new JSONTokener(jsonStr).nextValue();
                        statusCode = jsonObject.getInt("MtcUeReasonKey");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mtcUeCbFetchFailed(statusCode);
                }
            };
            localBroadcastManager.registerReceiver(sMtcUeFetchPasswordDidFailReceiver, new IntentFilter("MtcUeFetchPasswordDidFailNotification"));
        }
        if (null == sMtcUeRequestClientAuthCodeOkReceiver) {
            sMtcUeRequestClientAuthCodeOkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A payload without a readable MtcUeAuthCodeKey string turns the success
                    // notice into a LOGIN_FAIL_REQUEST_AUTHCODE failure.
                    String authCode = null;
                    try {
                        String jsonStr = intent.getStringExtra("info");
                        JSONObject jsonObject = (JSONObject) new JSONTokener(jsonStr).nextValue();
                        authCode = jsonObject.getString("MtcUeAuthCodeKey");
                    } catch (Exception e) {
                        e.printStackTrace();
                        mtcUeCbRequestAuthCodeFailed(LOGIN_FAIL_REQUEST_AUTHCODE);
                        return;
                    }
                    mtcUeCbRequestAuthCodeOk(authCode);
                }
            };
            localBroadcastManager.registerReceiver(sMtcUeRequestClientAuthCodeOkReceiver, new IntentFilter("MtcUeRequestClientAuthCodeOkNotification"));
        }
        if (null == sMtcUeRequestClientAuthCodeDidFailReceiver) {
            sMtcUeRequestClientAuthCodeDidFailReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int statusCode = LOGIN_CALLBACK_FAIL_REQUEST_AUTHCODE;
                    try {
                        String jsonStr = intent.getStringExtra("info");
                        JSONObject jsonObject = (JSONObject) new JSONTokener(jsonStr).nextValue();
                        statusCode = jsonObject.getInt("MtcUeReasonKey");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mtcUeCbRequestAuthCodeFailed(statusCode);
                }
            };
            localBroadcastManager.registerReceiver(sMtcUeRequestClientAuthCodeDidFailReceiver, new IntentFilter("MtcUeRequestClientAuthCodeDidFailNotification"));
        }
    }

    private static void loginOk() {
        log("loginOk");
        // Any scheduled relogin alarm is cancelled and its backoff reset now that the login has
        // succeeded.
        cancelRelogin();
        // 验证是否匿名账号

        if (userAnonymous()) {
            Tracker.track("main_login", "info", "visitor");
        } else {
            Tracker.track("main_login", "info", "phoneUser");
        }
        // Must come before syncPhoneNotVerified, which returns early unless isLogined is already
        // true.
        setState(STATE_LOGINED, 0);

        syncPhoneNotVerified();
    }

    private static void loginFailed(int statCode) {
        log("loginFailed:" + statCode);
        // Codes 57612 and 57603 are mapped to STATE_LOGOUTED_SERVER; every other code, local ones
        // included, becomes STATE_LOGINFAILED.
        setState(statCode == 57612 || statCode == 57603 ?
                STATE_LOGOUTED_SERVER : STATE_LOGINFAILED, statCode);
    }

    private static void logouted(boolean local, int statCode) {
        // Local logouts return to idle and forget the remembered user. Passive ones keep the user
        // and pick LOGOUTED or LOGOUTED_SERVER with the same two codes as loginFailed.
        if (local) {
            log("logouted active");
            setState(STATE_INIT, 0);
            setLoginedUser(null);
        } else {
            log("logouted passive:" + statCode);
            setState(statCode == 57612 || statCode == 57603 ?
                    STATE_LOGOUTED_SERVER : STATE_LOGOUTED, statCode);
        }
    }

    private static void mtcUeCbRequestAuthCodeOk(String authCode) {
        log("mtcUeCbRequestAuthCodeOk");
        sAuthCode = authCode;
        setState(STATE_REQUESTOK, 0);
    }

    private static void mtcUeCbRequestAuthCodeFailed(int statCode) {
        log("mtcUeCbRequestAuthCodeFailed:" + statCode);
        setState(STATE_REQUESTFAILED, statCode);
    }

    private static void mtcUeCbQueryAccountOk(int reason) {
        log("mtcUeCbQueryAccountOk:" + reason);
        setState(STATE_QUERYOK, reason);
    }

    private static void mtcUeCbQueryAccountFailed(int statCode) {
        log("mtcUeCbQueryAccountFailed:" + statCode);
        setState(STATE_QUERYFAILED, statCode);
    }

    private static void mtcUeCbCreateOk() {
        // A created account resets both auth-code counters; the 65-minute history kept in
        // preferences is untouched.
        sRequestCallRetryCnt = 0;
        sRequestSmsRetryCnt = 0;
        setState(STATE_CREATEOK, 0);
    }

    private static void mtcUeCbCreateFailed(int statCode) {
        setState(STATE_CREATEFAILED, statCode);
    }

    private static void mtcUeCbFetchOk() {
        log("mtcUeCbFetchOk");
        sRequestCallRetryCnt = 0;
        sRequestSmsRetryCnt = 0;
        // A fetched password resets both auth-code counters, the same as a created account.
        setState(STATE_FETCHOK, 0);
    }

    private static void mtcUeCbFetchFailed(int statCode) {
        log("mtcUeCbFetchFailed:" + statCode);
        setState(STATE_FETCHFAILED, statCode);
    }

    public static void setPhoneNotVerified(String phone) {
        // Stored in the profile database first, so a number set while logged out is pushed by the
        // next loginOk.
        MtcProfDb.Mtc_ProfDbSetExtParm(PHONE_NOT_VERIFIED, phone);

        if (isLogined()) {
            syncPhoneNotVerified();
        }
    }

    /**
     * The pending number stays in the profile database until the server confirms it. The one-shot
     * callback clears it only on MtcUeSetPropertyOkNotification and removes itself after any
     * notification, so a failure leaves the number for the next login to send again.
     */
    private static void syncPhoneNotVerified() {
        if (!isLogined()) {
            return;
        }
        String phone = MtcProfDb.Mtc_ProfDbGetExtParm(PHONE_NOT_VERIFIED);
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        MtcUe.Mtc_UeSetProperty(MtcNotify.addCallback(new MtcNotify.Callback() {
            @Override
            public void mtcNotified(String notifyName, int msgId, String info) {
                if ("MtcUeSetPropertyOkNotification".equals(notifyName)) {
                    MtcProfDb.Mtc_ProfDbSetExtParm(PHONE_NOT_VERIFIED, null);
                }
                MtcNotify.removeCallback(msgId, this);
            }
        }), PHONE_NOT_VERIFIED, phone);
    }

    /**
     * Each call schedules one alarm with a doubling delay: 2 s, 4 s and so on up to 128 s, then
     * one last doubling to 256 s, where it stays because 256000 is not below 160000. The receiver
     * is registered once, on an action string suffixed with the application name.
     */
    public static void startRelogin() {
        if (sReloginReceiver == null) {
            sReloginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    log("sReloginReceiver onReceive");
                    // A relogin happens only when no debounced network change is pending and the
                    // state is LOGINFAILED or LOGOUTED. STATE_LOGOUTED_SERVER and every other
                    // state cancel the cycle instead.
                    if (!netChanging() && (getState() == STATE_LOGINFAILED || getState() == STATE_LOGOUTED)) {
                        login(0);
                    } else {
                        cancelRelogin();
                    }
                }
            };
            sReloginAction = "com.juphoon.relogin_action." + sApplicationName;
            sApplicationContext.registerReceiver(sReloginReceiver, new IntentFilter(sReloginAction));
        }
        AlarmManager am = (AlarmManager) sApplicationContext.getSystemService(Context.ALARM_SERVICE);
        if (0 == sReloginTrigger) {
            sReloginTrigger = 2000;
        } else if (sReloginTrigger < 160000) {
            sReloginTrigger *= 2;
        }
        log("sReloginTrigger:" + sReloginTrigger);
        // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and can wake the
        // device. Setting an alarm with an equal PendingIntent replaces the earlier one.
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + sReloginTrigger, reloginOperation(sApplicationContext));
    }

    private static void cancelRelogin() {
        log("cancelRelogin:" + sReloginTrigger);
        // A zero trigger means nothing is scheduled, so cancelling is skipped. Resetting it to 0
        // makes the next startRelogin start again at 2 s.
        if (sReloginTrigger > 0) {
            AlarmManager am = (AlarmManager) sApplicationContext.getSystemService(Context.ALARM_SERVICE);
            am.cancel(reloginOperation(sApplicationContext));
            sReloginTrigger = 0;
        }
    }

    private static PendingIntent reloginOperation(Context context) {
        Intent i = new Intent(sReloginAction);
        // The same action, request code 0 and FLAG_UPDATE_CURRENT produce a PendingIntent equal to
        // the scheduled one, which is what lets cancelRelogin match it.
        return PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static int getNet() {
        return sNet;
    }

    public static boolean checkNet() {
        ConnectivityManager cm = (ConnectivityManager) sApplicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No network, or one that is not connected, is stored as -2; otherwise the type is shifted
        // left 8 bits, as in the connectivity receiver.
        int netType = activeNetwork == null || !activeNetwork.isConnected() ? -2 : (activeNetwork.getType() << 8);
        // Only updates sNet and reports connectivity: unlike netChanged, it neither notifies
        // callbacks nor tells the native client. When the network drops, the data-link flag keeps
        // its last value.
        if (sNet != netType) {
            sNet = netType;
            if (netType != -2) {
                MtcSts.Mtc_StsSetDataLink(netIsCellular());
                TrafficModeManager.loadTrafficMode(sApplicationContext);
            }
        }
        return netType != -2;
    }

    public static boolean netIsCellular() {
        // Excludes -1 (never checked) and -2 (no network); only type 0 shifted left 8 bits falls
        // in 0..255.
        return sNet >= 0 && sNet < 256;
    }

    public static boolean isUnderWifi() {
        // Refreshes sNet first, so the answer reflects the current network rather than the last
        // broadcast; 256 is TYPE_WIFI (1) shifted left 8 bits.
        checkNet();

        return sNet == 256;
    }

    private static boolean netChanging() {
        // A queued MESSAGE_NET_CHANGED means a change is still inside its 3-second debounce
        // window.
        return sHandler.hasMessages(MESSAGE_NET_CHANGED);
    }

    private static void netChanged() {
        int previousNet = getNet();
        checkNet();
        log("netChanged previousNet:" + previousNet + " sNet:" + sNet + " state:" + getState());
        // The change is absorbed only when the device is connected, the type is unchanged and the
        // client is logged in. For example, wifi dropping and returning to wifi while logged in
        // stays silent, because the receiver never updated sNet. The same sequence while in
        // LOGINFAILED still reaches the native client and the callbacks.
        if (!(sNet != -2 && sNet == previousNet && getState() == STATE_LOGINED)) {
            cancelRelogin();
            MtcCli.Mtc_CliNetworkChanged(sNet);
            notifyNetChanged(getNet(), previousNet);
        }
    }

    private static void notifyNetChanged(int net, int previousNet) {
        for (Callback callback : sCallbacks) {
            // Both values are in the shifted form, such as 256 and 0 when moving from mobile to
            // wifi.
            callback.mtcDelegateNetChanged(net, previousNet);
        }
    }
    /**
     * 获取短信验证码剩余的请求次数
     */
    public static boolean allowRequest() {
        // Counts only requests made in the last 65 minutes. With MAX_REQUEST_RETRY_COUNT at 5, a
        // sixth request inside that window is refused until the oldest entry ages out.
        List<Long> list = refreshRequestCount();
        int count = list.size();
        return count < MAX_REQUEST_RETRY_COUNT;
    }

    /**
     * 获取过期时间
     * @return 时间
     */
    public static int waitMinutes() {
        int min = 1;
        List<Long> list = refreshRequestCount();
        if (list.size() > 0) {
            Long time = list.get(0);
            // Minutes until the oldest kept request leaves the 65-minute window, rounded down and
            // never below 1. For example, an oldest entry 10 min 30 s old gives (3,900,000 −
            // 630,000) / 1000 / 60 = 54. An empty history returns 1.
            min = Math.max((int)((LOCK_INTERVAL - (Long.valueOf(System.currentTimeMillis()) - time)) / 1000 / 60), 1);
        }
        return min;
    }

    /**
     * 每次登录完成后重置请求验证码的次数
     */
    public static void resetRetryCount() {
        // Resets only the counters sent with the next request; the stored history that limits
        // allowRequest is separate and unaffected.
        sRequestSmsRetryCnt = 0;
        sRequestCallRetryCnt = 0;
    }
    /**
     * 请求验证码成功后添加请求的次数
     */
    public static void addRequestCount() {
        // Rewrites the pruned history plus the current time, so expired entries disappear on each
        // write. The stored format is millisecond times, each followed by ";", as in "t1;t2;".
        List<Long> list = refreshRequestCount();
        list.add(System.currentTimeMillis());
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(sApplicationContext);
        StringBuilder stringBuilder = new StringBuilder();
        for (Long req : list) {
            stringBuilder.append(req).append(";");
        }
        sharedPreferences.edit().putString(KEY_REQUEST, stringBuilder.toString()).apply();
    }
    /**
     * 每次请求验证码后刷新一下
     * @return list
     */
    private static List<Long> refreshRequestCount() { /* 只保留65分钟内的请求时间 */
        // A missing key yields "", whose only split entry is empty and skipped, giving an empty
        // list. Future timestamps, for example after the clock moves back, are dropped as well.
        // The ascending sort puts the oldest entry at index 0, which waitMinutes relies on.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(sApplicationContext);
        String historyStr = sharedPreferences.getString(KEY_REQUEST, "");
        String[] entries = historyStr.split(";");
        List<Long> result = new ArrayList<Long>();
        Long now = System.currentTimeMillis();
        for (String subEntry : entries) {
            if (TextUtils.isEmpty(subEntry)) continue;
            Long t = Long.valueOf(subEntry);
            if (t <= now && now - t <= LOCK_INTERVAL) {
                result.add(t);
            }
        }
        Collections.sort(result);
        return  result;
    }

    public static String getDataDir() {
        // Returns null when storage is unavailable; otherwise the data directory plus the
        // application name, the same base that init uses.
        String dataDir = MtcUtils.getDataDir(sApplicationContext);
        if (dataDir == null) {
            return null;
        }
        return dataDir + File.separatorChar + sApplicationName;
    }

    private static String sLogDir;

    public static String getLogDir() {
        // Computed once and cached. When there is no data directory, the base falls back to the
        // app's internal files directory plus the application name; "<name>/log" is then appended
        // under whichever base was chosen.
        if (null == sLogDir) {
            String dataDir = MtcUtils.getDataDir(sApplicationContext);
            if (dataDir == null) {
                dataDir = sApplicationContext.getFilesDir().getAbsolutePath() + File.separatorChar + sApplicationName;

            }
            sLogDir = dataDir.concat(File.separator).concat(sApplicationName).concat("/log");
            File logFile = new File(sLogDir);
            logFile.mkdirs();
            File nomediaFile = new File(logFile, ".nomedia");
            try {
                nomediaFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sLogDir;
    }

    private static String getProfilesDir() {
        // Matches the profiles directory that init passes to Mtc_CliInit.
        return MtcDelegate.getDataDir().concat("/profiles");
    }

    public static String getCurUserProfileDir() {
        // The per-user profile path is the profiles directory plus the native current user's name.
        return MtcDelegate.getProfilesDir().concat("/" + MtcProf.Mtc_ProfGetCurUser());
    }

    public static String getCrashDir() {
        return MtcDelegate.getLogDir().concat("/crash");
    }

    public static String getScreenshotDir() {
        return MtcDelegate.getLogDir().concat("/screenshot");
    }

    private static String sApplicationLabel;

    public static String getApplicationLabel() {
        return sApplicationLabel;
    }

    public static String getDeviceId() {
        // The id is produced once by the native layer and then reused from preferences across
        // launches, so it stays the same until the app's preferences are cleared.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(sApplicationContext);
        String deviceId = sharedPreferences.getString(DEVICE_ID, null);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = MtcCli.Mtc_CliGetDevIdX();
            sharedPreferences.edit().putString(DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    /**
     * 查询账号失败时调用，重试5次，防止因网络问题导致出错
     * @return 状态码
     */
    public static int retryQueryAccount() {
        // Allows MAX_REQUEST_RETRY_COUNT (5) retries: the counter goes from 1 to 5 across calls,
        // and the sixth call resets it to 0 and returns ZFAILED without querying. Each retry uses
        // the id type and id stored in the native user database.
        int rst = MtcConstants.ZFAILED;

        int retryCount = sRetryQueryAccountCount;
        if (retryCount < MAX_REQUEST_RETRY_COUNT) {
            retryCount++;
            // queryAccount resets the counter, so it is restored afterwards
            queryAccount(MtcUeDb.Mtc_UeDbGetIdType(), MtcUeDb.Mtc_UeDbGetId());
            sRetryQueryAccountCount = retryCount;
            rst = MtcConstants.ZOK;
        } else {
            sRetryQueryAccountCount = 0;
        }
        return rst;
    }

    /**
     * 打印调试信息的接口
     * @param msg 信息
     */
    private static void log(String msg) {
        MtcLog.log("MtcDelegate", msg);
    }

    private static String getIP() {
        // The login call always receives the unspecified address 0.0.0.0.
        return "0.0.0.0";
    }

    /**
     * Preference keys. The value of LOGINED_USER matches the provisioning extension name that init
     * migrates from.
     */
    private static final String LOGINED_USER = "auto_login";
    private static final String LOGIN_NUMBER = "auto_login_number";
    private static final String ANONYMOUS_USER = "anonymous_user";
    private static final String DEVICE_ID = "device_id";
    private static final String PHONE_NOT_VERIFIED = "phone_not_verified";
    private static final String KEY_REQUEST = "key_request";
    /**
     * 65 minutes in milliseconds (3,900,000), the window for the auth-code request history.
     */
    private static final long LOCK_INTERVAL = 65 * 60 * 1000;
    /**
     * Message id for the debounced network check; netChanging tests for it.
     */
    private static final int MESSAGE_NET_CHANGED = 8;

    // 网络类型 << 8，-2: 无网络
    private static int sNet = -1;
    // 忽略注册后的第一次网络广播
    private static boolean sNetInit;
    /**
     * Local codes, -1 to -8, for requests refused synchronously; getErrorReason pairs them with
     * the native last-error text.
     */
    public static final int LOGIN_FAIL_LOGIN = -1;
    public static final int LOGIN_FAIL_QUERY_ACCOUNT = -2;
    public static final int LOGIN_FAIL_CREATE_WITH_AUTHCODE = -3;
    public static final int LOGIN_FAIL_CREATE = -4;
    public static final int LOGIN_FAIL_REQUEST_AUTHCODE = -5;
    public static final int LOGIN_FAIL_FETCH_PASSWORD = -6;
    public static final int LOGIN_FAIL_NET_UNAVAILABLE = -7;
    public static final int LOGIN_FAIL_CLI_START = -8;
    // callback error
    public static final int LOGIN_CALLBACK_FAIL_LOGIN = - 1001;
    /**
     * Defaults used when a broadcast's status cannot be read. At -1001 and below, getErrorReason
     * returns only the number.
     */
    public static final int LOGIN_CALLBACK_FAIL_QUERY_ACCOUNT = - 1002;
    public static final int LOGIN_CALLBACK_FAIL_CREATE = - 1003;
    public static final int LOGIN_CALLBACK_FAIL_REQUEST_AUTHCODE = - 1004;
    public static final int LOGIN_CALLBACK_FAIL_FETCH_PASSWORD = - 1005;
    public static final int LOGIN_CALLBACK_FAIL_QUERY_ACCOUNT_OK_NO_REASON = - 1006;
    public static final int LOGIN_CALLBACK_FAIL_QUERY_ACCOUNT_OK_WRONG_REASON = - 1007;

    private static BroadcastReceiver sReloginReceiver;
    private static String sReloginAction;
    // 重新登录
    private static long sReloginTrigger = 0;

    /**
     * Created during class initialization with the no-argument Handler constructor, so it is bound
     * to the looper of the thread that first initializes this class. All posted runnables and the
     * debounce message run there.
     */
    public static Handler sHandler = new MyHandler();
    private static final int MAX_REQUEST_RETRY_COUNT = 5;
    /**
     * Public counters sent as the request count with each auth-code request; reset by a create or
     * fetch success and by resetRetryCount.
     */
    public static int sRequestSmsRetryCnt = 0;
    public static int sRequestCallRetryCnt = 0;
    private static final int DEFAULT_RETRY_COUNT = 5;
    /**
     * Retries already made by retryQueryAccount; queryAccount sets it back to 0.
     */
    private static int sRetryQueryAccountCount = 0;

    private static String sAuthCode = null;
    /**
     * Registered once from init with the application context, and not unregistered anywhere in
     * this class.
     */
    private static BroadcastReceiver sConnectivityChangeReceiver;

    private static BroadcastReceiver sMtcCliServerLoginOkReceiver;
    private static BroadcastReceiver sMtcCliServerLoginDidFailReceiver;
    private static BroadcastReceiver sMtcCliServerDidLogoutReceiver;
    private static BroadcastReceiver sMtcCliServerLogoutedReceiver; // 非主动掉线 receiver
    private static BroadcastReceiver sMtcUeRequestAuthCodeOkReceiver;
    private static BroadcastReceiver sMtcUeRequestAuthCodeDidFailReceiver;
    private static BroadcastReceiver sMtcUeQueryAccountOkReceiver;
    private static BroadcastReceiver sMtcUeQueryAccountDidFailReceiver;
    private static BroadcastReceiver sMtcUeCreateOkReceiver;
    private static BroadcastReceiver sMtcUeCreateDidFailReceiver;
    private static BroadcastReceiver sMtcUeFetchPasswordOkReceiver;
    private static BroadcastReceiver sMtcUeFetchPasswordDidFailReceiver;
    private static BroadcastReceiver sMtcUeRequestClientAuthCodeOkReceiver;
    private static BroadcastReceiver sMtcUeRequestClientAuthCodeDidFailReceiver;
}
