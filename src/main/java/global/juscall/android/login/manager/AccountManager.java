/*
 * Turns the SDK's callback-driven account calls into RxJava Observables: account query, sign-up,
 * login, SMS code request, client code check with binding, and visitor number creation. Most
 * operations register an MtcNotify callback, pass its cookie to the SDK call, and let the matching
 * Ok or DidFail notification emit a result or an AccountException whose message comes from
 * loginFailed, signUpFailed or requestFailed. When the SDK rejects a call outright, the callback
 * is removed and the error delivered, mostly through a post to MtcDelegate.sHandler. Login instead
 * listens to MtcDelegate state changes through one static AccountCallback. Successful account
 * flows report through LoginModel states 11, 12 and 13.
 */
package global.juscall.android.login.manager;

import android.content.Context;
import android.text.TextUtils;

import com.cyvabex.analytics.Tracker;
import com.cyvabex.app.JApplication;
import com.cyvabex.app.MomentCatcherManager;
import com.cyvabex.cloud.lemon.Mtc;
import com.cyvabex.cloud.lemon.MtcPayment;
import com.cyvabex.cloud.lemon.MtcProf;
import com.cyvabex.cloud.lemon.MtcUe;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.cloud.lemon.MtcUtil;
import com.cyvabex.core.R;
import com.cyvabex.login.BaseLaunchActivity;
import com.cyvabex.model.StatisticsHelper;
import com.cyvabex.sdk.MtcDelegate;
import com.cyvabex.sdk.MtcDiag;
import com.cyvabex.sdk.MtcLog;
import com.cyvabex.sdk.MtcNotify;

