/*
 * Runs the launch screen, which starts a device-id tourist login as soon as it is created and also
 * offers phone login and sign-up, each handled by a separate screen started for result. Every
 * entry point records the chosen flow in a static state and goes through the permissions
 * dispatcher. The dispatcher calls login(), signup() or touristsLogin() once READ_PHONE_STATE is
 * granted, or onNeverDeniedPhone() when it is refused. Tourist login is an Rx chain that prepares,
 * queries, then logs in or signs up, with a progress dialog shown while it runs. A forced-logout
 * flag from the remote config shows a blocking maintenance dialog. The static helpers cliOpen and
 * loginOk open the client under a uid and finish a successful login from any activity.
 */
package com.cyvabex.login;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.cyvabex.analytics.Tracker;
import com.cyvabex.app.JApplication;
import com.cyvabex.app.MomentCatcherManager;
import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.cloud.lemon.Mtc;
import com.cyvabex.cloud.lemon.MtcCli;
import com.cyvabex.cloud.lemon.MtcCliDb;
import com.cyvabex.cloud.lemon.MtcConfDb;
import com.cyvabex.cloud.lemon.MtcImDb;
import com.cyvabex.cloud.lemon.MtcProf;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcDelegate;
import com.cyvabex.util.CheckPermissionUtils;
import com.cyvabex.util.Utils;

