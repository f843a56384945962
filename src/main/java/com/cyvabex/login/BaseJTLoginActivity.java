/*
 * Drives phone-number login for an activity whose views a subclass supplies through initViews.
 * onLogin checks the number and password, opens the client for that user and queries the account.
 * mtcDelegateStateChanged then moves the flow forward, from query to login, or to a diagnostic
 * error dialog. The forgot-password path (onLoginHelp) follows the same query. It then verifies
 * the number by Account Kit, by an inform call through VerifyCallUtils, or by SMS. The shared
 * flags pick the branch that queryOk and requestOk take. Verification ends in an auth-code
 * request, then a password fetch, then login.
 */
package com.cyvabex.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.cyvabex.analytics.Tracker;
import com.cyvabex.app.JApplication;
import com.cyvabex.cloud.lemon.MtcCli;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcProf;
import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.cloud.lemon.MtcUtil;
import com.cyvabex.core.R;
import com.cyvabex.model.LoginInfoManager;
import com.cyvabex.model.StatisticsHelper;
import com.cyvabex.sdk.MtcCallDelegate;
import com.cyvabex.sdk.MtcDelegate;
import com.cyvabex.sdk.MtcDiag;

import global.juscall.android.util.ToastUtils;

public abstract class BaseJTLoginActivity extends BaseLoginActivity implements MtcDelegate.Callback, VerifyCallUtils.Callback {

    public static String ACTION = "com.juphoon.cyvabex.action.LOGIN";

    /**
     * Cleared by onLogin and set by onLoginHelp; queryOk reads it to choose between logging in and
     * starting number verification.
     */
    private boolean mIsVerifyLogin = false;
    /**
     * Set only after the inform call's receive check succeeds, so requestOk fetches the password
     * with the auth code instead of opening VerifyActivity.
     */
    private boolean mIsCallVerify = false;
    /**
     * Set when the user taps Call and VerifyCallUtils asks for a fresh inform. The next
     * onCallInformOk then dials at once instead of showing the dialog again. In
     * onCallInformDidFail it also selects the error dialog for codes other than 421 and 422.
     */
    private boolean mIsRetryCallInfrom = false;
    /**
     * Set when the Account Kit number matches the stored phone, so requestOk fetches the password
     * rather than opening VerifyActivity.
     */
    private boolean mIsDigitsVerify = false;