import global.juscall.android.bean.LoginModel;
import global.juscall.android.util.MtcExtUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {

    /**
     * Only one login listener exists at a time: registerCallback replaces it, and
     * unregisterCallback clears it on dispose or when a state of 15 or more arrives, so a newer
     * login takes state changes away from an older login's emitter.
     */
    private static AccountCallback callback;

    private static final int STATE_QUERY = 1;
    private static final int STATE_LOGIN = 2;
    private static final int STATE_SIGN_UP = 3;

    /**
     * Unregistering first keeps the callback built here as the only AccountCallback this class has
     * registered with MtcDelegate.
     */
    private static void registerCallback(Context context, ObservableEmitter<LoginModel> model, LoginModel loginModel) {
        unregisterCallback();
        callback = new AccountCallback(context, model, loginModel);
        MtcDelegate.registerCallback(callback);
    }

    private static void unregisterCallback() {
        // The null check lets dispose, the state check in AccountCallback and registerCallback all
        // call this; once the field is null, further calls do nothing.
        if (callback != null) {
            MtcDelegate.unregisterCallback(callback);
            callback = null;
        }
    }

    /**
     * 获取已存在的号码
     *
     * @return 已存在的号码
     */
    public static Observable<String> getLoginNumber() {
        return Observable.create(model -> {
            String loginNumber = MtcDelegate.getLoginNumber();
            // An empty or null stored number falls through to mtcPaymentGetNewNumber, which emits
            // the number the server returns and saves it with MtcDelegate.setLoginNumber.
            if (TextUtils.isEmpty(loginNumber)) {
                mtcPaymentGetNewNumber(model);
            } else {
                log("getLoginNumber: " + loginNumber);
                model.onNext(loginNumber);
                model.onComplete();
            }
        });
    }

    /**
     * 查询账号
     */
    public static Observable<LoginModel> queryAccount(Context context, LoginModel loginModel) {
        return observableAccount(context, loginModel, STATE_QUERY);
    }

    /**
     * 登录账号
     */
    public static Observable<LoginModel> loginAccount(Context context, LoginModel loginModel) {
        return observableAccount(context, loginModel, STATE_LOGIN);
    }

    /**
     * 创建账号
     */
    public static Observable<LoginModel> signUpAccount(Context context, LoginModel loginModel) {
        return observableAccount(context, loginModel, STATE_SIGN_UP);
    }

    /**
     * All three public account calls share this body: the network check runs on each subscription,
     * and only then does state pick a per-request notification for sign-up and query, or the
     * shared AccountCallback for login. Nothing runs until subscription, because Observable.create
     * defers the lambda.
     */
    private static Observable<LoginModel> observableAccount(Context context, LoginModel loginModel, int state) {
        log("observableQueryAccount:" + loginModel + " state:" + state);
        return Observable.<LoginModel>create(model -> {
            if (!MtcDelegate.checkNet()) {
                // Reason 0 reaches loginFailed only to be tracked; with no network it returns the
                // check-network text at once. RxJava ignores the onComplete that follows onError,
                // as the emitter is already terminated.
                String msg = loginFailed(context, 0);
                model.onError(new AccountException(AccountException.REASON_NO_NETWORK, msg));
                model.onComplete();
            } else {
                if (state == STATE_SIGN_UP) {
                    mtcUeCreate(context, loginModel, model);
                } else if (state == STATE_QUERY) {
                    mtcQueryAccount(context, loginModel, model);
                } else {
                    // The callback is put in place before login starts so that a state change
                    // raised by it reaches this emitter; the result arrives in
                    // AccountCallback.mtcDelegateStateChanged, not here.
                    registerCallback(context, model, loginModel);
                    MtcDelegate.login(1);
                }
            }
        }).doOnDispose(() -> unregisterCallback());
    }

    /**
     * 查询账号
     */
    private static void mtcQueryAccount(Context context, LoginModel loginModel, ObservableEmitter<LoginModel> model) {
        // The callback removes itself as soon as any notification with its cookie arrives, so it
        // handles at most one notification.
        MtcNotify.Callback mtcNotify = new MtcNotify.Callback() {
            @Override
            public void mtcNotified(String name, int cookie, String info) {
                MtcNotify.removeCallback(cookie, this);
                log("mtcQueryAccount mtcNotified name:" + name + " info:" + info);
                if ("MtcUeQueryAccountOkNotification".equals(name)) {
                    int mtcUeReasonKey = -1;
                    try {
                        JSONObject json = new JSONObject(info);
                        // optInt yields 0 when the key is absent, so info {"MtcUeReasonKey":1}
                        // gives state 11, while both {"MtcUeReasonKey":0} and {} give state 13; in
                        // those cases the model is emitted once and the stream completes.
                        mtcUeReasonKey = json.optInt("MtcUeReasonKey");
                        // 0: 不存在，1：存在
                        if (mtcUeReasonKey == 1) {
                            loginModel.setState(11);
                            model.onNext(loginModel);
                            model.onComplete();
                        } else if (mtcUeReasonKey == 0) {
                            loginModel.setState(13);
                            model.onNext(loginModel);
                            model.onComplete();
                        }
                    } catch (JSONException j) {
                        j.printStackTrace();
                        // Unparsable info is reported as reason -1002, which makes loginFailed
                        // send diagnostic feedback when online; the isDisposed check skips
                        // emitting to a subscriber that has already left.
                        String msg = loginFailed(context, -1002);
                        if (!model.isDisposed()) {
                            model.onError(new AccountException(AccountException.REASON_QUERY_ACCOUNT, msg));
                            model.onComplete();
                        }
                    }
                } else if ("MtcUeQueryAccountDidFailNotification".equals(name)) {
                    // -1002 stays as the reason if info cannot be parsed or holds neither key, and
                    // MtcUeReasonKey wins when both are present. For example
                    // {"MtcCliStatusCodeKey":57603} passes 57603, and loginFailed then returns the
                    // id-or-password error text when online.
                    int mtcUeReasonKey = -1002;
                    try {
                        JSONObject json = new JSONObject(info);
                        if (json.has("MtcUeReasonKey")) {
                            mtcUeReasonKey = json.optInt("MtcUeReasonKey");
                        } else if (json.has("MtcCliStatusCodeKey")) {
                            mtcUeReasonKey = json.optInt("MtcCliStatusCodeKey");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String msg = loginFailed(context, mtcUeReasonKey);
                    model.onError(new AccountException(AccountException.REASON_QUERY_ACCOUNT_METHODS_ERROR, msg));
                    model.onComplete();
                }
            }
        };
        int cookie = MtcNotify.addCallback(mtcNotify);
        // The cookie from addCallback is what ties the later notification back to this callback,
        // so the callback is added before the query is sent.
        int result = MtcUe.Mtc_UeQueryAccount(cookie, loginModel.getType(), loginModel.getAccount());
        // 还原回调
        if (result != MtcExtUtils.MtcConstants_ZOK()) {
            log("mtcQueryAccount name:" + result);
            MtcDelegate.sHandler.post(() -> {
                MtcNotify.removeCallback(cookie, mtcNotify);
                String msg = loginFailed(context, -2);
                if (!model.isDisposed()) {
                    model.onError(new AccountException(AccountException.REASON_QUERY_ACCOUNT_METHODS_ERROR, msg));
                    model.onComplete();
                }
            });
        }
    }

    /**
     * 注册账号
     */
    private static void mtcUeCreate(Context context, LoginModel loginModel, ObservableEmitter<LoginModel> model) {
        MtcNotify.Callback mtcNotify = new MtcNotify.Callback() {
            @Override
            public void mtcNotified(String name, int cookie, String info) {
                MtcNotify.removeCallback(cookie, this);
                log("mtcUeCreate mtcNotified name:" + name + " info:" + info);
                if ("MtcUeCreateOkNotification".equals(name)) {
                    // 创建成功了，需要主动调一次登录
                    log("mtcUeCreate MtcUeCreateOkNotification " +
                            "Mtc_UeDbGetUserName:" + MtcUeDb.Mtc_UeDbGetIdType() +
                            " MtcProfCurUser:" + MtcProf.Mtc_ProfGetCurUser() +
                            " MtcUeDbName:" + MtcUeDb.Mtc_UeDbGetUserName()
                    );
                    // signUp saves the profile and starts a login, but state 12 is emitted right
                    // away without waiting for that login's outcome.
                    signUp(context);
                    loginModel.setState(12);
                    model.onNext(loginModel);
                    model.onComplete();
                } else if ("MtcUeCreateDidFailNotification".equals(name)) {
                    try {
                        JSONObject json = new JSONObject(info);
                        // A missing MtcUeReasonKey becomes 0, so when online the message ends in
                        // "(code:0)".
                        int reason = json.optInt("MtcUeReasonKey");
                        model.onError(new AccountException(AccountException.REASON_SING_UP_ERROR, signUpFailed(context, reason)));
                        model.onComplete();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (!model.isDisposed()) {
                            // -1003 marks create-failure info that could not be parsed as JSON.
                            model.onError(new AccountException(AccountException.REASON_SING_UP_ERROR, signUpFailed(context, -1003)));
                            model.onComplete();
                        }
                    }
                }
            }
        };
        int cookie = MtcNotify.addCallback(mtcNotify);
        int result = MtcUe.Mtc_UeCreate(cookie, loginModel.getAccount(), loginModel.getPassword());
        // 还原回调
        if (result != MtcExtUtils.MtcConstants_ZOK()) {
            log("mtcUeCreate failed:" + result);
            MtcDelegate.sHandler.post(() -> {
                MtcNotify.removeCallback(cookie, mtcNotify);
                if (!model.isDisposed()) {
                    model.onError(new AccountException(AccountException.REASON_SING_UP_ERROR, signUpFailed(context, -4)));
                    model.onComplete();
                }
            });
        }
    }

    /**
     * 前置处理
     */
    public static Observable<LoginModel> doBeforeAccount(LoginModel loginModel) {
        return Observable.create(model -> {
            // cliOpen returning null ends the chain with REASON_CLI_OPEN and a null message, and
            // the return keeps cliStart from running after that error; on success the same
            // LoginModel is passed on unchanged.
            Object user = BaseLaunchActivity.cliOpen(loginModel.getType(), loginModel.getAccount());
            if (user == null) {
                log("doBeforeAccount error user is empty");
                model.onError(new AccountException(AccountException.REASON_CLI_OPEN));
                model.onComplete();
                return;
            }
            MtcDelegate.cliStart();
            log("doBeforeAccount success");
            model.onNext(loginModel);
            model.onComplete();
        });
    }

    private static void loginOk(Context context) {
        // Runs on STATE_LOGINED: saves provisioning, sends the one-time user_activate event,
        // records the profile's current user as the logged-in user and tells the application the
        // login succeeded.
        MtcProf.Mtc_ProfSaveProvision();
        StatisticsHelper.onOnceEvent(context, "user_activate");
        MtcDelegate.setLoginedUser(MtcProf.Mtc_ProfGetCurUser());
        JApplication.sContext.loginOk();
    }

    /**
     * 注册账号成功，二次调用登录
     */
    private static void signUp(Context context) {
        // Unlike loginOk it also records a manual login and the anonymous flag, and it starts a
        // login with MtcDelegate.login(1) instead of notifying the application.
        MtcProf.Mtc_ProfSaveProvision();
        MomentCatcherManager.recordManualLogin(1);
        StatisticsHelper.onOnceEvent(context, "user_activate");
        MtcDelegate.setLoginedUser(MtcProf.Mtc_ProfGetCurUser());
        MtcDelegate.setUserAnonymous(MtcDelegate.userAnonymous());
        MtcDelegate.login(1);
    }

    /**
     * 登录失败后，回调失败原因，屏蔽无网络的启动回调
     */
    private static String loginFailed(Context context, int reason) {
        // Tracking runs before the network check, so every failure is reported even offline; 57603
        // is tracked as a wrong password and any other reason as a failure carrying its code.
        if (reason == 57603) {
            Tracker.track("main_signuploginresult", "action", "main_login", "type", "cyvabexId", "result", "wrongPassword");
        } else {
            Tracker.track("main_signuploginresult", "action", "main_login", "type", "cyvabexId", "result", "Fail", "error", String.valueOf(reason));
        }
        String tip = context.getString(R.string.Please_check_the_network_and_try_again);
        // With no network the check-network text is returned for any reason, so the mapped texts
        // below apply only while online.
        if (!MtcDelegate.checkNet()) {
            return tip;
        }
        switch (reason) {
            // 这些原因上报诊断信息，其余按登录状态处理
            case -1002:
            case 57606:
            case 57611:
                String log = MtcUtil.Mtc_GetLastError() + MtcDelegate.getState();
                // Example, online and logged out with reason 57606: feedback "login_fail:57606"
                // followed by the last error and state is sent, and the result is the service text
                // plus " (code:57606)".
                MtcDiag.feedback(0, "login_fail:" + reason + log);
                break;
            case 57603:
                return context.getString(R.string.Cyvabex_id_or_password_error_description);
            case 2:
                return context.getString(R.string.Incorrect_verification_code);
            case 3:
            case 4:
                return context.getString(R.string.Verification_code_expired_description);
            default:
                break;
        }

        // 判断逻辑
        if (!MtcDelegate.isLogined()) {
            tip = context.getString(R.string.Service_temporarily_unavailable) + " (code:" + reason + ")";
        }

        return tip;
    }

    /**
     * 注册失败后，回调失败原因，屏蔽无网络的启动回调
     */
    private static String signUpFailed(Context context, int reason) {
        // Offline, the tracked error joins -7, the delegate state and the reason with semicolons
        // and the network text is returned; online, the SDK's last error is tracked and the
        // service text carries the code, so reason -4 gives the service text plus " (code:-4)".
        if (!MtcDelegate.checkNet()) {
            Tracker.track("main_signuploginresult", "action", "signup", "type", "cyvabexId", "result", "Fail", "error", "-7" + ";" + MtcDelegate.getState() + ";" + reason);
            return context.getString(R.string.Please_check_the_network_and_try_again);
        }
        Tracker.track("main_signuploginresult", "action", "signup", "type", "cyvabexId", "result", "Fail", "error", MtcUtil.Mtc_GetLastError());
        return context.getString(R.string.Service_temporarily_unavailable) + " (code:" + reason + ")";
    }

    /**
     * 发送验证码
     */
    public static Observable<String> mtcUeRequestAuthCode(Context context, final String account) {
        return Observable.create(model -> {
            if (!MtcDelegate.checkNet()) {
                String msg = requestFailed(context, 0);
                model.onError(new AccountException(AccountException.REASON_NO_NETWORK, msg));
                model.onComplete();
            } else {
                // Post-increment: the request carries the count from before this call, so the
                // first request sends 0 and leaves the static counter at 1; the counter grows even
                // when the SDK then rejects the request.
                int retryCnt = MtcDelegate.sRequestSmsRetryCnt++;
                String pfLabel = MtcDelegate.getApplicationLabel();
                // The literal "%s" is passed as the first format argument, so that spot in the
                // text comes out as %s again, while the app label fills the second.
                String msg = context.getString(R.string.Verification_code_received_description_format,
                        "%s", pfLabel);
                MtcNotify.Callback notify = new MtcNotify.Callback() {
                    @Override
                    public void mtcNotified(String name, int cookie, String info) {
                        log("mtcUeRequestAuthCode name:" + name + "cookie" + cookie + "info" + info);
                        if ("MtcUeRequestAuthCodeOkNotification".equals(name)) {
                            model.onNext(account);
                            model.onComplete();
                        } else if ("MtcUeRequestAuthCodeDidFailNotification".equals(name)) {
                            try {
                                JSONObject json = new JSONObject(info);
                                int reason = json.optInt("MtcUeReasonKey");
                                String reasonMsg = requestFailed(context, reason);
                                // 服务不可用和网络异常要区分不同的UI
                                if (TextUtils.equals(context.getString(R.string.Service_unavailable), reasonMsg)) {
                                    model.onError(new AccountException(AccountException.STATE_SERVICE_UNAVAILABLE, reasonMsg));
                                } else {
                                    model.onError(new AccountException(AccountException.STATE_ERROR, reasonMsg));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (!model.isDisposed()) {
                                    model.onError(new AccountException(AccountException.STATE_ERROR, requestFailed(context, -1004)));
                                }
                            }
                            model.onComplete();
                        }
                        // Removal comes after handling, and any notification on this cookie
                        // removes the callback, whether Ok, DidFail or another name.
                        MtcNotify.removeCallback(cookie, this);
                    }
                };
                final int cookie = MtcNotify.addCallback(notify);
                int result = MtcUe.Mtc_UeRequestAuthCode(0, cookie, 1, account, 2000, retryCnt, "sms", msg);
                // On rejection only onError is posted, and addRequestCount in the else branch
                // counts only requests the SDK accepted.
                if (result != MtcExtUtils.MtcConstants_ZOK()) {
                    MtcDelegate.sHandler.post(() -> {
                        MtcNotify.removeCallback(cookie, notify);
                        if (!model.isDisposed()) {
                            model.onError(new AccountException(AccountException.STATE_ERROR, requestFailed(context, -5)));
                        }
                    });
                } else {
                    MtcDelegate.addRequestCount();
                }
            }
        });
    }

    /**
     * 发送验证码失败
     */
    private static String requestFailed(Context context, int reason) {
        // Same shape as loginFailed but without analytics tracking; it adds reason 5 for the
        // service-unavailable text and maps 57603 to the password error text. Reason 6, used by
        // the binding step, is unmapped and ends at the login check.
        String msg = context.getString(R.string.Please_check_the_network_and_try_again);
        if (!MtcDelegate.checkNet()) {
            return msg;
        }
        switch (reason) {
            case -1002:
            case 57606:
            case 57611:
                String log = MtcUtil.Mtc_GetLastError() + MtcDelegate.getState();
                MtcDiag.feedback(0, "login_fail:" + reason + log + "login_fail");
                break;
            case 57603:
                return context.getString(R.string.Password_error_description);
            case 2:
                return context.getString(R.string.Incorrect_verification_code);
            case 3:
            case 4:
                return context.getString(R.string.Verification_code_expired_description);
            case 5:
                return context.getString(R.string.Service_unavailable);
            default:
                break;
        }
        // 判断逻辑
        if (!MtcDelegate.isLogined()) {
            msg = context.getString(R.string.Service_temporarily_unavailable) + " (code:" + reason + ")";
        }
        return msg;
    }

    /**
     * 校验验证码接口
     */
    public static Observable<String> mtcUeRequestClientAuthCode(Context context, final String account) {
        // Success here means the code was checked and the account bound: the Ok notification hands
        // the returned auth code to mtcUeBindRelationship, which emits the account. Unlike
        // mtcUeRequestAuthCode there is no network check before the request.
        return Observable.create(model -> {
            MtcNotify.Callback notify = new MtcNotify.Callback() {
                @Override
                public void mtcNotified(String name, int cookie, String info) {
                    log("mtcUeRequestClientAuthCode name:" + name + "cookie" + cookie + "info" + info);
                    if ("MtcUeRequestClientAuthCodeOkNotification".equals(name)) {
                        String authCode = null;
                        try {
                            JSONObject json = new JSONObject(info);
                            // optString gives an empty string, not null, for a missing key, so
                            // only a parse failure leaves authCode null and makes the binding step
                            // fail with reason 6.
                            authCode = json.optString("MtcUeAuthCodeKey");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mtcUeBindRelationship(context, authCode, account, model);
                    } else if ("MtcUeRequestClientAuthCodeDidFailNotification".equals(name)) {
                        try {
                            JSONObject json = new JSONObject(info);
                            int reason = json.optInt("MtcUeReasonKey");
                            String reasonMsg = requestFailed(context, reason);
                            // 服务不可用和网络异常要区分不同的UI
                            if (TextUtils.equals(context.getString(R.string.Service_unavailable), reasonMsg)) {
                                model.onError(new AccountException(AccountException.STATE_SERVICE_UNAVAILABLE, reasonMsg));
                            } else {
                                model.onError(new AccountException(AccountException.STATE_ERROR, reasonMsg));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (!model.isDisposed()) {
                                model.onError(new AccountException(AccountException.STATE_ERROR, requestFailed(context, -1004)));
                            }
                        }
                        model.onComplete();
                    }
                    MtcNotify.removeCallback(cookie, this);
                }
            };
            final int cookie = MtcNotify.addCallback(notify);
            // A rejected request posts the callback removal and an error with reason -5, as in
            // mtcUeRequestAuthCode.
            int result = MtcUe.Mtc_UeRequestClientAuthCode(3, cookie, 1, account, 2000);
            if (result != MtcExtUtils.MtcConstants_ZOK()) {
                MtcDelegate.sHandler.post(() -> {
                    MtcNotify.removeCallback(cookie, notify);
                    if (!model.isDisposed()) {
                        model.onError(new AccountException(AccountException.STATE_ERROR, requestFailed(context, -5)));
                    }
                });
            }
        });
    }

    /**
     * 如果校验成功，做转phone和bind的关联
     */
    private static void mtcUeBindRelationship(Context context, String code, String account, ObservableEmitter<String> model) {
        // A null code fails at once with reason 6, which requestFailed does not map: offline or
        // logged in it gives the check-network text, otherwise the service text with " (code:6)".
        if (code == null) {
            model.onError(new AccountException(AccountException.STATE_ERROR, requestFailed(context, 6)));
            model.onComplete();
            return;
        }
        MtcNotify.Callback notify = new MtcNotify.Callback() {
            @Override
            public void mtcNotified(String name, int cookie, String info) {
                log("mtcUeBindRelationship name:" + name + "cookie" + cookie + "info" + info);
                if ("MtcUeBindRelationshipOkNotification".equals(name)) {
                    // The id type is set and provisioning saved before the account is emitted, so
                    // both calls have run by the time subscribers hear of success.
                    MtcUeDb.Mtc_UeDbSetIdType(1);
                    MtcProf.Mtc_ProfSaveProvision();
                    model.onNext(account);
                    model.onComplete();
                } else if ("MtcUeBindRelationshipDidFailNotification".equals(name)) {
                    model.onError(new AccountException(AccountException.STATE_ERROR, requestFailed(context, 6)));
                    model.onComplete();
                }
                MtcNotify.removeCallback(cookie, this);
            }
        };
        final int cookie = MtcNotify.addCallback(notify);
        int result = MtcUe.Mtc_UeBindRelationship(cookie, code, 1, account);
        if (result != MtcExtUtils.MtcConstants_ZOK()) {
            MtcDelegate.sHandler.post(() -> {
                MtcNotify.removeCallback(cookie, notify);
                if (!model.isDisposed()) {
                    model.onError(new AccountException(AccountException.STATE_ERROR, requestFailed(context, 6)));
                    model.onComplete();
                }
            });
        }
    }

    private static void mtcPaymentGetNewNumber(ObservableEmitter<String> model) {
        // The same name serves as the payment action and as the prefix for log lines and tracking
        // events.
        String name = "juscallCreateVisitorNumber";
        MtcNotify.Callback newNumberCallback = new MtcNotify.Callback() {
            @Override
            public void mtcNotified(String notifyName, int notifyCookie, String info) {
            MtcNotify.removeCallback(notifyCookie, this);
            log(name + " name:" + notifyName + " info:" + info);
            try {
                // Only an Ok notification whose MtcPaymentInformationKey object has reason 1
                // succeeds, so {"MtcPaymentInformationKey":{"reason":1,"newNumber":"X"}} emits X
                // and saves it with setLoginNumber. Any other reason or notification name fails
                // with "login failed" and tracks the information object or the notification name.
                if ("MtcPaymentExecuteActionOkNotification".equals(notifyName)) {
                    JSONObject json = new JSONObject(info);
                    JSONObject jsonInfo = json.optJSONObject("MtcPaymentInformationKey");
                    int reason = jsonInfo.optInt("reason");
                    if (reason == 1) {
                        String newNumber = jsonInfo.optString("newNumber");
                        model.onNext(newNumber);
                        MtcDelegate.setLoginNumber(newNumber);
                        model.onComplete();
                    } else {
                        model.onError(new AccountException(AccountException.STATE_ERROR, "login failed"));
                        model.onComplete();
                        Tracker.track(name + "Result", "result", "Fail", "reason", jsonInfo.toString());
                    }
                } else {
                    model.onError(new AccountException(AccountException.STATE_ERROR, "login failed"));
                    model.onComplete();
                    Tracker.track(name + "Result", "result", "Fail", "reason", notifyName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (!model.isDisposed()) {
                    model.onError(new AccountException(AccountException.STATE_ERROR, "login failed"));
                    model.onComplete();
                }
            }
            }
        };
        int cookie = MtcNotify.addCallback(newNumberCallback);

        int ret = MtcPayment.Mtc_PaymentCommon(cookie, name, "{}");
        // Unlike the other requests, a rejected call removes the callback and emits the error
        // synchronously, inside the subscribe call of getLoginNumber.
        if (ret != Mtc.ZOK) {
            log(name + " failed:" + ret);
            MtcNotify.removeCallback(cookie, newNumberCallback);
            model.onError(new AccountException(AccountException.STATE_ERROR, "login failed"));
            model.onComplete();
            Tracker.track(name + "Result", "reason", "Api");
        }
    }

    /**
     * Tags every message with "AccountManager" for MtcLog.
     */
    private static void log(String msg) {
        MtcLog.log("AccountManager", msg);
    }

    /**
     * Delivers login results to the emitter of the current login. The emitter and LoginModel are
     * held strongly and the Context only weakly, with JApplication.sContext as the fallback when
     * the original context is gone.
     */
    private static class AccountCallback implements MtcDelegate.Callback {

        private ObservableEmitter<LoginModel> model;
        private WeakReference<Context> context;
        private LoginModel loginModel;

        AccountCallback(Context context, ObservableEmitter<LoginModel> model, LoginModel loginModel) {
            this.context = new WeakReference<>(context);
            this.model = model;
            this.loginModel = loginModel;
        }

        @Override
        public void mtcDelegateNetChanged(int netType, int delayMs) {

        }

        @Override
        public void mtcDelegateStateChanged(int state, int reason) {
            // A screen that is gone leaves the application context for the texts and statistics.
            Context ctx = context.get();
            if (ctx == null) {
                ctx = JApplication.sContext;
            }
            switch (state) {
                case MtcDelegate.STATE_LOGINED:
                    // loginOk runs even when the subscriber has disposed, so the login is recorded
                    // either way; only the emission is skipped.
                    loginOk(ctx);
                    loginModel.setState(12);
                    if (!model.isDisposed()) {
                        model.onNext(loginModel);
                        model.onComplete();
                    }
                    break;
                case MtcDelegate.STATE_LOGINFAILED:
                case MtcDelegate.STATE_LOGOUTED_SERVER:
                    // A failed login and a server-side logout both end the chain with
                    // REASON_LOGIN_ERROR; loginFailed, and with it its tracking, runs only while
                    // the subscriber is still there.
                    if (!model.isDisposed()) {
                        String msg = loginFailed(ctx, reason);
                        model.onError(new AccountException(AccountException.REASON_LOGIN_ERROR, msg));
                        model.onComplete();
                    }
                    break;
            }
            // Any state of 15 or more unregisters this callback; lower states leave it in place,
            // so it can still answer a later state change.
            if (state >= 15) {
                unregisterCallback();
            }
        }

    }

}