import global.juscall.android.bean.LoginModel;
import global.juscall.android.login.manager.AccountException;
import global.juscall.android.login.manager.AccountManager;
import global.juscall.android.purchase.PaymentManager;
import global.juscall.android.util.RemoteConfigManager;
import global.juscall.android.util.RxUtils;
import global.juscall.android.util.ToastUtils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public abstract class BaseLaunchActivity extends BaseActionBarActivity implements RemoteConfigManager.ConfigListener {

    public static String ACTION = "com.juphoon.cyvabex.action.LAUNCH";
    /**
     * Request codes for activities started for result; onActivityResult branches on REQUEST_LOGIN
     * and REQUEST_SIGNUP.
     */
    static final int REQUEST_COUNTRY = 1;
    static final int REQUEST_SIGNUP = 2;
    static final int REQUEST_LOGIN = 3;
    static final int REQUEST_AUTHCODE = 4;

    /**
     * Result codes the login and sign-up screens return to switch to the other flow; as 2 and 3
     * they differ from RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    static final int RESULT_TO_LOGIN = 2;
    static final int RESULT_TO_SIGNUP = 3;

    private static final int STATE_LOGIN = 1;
    private static final int STATE_SIGN_UP = 2;
    private static final int STATE_TOURISTS_LOGIN = 3;
    /**
     * Static, so it outlives activity recreation in the same process; onNeverDeniedPhone reads it
     * to decide the fallback after a permission refusal.
     */
    private static int mCurrentState = STATE_LOGIN;
    private AlertDialog mServerMaintainingDialog;
    protected ProgressDialog mProgressDialog;

    /**
     * Builds the uid from the id type and uri, e.g. idType 2 and uri "abc" give "2)abc". The
     * provisioning steps run only when the open returns ZOK, and the uid is returned either way.
     */
    public static String cliOpen(int idType, String uri) {
        String uid;
        // id type 1 opens with the bare uri, other types are prefixed with "<type>)"
        if (idType == 1) {
            uid = uri;
        } else {
            uid = idType + ")" + uri;
        }
        if (MtcCli.Mtc_CliOpen(uid) == Mtc.ZOK) {
            MtcProf.Mtc_ProfResetProvision();
            MtcUeDb.Mtc_UeDbSetIdType(idType);
            // Only id type 3 also stores the uri as the user name.
            if (idType == 3) {
                MtcUeDb.Mtc_UeDbSetUserName(uri);
            }
            MtcImDb.Mtc_ImDbSetAutoRecv(true);
            MtcConfDb.Mtc_ConfDbSetUseUid(true);
        }

        // Runs whether or not the open succeeded, so the profile is reset, applied and saved on
        // failure too.
        String ver = Utils.getAppVersion(JApplication.sContext);
        JApplication.sContext.resetProf(ver);
        MtcCliDb.Mtc_CliDbApplyAll();
        MtcProf.Mtc_ProfSaveProvision();
        MomentCatcherManager.onUserInitialized();
        Tracker.track("main_launchcreate");
        return uid;
    }

    /**
     * Records the current profile user as logged in, then opens the main activity and finishes the
     * caller.
     */
    public static void loginOk(Activity activity) {
        MtcDelegate.setLoginedUser(MtcProf.Mtc_ProfGetCurUser());
        MtcDelegate.setUserAnonymous(MtcDelegate.userAnonymous());
        MomentCatcherManager.recordManualLogin(1);
        PaymentManager.sendDeviceId();
        Tracker.track("main_signuploginresult", "action", "main_login", "type", "phone", "result", "Ok");

        Intent intent = new Intent(activity, JApplication.sContext.getMainActivity());
        // CLEAR_TOP removes any activities above an existing main activity in the task, and
        // finish() keeps the caller out of the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_new_instance", true);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        // Called after setContentView so subclasses can look up views from the launch layout.
        initViews(this);
        // The listener is added before load() so that a change from this load reaches
        // onConfigChanged; it is removed in onDestroy.
        RemoteConfigManager.getInstance().addListener(this);
        RemoteConfigManager.getInstance().load();
        // Tourist login starts on every creation without user input; onLogin and onSignup are the
        // alternatives.
        onTouristsLogin(null);
    }

    @Override
    public void onBackPressed() {
        // Back moves the task to the background instead of finishing, so the launch screen stays
        // alive.
        moveTaskToBack(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from either screen opens the main activity, and the two redirect codes switch
        // flows. Any other code, such as a cancel, leaves the user on this screen.
        if (requestCode == REQUEST_LOGIN) {
            if (resultCode == RESULT_OK) {
                PaymentManager.sendDeviceId();
                Tracker.track("main_signuploginresult", "action", "main_login", "type", "phone",
                        "result", "Ok");
                Intent intent = new Intent(this, JApplication.sContext.getMainActivity());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("extra_new_instance", true);
                startActivity(intent);
                finish();
            } else if (resultCode == RESULT_TO_LOGIN) {
                onLogin(null);
            } else if (resultCode == RESULT_TO_SIGNUP) {
                // Login redirecting to sign-up is tracked as an account that does not exist.
                Tracker.track("main_signuploginresult", "action", "main_login", "type", "phone",
                        "result", "notExist");
                onSignup(null);
            }
        } else if (requestCode == REQUEST_SIGNUP) {
            if (resultCode == RESULT_OK) {
                PaymentManager.sendDeviceId();
                Tracker.track("main_signuploginresult", "action", "signup", "type", "phone",
                        "result", "Ok");
                Intent intent = new Intent(this, JApplication.sContext.getMainActivity());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("extra_new_instance", true);
                startActivity(intent);
                finish();
            } else if (resultCode == RESULT_TO_LOGIN) {
                // Sign-up redirecting to login is tracked as an account that already exists.
                Tracker.track("main_signuploginresult", "action", "signup", "type", "phone",
                        "result", "alreadyExist");
                onLogin(null);
            } else if (resultCode == RESULT_TO_SIGNUP) {
                onSignup(null);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is required: without it the dispatcher never learns the result, and no flow
        // resumes after the permission prompt.
        BaseLaunchActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Takes a View so it can serve as a layout click handler; callers in code pass null.
     */
    public void onLogin(View view) {
        // The state is set before the permission check so that a refusal falls back to the
        // matching flow.
        mCurrentState = STATE_LOGIN;
        BaseLaunchActivityPermissionsDispatcher.loginWithPermissionCheck(this);
    }

    public void onTouristsLogin(View view) {
        mCurrentState = STATE_TOURISTS_LOGIN;
        BaseLaunchActivityPermissionsDispatcher.touristsLoginWithPermissionCheck(this);
    }

    protected abstract void initViews(Activity activity);

    @NeedsPermission(Manifest.permission.READ_PHONE_STATE)
    void login() {
        Tracker.track("main_signuploginclick", "action", "main_login", "type", "phone");
        // setPackage limits resolution of the action to this app.
        Intent intent = new Intent(BaseJTLoginActivity.ACTION);
        intent.setPackage(getPackageName());
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    public void onSignup(View view) {
        // The toast appears before the permission check, so it shows even if the permission is
        // then refused.
        ToastUtils.showNorToast(this, R.string.sign_up_inform);
        mCurrentState = STATE_SIGN_UP;
        BaseLaunchActivityPermissionsDispatcher.signupWithPermissionCheck(this);
    }

    @NeedsPermission(Manifest.permission.READ_PHONE_STATE)
    void signup() {
        Tracker.track("main_signuploginclick", "action", "signup", "type", "phone");
        Intent intent = new Intent(BaseJTSignupActivity.ACTION);
        intent.setPackage(getPackageName());
        startActivityForResult(intent, REQUEST_SIGNUP);
    }

    @NeedsPermission(Manifest.permission.READ_PHONE_STATE)
    void touristsLogin() {
        // The device id is passed as both of the first two arguments.
        final LoginModel loginModel = new LoginModel(MtcDelegate.getDeviceId(), MtcDelegate.getDeviceId(), 0x03);
        // The subscription is registered with RxUtils under this activity, so RxUtils.unSubscribe
        // in onDestroy cancels it.
        RxUtils.addSubscribe(this, AccountManager.doBeforeAccount(loginModel).doOnSubscribe(disposable ->
                showProgressDialog(R.string.Logging_in)
        ).switchMap(loginModel1 -> AccountManager.queryAccount(BaseLaunchActivity.this, loginModel1).
                doOnSubscribe(disposable -> {
                    // The password is stored and the provision saved when the query is subscribed,
                    // so they are in place before the query runs.
                    MtcUeDb.Mtc_UeDbSetPassword(loginModel1.getPassword());
                    MtcProf.Mtc_ProfSaveProvision();
                }))
                .switchMap(loginModel1 -> {
                    // state 13 from the account query leads to login, anything else to sign-up
                    if (loginModel1.getState() == 13) {
                        return AccountManager.loginAccount(BaseLaunchActivity.this, loginModel1);
                    } else {
                        return AccountManager.signUpAccount(BaseLaunchActivity.this, loginModel1);
                    }
                })
                .doOnDispose(this::dismissProgressDialog)
                .doOnTerminate(this::dismissProgressDialog)
                .subscribe(loginModel2 -> {
                    PaymentManager.sendDeviceId();
                    Intent intent = new Intent(BaseLaunchActivity.this, JApplication.sContext.getMainActivity());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("extra_new_instance", true);
                    startActivity(intent);
                    finish();
                }, e -> {
                    // An AccountException falls back to the phone login screen; any other error
                    // only closes the dialog.
                    if (e instanceof AccountException) {
                        login();
                    }
                }));
    }


    @OnPermissionDenied(Manifest.permission.READ_PHONE_STATE)
    void onNeverDeniedPhone() {
        if (mCurrentState == STATE_LOGIN) {
            login();
        } else if (mCurrentState == STATE_SIGN_UP) {
            signup();
        } else {
            CheckPermissionUtils.showPhoneStateRationaleDialog(this);
        }
    }

    @Override
    protected void onDestroy() {
        RemoteConfigManager.getInstance().removeListener(this);
        RxUtils.unSubscribe(this);
        // Dismissed directly here because dismissProgressDialog returns early while isFinishing()
        // is true.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConfigChanged() {
        showDialogIfNeeded();
    }

    private void showServerMaintaining() {
        // Returns early if the dialog is already showing, so repeated config changes do not stack
        // dialogs.
        if (mServerMaintainingDialog != null && mServerMaintainingDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.Server_is_being_maintained_description);
        // The dialog can't be cancelled by back or an outside touch, so OK, which finishes the
        // activity, is the only way out.
        builder.setPositiveButton(R.string.OK, (dialog, which) -> finish());
        builder.setCancelable(false);
        mServerMaintainingDialog = builder.create();
        mServerMaintainingDialog.setCanceledOnTouchOutside(false);
        mServerMaintainingDialog.show();
    }

    private void showDialogIfNeeded() {
        if (RemoteConfigManager.getInstance().needForceLogout(this)) {
            showServerMaintaining();
        }
    }

    protected void showProgressDialog(int msg) {
        // Does nothing once the activity is finishing. A dialog that is already showing is reused
        // with new text; otherwise a new indeterminate one is created.
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(getString(msg));
        } else {
            mProgressDialog = ProgressDialog.show(this, null, getString(msg), true);
        }
    }

    protected void dismissProgressDialog() {
        // Also skips while finishing, which leaves any open dialog for onDestroy to dismiss.
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