    /**
     * Number used for the last SMS code request; a different non-empty value triggers a
     * retry-count reset.
     */
    private String mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews runs right after super.onCreate and before mBtnNext, mTVLoginHelp and the edit
        // texts are touched, so the subclass must assign them there.
        super.onCreate(savedInstanceState);
        initViews();
        mBtnNext.setText(getString(R.string.Log_in));
        mTVLoginHelp.setText(getString(R.string.Forgot_password));
        mETPassword.setHint(R.string.Your_password);
        if (LoginInfoManager.getInstance().needShowLoginInfo()) {
            // The flag is cleared before prefilling, so saved credentials fill the form once and
            // later creations start empty.
            LoginInfoManager.getInstance().setShowLoginInfo(false);
            mETPhone.setText(LoginInfoManager.getInstance().getNumber(this));
            mETPassword.setText(LoginInfoManager.getInstance().getPassword(this));
            mETCountryCode.setText(LoginInfoManager.getInstance().getCountryCode(this));
        }
        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(getString(R.string.Phone_number_log_in));
        }
    }

    @Override
    protected void onDestroy() {
        // Both listeners are dropped so neither delegate calls back into a destroyed activity.
        MtcDelegate.unregisterCallback(this);
        VerifyCallUtils.unregisterCallback(this);
        super.onDestroy();
    }

    protected abstract void initViews();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 4 is the one requestOk uses for VerifyActivity.
            case 4:
                // Verification screen was cancelled
                if (resultCode == RESULT_CANCELED) {
                    Tracker.track("main_signuploginresult", "action", "main_login", "type", "phone", "result", "cancel");
                    // Stopping the client is posted to the decor view, so it runs on a later turn
                    // of the main thread rather than inside the result callback.
                    getWindow().getDecorView().post(new Runnable() {
                        @Override
                        public void run() {
                            MtcCli.Mtc_CliStop();
                        }
                    });
                }
                break;
            case ACCOUNTKIT_LOGIN_REQUEST_CODE:
                // The request code queryOk passes to startAccountKitActivity.
                final AccountKitLoginResult loginResult = AccountKit.loginResultWithIntent(data);
                // Only a result without error reaches the checks; a cancelled flow is tracked, and
                // otherwise an access token is needed before the account is fetched.
                if (loginResult != null && loginResult.getError() == null) {
                    if (loginResult.wasCancelled()) {
                        Tracker.track("loginAccountKitResult", "result", "cancel");
                        Tracker.track("main_signuploginresult", "action", "main_login", "type", "phone", "result", "cancel");
                    } else if (loginResult.getAccessToken() != null) {
                        AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                            @Override
                            public void onSuccess(Account account) {
                                final PhoneNumber phoneNumber = account.getPhoneNumber();
                                final String phone = MtcUeDb.Mtc_UeDbGetPhone();
                                // Continues only if the verified number equals the phone that
                                // cliOpen stored, so a user who verified another number gets a
                                // toast. The MtcDelegate callback registered in onLoginHelp is
                                // still active, so the auth-code result comes back to
                                // mtcDelegateStateChanged.
                                if (TextUtils.equals(phoneNumber.toString(), phone)) {
                                    Tracker.track("loginAccountKitResult", "result", "Ok");
                                    mIsCallVerify = false;
                                    mIsDigitsVerify = true;
                                    showProgressDialog(R.string.Logging_in);
                                    MtcDelegate.requestClientAuthCode(0, 1, phone);
                                } else {
                                    Tracker.track("loginAccountKitResult", "result", "changed");
                                    Tracker.track("main_signuploginresult", "action", "main_login", "type", "phone", "result", "changed");
                                    ToastUtils.showLongToast(BaseJTLoginActivity.this, R.string.Phone_number_is_invalid);
                                }
                            }

                            @Override
                            public void onError(AccountKitError accountKitError) {
                                Tracker.track("loginAccountKitResult", "result", "Fail", "error", accountKitError.toString());
                                Tracker.track("main_signuploginresult", "action", "main_login", "type", "phone", "result", "Fail", "error", accountKitError.toString());
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Order matters: both fields are validated, the callback is registered before any request, the
     * client is opened and the password stored. Only then is the account queried. STATE_QUERYOK
     * with a result other than 1 reaches queryOk, which calls login(1) because mIsVerifyLogin is
     * false.
     */
    public void onLogin(View view) {
        Tracker.track("loginClick", "type", "phone");

        hideKeyboard(mETPhone);
        hideKeyboard(mETPassword);

        String user = getFullPhoneNumber();
        // getFullPhoneNumber and getPassword return null on bad input, and login stops before any progress
        // dialog appears.
        if (user == null)
            return;
        String password = getPassword();
        if (password == null)
            return;

        showProgressDialog(R.string.Logging_in);
        MtcDelegate.registerCallback(this);

        // A missing country-code field yields an empty string rather than a null.
        JApplication.setCountryCode(mETCountryCode == null ? "" : mETCountryCode.getText().toString());
        MtcProf.Mtc_ProfSaveProvision();

        BaseLaunchActivity.cliOpen(1, user);
        // The password is written after cliOpen opens the client for this user, then provision is
        // saved again so it includes the password.
        MtcUeDb.Mtc_UeDbSetPassword(password);
        MtcProf.Mtc_ProfSaveProvision();

        mIsVerifyLogin = false;
        // The query uses the phone held in the database after cliOpen, not the raw string from
        // getFullPhoneNumber.
        MtcDelegate.queryAccount(1, MtcUeDb.Mtc_UeDbGetPhone());
        Tracker.track("signupLogin", "action", "main_login", "type", "phone");
    }

    /**
     * Same opening and query as onLogin, but no password is needed. The stored password is
     * cleared, and mIsVerifyLogin sends a successful query into verification.
     */
    public void onLoginHelp(View view) {
        Tracker.track("loginForgotPasswordClick", "type", "phone");

        hideKeyboard(mETPhone);
        hideKeyboard(mETPassword);

        String user = getFullPhoneNumber();
        if (user == null) {
            return;
        }

        // allowRequest gates the request; when refused, a dialog is shown and no client or
        // callback is touched.
        if (!MtcDelegate.allowRequest()) {
            showTooFrequentDialog();
            return;
        }

        showProgressDialog(R.string.Wait_for_a_moment_please);
        MtcDelegate.registerCallback(this);

        BaseLaunchActivity.cliOpen(1, user);
        MtcUeDb.Mtc_UeDbSetPassword("");
        MtcProf.Mtc_ProfSaveProvision();

        mIsVerifyLogin = true;
        MtcDelegate.queryAccount(1, MtcUeDb.Mtc_UeDbGetPhone());
        Tracker.track("signupLogin", "action", "main_login", "type", "phone");
    }

    /**
     * Accepts lengths 4 to 16 inclusive by character count: "123" shows a toast and returns null,
     * "1234" is returned as is.
     */
    private String getPassword() {
        String password = mETPassword.getText().toString();
        if (password.length() < 4 || password.length() > 16) {
            ToastUtils.showLongToast(this, R.string.Please_enter_digit_password);
            return null;
        }
        return password;
    }

    @Override
    public void mtcDelegateStateChanged(int state, int result) {
        switch (state) {
            case MtcDelegate.STATE_QUERYOK:
                // A query result of 1 is handled as the number having no account.
                if (result == 1) {
                    logInAccountNotExist();
                } else {
                    queryOk();
                }
                break;
            case MtcDelegate.STATE_QUERYFAILED:
            case MtcDelegate.STATE_REQUESTFAILED:
            case MtcDelegate.STATE_FETCHFAILED:
            case MtcDelegate.STATE_LOGINFAILED:
            case MtcDelegate.STATE_LOGOUTED_SERVER:
                // Retry the account query on transient errors while the network is up
                if (result == -1002
                        || result == 6
                        || result == 57611) {
                    // With no network, loginFailed runs right away. With network, a retry that
                    // starts returns quietly: for result 6, the progress dialog stays up and the
                    // next state change decides. Only a ZFAILED retry reports the failure.
                    if (!MtcDelegate.checkNet()) {
                        loginFailed(result);
                    } else {
                        if (MtcDelegate.retryQueryAccount() == MtcConstants.ZFAILED)
                            loginFailed(result);
                    }
                } else {
                    loginFailed(result);
                }
                break;
            case MtcDelegate.STATE_REQUESTOK:
                requestOk();
                break;
            case MtcDelegate.STATE_FETCHING:
            case MtcDelegate.STATE_LOGINING:
                showProgressDialog(R.string.Logging_in);
                break;
            case MtcDelegate.STATE_FETCHOK:
                fetchOk();
                break;
            case MtcDelegate.STATE_LOGINED:
                loginOk();
                break;
            default:
                break;
        }
    }

    @Override
    public void mtcDelegateNetChanged(int state, int result) {

    }

    /**
     * Verification is tried in a fixed order: Account Kit when available, then an inform call,
     * then the SMS confirmation dialog.
     */
    private void queryOk() {
        if (!mIsVerifyLogin) {
            MtcDelegate.login(1);
        } else {
            if (accountKitVerifyAvailable()) {
                Tracker.track("loginAccountKit", "type", "phone");
                startAccountKitActivity(this, ACCOUNTKIT_LOGIN_REQUEST_CODE);
            } else if (VerifyCallUtils.verifyCallAvailable()) {
                // Marks the first inform request, so onCallInformOk shows the Call dialog instead
                // of dialing.
                mIsRetryCallInfrom = false;
                VerifyCallUtils.registerCallback(this);
                VerifyCallUtils.callInform();
            } else {
                dismissProgressDialog();
                showVerifyViaSmsDialog();
            }
        }
    }

    /**
     * Runs after an auth-code request succeeds. The Account Kit and call paths both trade the code
     * for the password. With both flags false (the SMS path), the callback is dropped and
     * VerifyActivity takes over under request code 4.
     */
    private void requestOk() {
        if (mIsDigitsVerify) {
            MtcDelegate.fetchPassword(MtcDelegate.getAuthCode(), 1, MtcUeDb.Mtc_UeDbGetPhone());
        } else if (mIsCallVerify) {
            MtcDelegate.fetchPassword(MtcDelegate.getAuthCode(), 1, MtcUeDb.Mtc_UeDbGetPhone());
        } else {
            MtcDelegate.unregisterCallback(this);
            Intent intent = new Intent(this, VerifyActivity.class);
            intent.putExtra("extra_from", "main_login");
            startActivityForResult(intent, 4);
            dismissProgressDialog();
        }
    }

    /**
     * The callback is dropped before login(1), so the later STATE_LOGINED never reaches loginOk
     * here; BaseLaunchActivity.loginOk is called at once instead.
     */
    private void fetchOk() {
        MtcDelegate.unregisterCallback(this);
        MtcDelegate.login(1);
        BaseLaunchActivity.loginOk(this);
    }

    /**
     * Saves country code, number and password for the prefill in onCreate. The password is read
     * from the field again through getPassword.
     */
    private void loginOk() {
        LoginInfoManager.getInstance().setCountryCode(this, MtcProfDb.Mtc_ProfDbGetCountryCode());
        LoginInfoManager.getInstance().setNumber(this, getNumber());
        LoginInfoManager.getInstance().setPassword(this, getPassword());
        StatisticsHelper.onOnceEvent(this, "user_activate");
        MtcDelegate.unregisterCallback(this);
        BaseLaunchActivity.loginOk(this);
        JApplication.sContext.loginOk();
    }

    /**
     * Tracking happens before any check; 57603 is recorded as wrongPassword and other codes with
     * their number.
     */
    private void loginFailed(int result) {
        if (result == 57603) {
            Tracker.track("main_signuploginresult", "action", "main_login", "type", "phone", "result", "wrongPassword");
        } else {
            Tracker.track("main_signuploginresult", "action", "main_login", "type", "phone", "result", "Fail", "error", String.valueOf(result));
        }
        dismissProgressDialog();

        String errorString = getString(R.string.Please_check_the_network_and_try_again);
        // No network overrides every code-specific message and returns with the network hint.
        if (!MtcDelegate.checkNet()) {
            showLogInErrorDialog(errorString);
            return;
        }

        // Codes 57603, 2, 3, 4 and 5 return with their own dialog. -1002, 57606 and 57611 send
        // diagnostics and fall through to the generic message like any other code.
        switch (result) {
            case 57603:
                errorString = getString(R.string.Password_error_description);
                showLogInErrorDialog(errorString);
                return;
            case 2:
                errorString = getString(R.string.Incorrect_verification_code);
                showLogInErrorDialog(errorString);
                return;
            case 3:
            case 4:
                errorString = getString(R.string.Verification_code_expired_description);
                showLogInErrorDialog(errorString);
                return;
            case 5:
                showBlockedDialog();
                return;
            case -1002:
            case 57606:
            case 57611:
                // Report unexpected failures for diagnosis
                String diagInfo = MtcUtil.Mtc_GetLastError() + MtcDelegate.getState();
                MtcDiag.feedback(0, "login_fail:" + result + diagInfo);
                break;
            default:
                break;
        }

        // When the state is not 16, the message becomes the service-unavailable text with the
        // code, e.g. "... (code:57606)"; at state 16 the network hint remains.
        if (MtcDelegate.getState() != 16) {
            errorString = getString(R.string.Service_temporarily_unavailable) + " (code:" + result + ")";
        }
        showLogInErrorDialog(errorString);
    }

    private void logInAccountNotExist() {
        dismissProgressDialog();
        showDidNotSignUpDialog();
    }

    protected void showDidNotSignUpDialog() {
        // Returns without a dialog once the activity is finishing.
        if(isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.The_phone_number_did_not_sign_up));
        builder.setMessage(mETCountryCode.getText().toString() + " "
                + mETPhone.getText().toString() + " " + getString(R.string.The_phone_number_did_not_sign_up_description));
        // Sign up drops this activity's callback, then starts the signup action limited to this
        // app's package.
        builder.setPositiveButton(getString(R.string.Sign_up), (dialog, which) -> {
            MtcDelegate.unregisterCallback(this);
            Intent intent = new Intent(BaseJTSignupActivity.ACTION);
            intent.setPackage(getPackageName());
            startActivity(intent);
        });
        // Cancel and the back key both record the same cancel event.
        builder.setNegativeButton(R.string.Cancel, (dialog, which) ->
                Tracker.track("main_signuploginresult", "action", "main_login", "type", "phone", "result", "cancel"));
        builder.setOnCancelListener(dialog ->
                Tracker.track("main_signuploginresult", "action", "main_login", "type", "phone", "result", "cancel"));
        final Dialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    private void showLogInErrorDialog(String errorString) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.Log_in_failed);
        builder.setMessage(errorString);
        builder.setPositiveButton(R.string.OK, null);
        final Dialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    /**
     * Reached after an inform-call or receive-check failure; the negative button falls back to SMS
     * verification.
     */
    private void showVerifyCallErrorDialog(String errorString) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.Verify_number_failed);
        builder.setMessage(errorString);
        builder.setPositiveButton(R.string.OK, null);
        builder.setNegativeButton(getString(R.string.Verify_via_sms), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showVerifyViaSmsDialog();
            }
        });
        final Dialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    /**
     * Confirms the displayed number before an SMS code is requested.
     */
    private void showVerifyViaSmsDialog() {
        final String number = mETCountryCode.getText().toString() + " " + mETPhone.getText().toString();
        final String msg = getString(R.string.Phone_number_login_confirm_description, number);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.Phone_number_verification)
                .setPositiveButton(R.string.OK, (dialog, which) -> {
                    showProgressDialog(R.string.Receiving_verification_code);
                    final String user = getFullPhoneNumber();
                    // Resets the retry count only when an earlier number exists and differs: "A"
                    // then "B" resets, while a first request or the same number keeps the count.
                    if (!TextUtils.isEmpty(mUser)
                            && !TextUtils.equals(user, mUser)) {
                        MtcDelegate.resetRetryCount();
                    }
                    mUser = user;
                    // Clearing both flags sends the coming STATE_REQUESTOK to VerifyActivity in
                    // requestOk.
                    mIsCallVerify = false;
                    mIsDigitsVerify = false;
                    MtcDelegate.requestAuthCode("sms");
                })
                .setNegativeButton(getString(R.string.Change_number), (dialog, which) -> {
                    Tracker.track("main_signuploginresult", "action", "main_login", "type", "phone", "result", "cancel");
                    mETPhone.requestFocus();
                })
                .setOnCancelListener(dialog ->
                        Tracker.track("main_signuploginresult", "action", "main_login", "type", "phone", "result", "cancel"));
        builder.setMessage(msg);
        builder.show();
    }

    @Override
    public void onCallInformOk() {
        if (mIsRetryCallInfrom) {
            MtcCallDelegate.regularCall(VerifyCallUtils.getInformNumber());
            VerifyCallUtils.startCountDown();
        } else {
            dismissProgressDialog();
            final AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.Phone_number_verification)
                    .setPositiveButton(getString(R.string.Call), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showProgressDialog(R.string.Hanging_on);
                            if (VerifyCallUtils.needToRetryCallInform()) {
                                mIsRetryCallInfrom = true;
                                VerifyCallUtils.callInform();
                            } else {
                                MtcCallDelegate.regularCall(VerifyCallUtils.getInformNumber());
                                VerifyCallUtils.startCountDown();
                            }
                        }
                    }).setNegativeButton(R.string.Verify_call_via_sms, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showVerifyViaSmsDialog();
                        }
                    }).setNeutralButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.setMessage(getString(R.string.Call_verify_content_description));
            final Dialog dlg = builder.create();
            dlg.setCanceledOnTouchOutside(false);
            dlg.show();
        }
    }

    @Override
    public void onCallInformDidFail(int error) {
        dismissProgressDialog();
        if (mIsRetryCallInfrom) {
            if (error == 421 || error == 422) {
                VerifyCallUtils.unregisterCallback(this);
                showVerifyViaSmsDialog();
            } else {
                showVerifyCallErrorDialog(VerifyCallUtils.getCallInformFailedText(error));
            }
        } else {
            VerifyCallUtils.unregisterCallback(this);
            showVerifyViaSmsDialog();
        }
    }

    @Override
    public void onCallCheckReceiveOk() {
        VerifyCallUtils.unregisterCallback(this);
        MtcDelegate.registerCallback(this);
        mIsCallVerify = true;
        mIsDigitsVerify = false;
        showProgressDialog(R.string.Logging_in);
        MtcDelegate.requestClientAuthCode(0, 1, MtcUeDb.Mtc_UeDbGetPhone());
    }

    @Override
    public void onCallCheckReceiveDidFail(int error) {
        dismissProgressDialog();
        final String numberStr = mETCountryCode.getText().toString() + " "
                + mETPhone.getText().toString();
        showVerifyCallErrorDialog(VerifyCallUtils.getCallCheckReceiveFailedText(error, numberStr));
    }

}
