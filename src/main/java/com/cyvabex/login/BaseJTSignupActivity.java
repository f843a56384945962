/*
 * Runs phone-number sign-up as an abstract activity. onLogin checks the number and a 4 to 16
 * character password, stores them, registers for MtcDelegate state changes and starts an account
 * query. mtcDelegateStateChanged routes each result: a number already registered leads to a log-in
 * prompt, and a free number goes to Account Kit, an SMS verification dialog or a plain
 * confirmation dialog. An OK auth-code request leads to account creation, then login.
 * VerifyCallUtils callbacks run a call-based verification that rejoins the auth-code request, and
 * flags set early in the flow decide what requestOk does later.
 */
package com.cyvabex.login;

import android.app.Activity;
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
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcProf;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.cloud.lemon.MtcUtil;
import com.cyvabex.core.R;
import com.cyvabex.model.StatisticsHelper;
import com.cyvabex.sdk.MtcCallDelegate;
import com.cyvabex.sdk.MtcDelegate;
import com.cyvabex.settings.FeedbackActivity;

import global.juscall.android.util.ToastUtils;

public abstract class BaseJTSignupActivity extends BaseLoginActivity implements
        MtcDelegate.Callback, VerifyCallUtils.Callback {
    public static String ACTION = "com.juphoon.cyvabex.action.SIGNUP";

    /**
     * Set true when the auth code is requested after Account Kit or a received check call, so
     * requestOk creates the account at once instead of opening VerifyActivity; the SMS dialog sets
     * it back to false.
     */
    private boolean mIsCallVerify = false;
    /**
     * Set once the user pressed Call and a call-inform retry was needed; from then on
     * onCallInformOk places the call directly, and onCallInformDidFail treats codes 421 and 422 as
     * a fallback to SMS.
     */
    private boolean mIsRetryCallInfrom = false;
    /**
     * Number from the last SMS code request; requesting for a different number resets the
     * delegate's retry count.
     */
    private String mUser;
    /**
     * Taken from needVerify when sign-up starts, so later steps follow the country code as it was
     * then, even if the field is edited meanwhile.
     */
    private boolean mIsNeedVerify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lines below dereference mBtnNext, mTVLoginHelp and mETPassword, so those views must
        // be bound by the time initViews returns.
        initViews();

        mBtnNext.setText(getString(R.string.Sign_up));
        // The help link is hidden and onLoginHelp does nothing.
        mTVLoginHelp.setVisibility(View.INVISIBLE);
        mTVLoginHelp.setText(getString(R.string.Encounter_a_problem));

        mETPassword.setHint(R.string.Set_digit_password);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.Phone_number_sign_up));
        }
    }

    protected abstract void initViews();

    @Override
    protected void onDestroy() {
        // Both registries are reached through static calls with this activity as listener;
        // removing it here stops state callbacks from reaching a destroyed activity.
        MtcDelegate.unregisterCallback(this);
        VerifyCallUtils.unregisterCallback(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 is the VerifyActivity started by requestOk; only a cancel is tracked
        // here.
        if (requestCode == 4) {
            if (resultCode == Activity.RESULT_CANCELED) {
                Tracker.track("main_signuploginresult",
                        "action", "signup", "type", "phone", "result", "cancel");
            }
        } else if (requestCode == ACCOUNTKIT_SIGNUP_REQUEST_CODE) {
            AccountKitLoginResult result = AccountKit
                    .loginResultWithIntent(data);
            // A null result or one carrying an error falls through with nothing tracked or shown.
            if (result != null && result.getError() == null) {
                if (result.wasCancelled()) {
                    Tracker.track("signupAccountKitResult", "result", "cancel");
                    Tracker.track("main_signuploginresult",
                            "action", "signup", "type", "phone", "result", "cancel");
                } else {
                    if (result.getAccessToken() != null) {
                        // Fetches the verified account so its number can be compared with the
                        // number stored for this sign-up.
                        AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                            @Override
                            public void onSuccess(Account account) {
                                PhoneNumber number = account.getPhoneNumber();
                                String local = MtcUeDb.Mtc_UeDbGetPhone();
                                // Compared as strings, so any difference in the string form,
                                // formatting included, counts as a changed number.
                                if (TextUtils.equals(number.toString(), local)) {
                                    Tracker.track("signupAccountKitResult", "result", "Ok");
                                    showProgressDialog(R.string.Signing_up);
                                    mIsCallVerify = true;
                                    // The delegate callback is still registered from onLogin, so
                                    // the resulting STATE_REQUESTOK reaches requestOk, which
                                    // creates the account because mIsCallVerify is now true.
                                    MtcDelegate.requestClientAuthCode(2, 1, local);
                                } else {
                                    Tracker.track("signupAccountKitResult", "result", "changed");
                                    Tracker.track("main_signuploginresult",
                                            "action", "signup", "type", "phone",
                                            "result", "changed");
                                    ToastUtils.showLongToast(
                                            BaseJTSignupActivity.this,
                                            R.string.Phone_number_is_invalid);
                                }
                            }

                            @Override
                            public void onError(AccountKitError accountKitError) {
                                Tracker.track("signupAccountKitResult", "result",
                                        "Fail", "error", accountKitError.toString());
                                Tracker.track("main_signuploginresult",
                                        "action", "signup", "type", "phone", "result", "Fail",
                                        "error", accountKitError.toString());
                            }
                        });
                    }
                }

            }
        }
    }

    public boolean needVerify() {
        // Only the exact text "+86" counts; "86" or "+86 " returns false.
        return TextUtils.equals(mETCountryCode.getText().toString(), "+86");
    }

    public void onLoginHelp(View v) {
    }

    public void onLogin(View view) {
        Tracker.track("signupClick", "type", "phone");
        hideKeyboard(mETPhone);
        hideKeyboard(mETPassword);
        // Null from either helper ends the attempt; getPassword shows its own toast before
        // returning null.
        String user = getFullPhoneNumber();
        if (user == null) {
            return;
        }
        String password = getPassword();
        if (password == null) {
            return;
        }

        mIsNeedVerify = needVerify();
        // The request limit is only checked for numbers that need verification; other numbers go
        // straight on.
        if (mIsNeedVerify && !MtcDelegate.allowRequest()) {
            showTooFrequentDialog();
            return;
        }
        showProgressDialog(R.string.Signing_up);
        // Registered before the query starts so that its state changes reach this activity.
        MtcDelegate.registerCallback(this);
        // The order matters: the client is opened for the user, the password is stored and the
        // provision saved, and only then is the query sent with the phone read back from MtcUeDb
        // rather than the local user string.
        BaseLaunchActivity.cliOpen(1, user);
        MtcUeDb.Mtc_UeDbSetPassword(password);
        MtcProf.Mtc_ProfSaveProvision();
        MtcDelegate.queryAccount(1, MtcUeDb.Mtc_UeDbGetPhone());
    }

    private String getPassword() {
        String password = mETPassword.getText().toString();
        // Inclusive range on length only: "123" is rejected, "1234" and a 16-character value pass;
        // the characters themselves are not checked.
        if (password.length() < 4 || password.length() > 16) {
            ToastUtils.showLongToast(this, R.string.Please_set_digit_password);
            return null;
        }
        return password;
    }

    @Override
    public void mtcDelegateStateChanged(int state, int statCode) {
        // State 3 is the account query result, 4, 7 and 13 are failures, 6 is the auth code step
        // and 12 is account creation.
        switch (state) {
            // All in-progress states show the same progress dialog.
            case MtcDelegate.STATE_QUERYING:
            case MtcDelegate.STATE_REQUESTING:
            case MtcDelegate.STATE_CREATING:
                showProgressDialog(R.string.Signing_up);
                break;
            case MtcDelegate.STATE_QUERYOK:
                // status code 0: the number is already registered
                if (statCode == 0) {
                    signUpAccountExist();
                    break;
                }
                queryOk();
                break;
            case MtcDelegate.STATE_QUERYFAILED:
            case MtcDelegate.STATE_REQUESTFAILED:
            case MtcDelegate.STATE_CREATEFAILED:
                // network-type failures are retried while the network is up
                if (statCode == -1002
                        || statCode == 6
                        || statCode == 57611) {
                    // A successful retry leaves the progress dialog up and waits for the next
                    // state change; every other path reports through signUpFailed.
                    if (MtcDelegate.checkNet()) {
                        if (MtcDelegate.retryQueryAccount() == MtcConstants.ZFAILED) {
                            signUpFailed(statCode);
                        }
                    } else {
                        signUpFailed(statCode);
                    }
                } else {
                    signUpFailed(statCode);
                }
                break;
            case MtcDelegate.STATE_REQUESTOK:
                requestOk();
                break;
            case MtcDelegate.STATE_CREATEOK:
                signUpOk();
                break;
            default:
                break;
        }
    }

    /**
     * Picks one of three routes after a free number is found; Account Kit, when available, comes
     * first regardless of mIsNeedVerify, and the progress dialog stays up while it runs.
     */
    private void queryOk() {
        if (accountKitVerifyAvailable()) {
            Tracker.track("signupAccountKit", "type", "phone");
            startAccountKitActivity(this, ACCOUNTKIT_SIGNUP_REQUEST_CODE);
            return;
        }
        dismissProgressDialog();
        if (mIsNeedVerify) {
            showVerifyViaSmsDialog();
        } else {
            // Numbers that need no verification only get a confirmation; OK requests the client
            // auth code, whose STATE_REQUESTOK makes requestOk create the account because
            // mIsNeedVerify is false.
            AlertDialog.Builder build = new AlertDialog.Builder(this);
            build.setTitle(R.string.Phone_number_confirmation)
                    .setPositiveButton(R.string.OK, (dialog, which) -> {
                        showProgressDialog(R.string.Signing_up);
                        MtcDelegate.requestClientAuthCode(2, 1, MtcUeDb.Mtc_UeDbGetPhone());
                    });
            build.setNegativeButton(getString(R.string.Change_number),
                    (dialog, which) -> {
                        Tracker.track("main_signuploginresult",
                                "action", "signup", "type", "phone", "result", "cancel");
                        mETPhone.requestFocus();
                    });
            build.setOnCancelListener(dialog -> Tracker.track("main_signuploginresult",
                    "action", "signup", "type", "phone", "result", "cancel"));
            // Built from the input fields as they are now, not from the stored phone.
            String phone = mETCountryCode.getText().toString() + " " + mETPhone.getText().toString();
            build.setMessage(getString(R.string.Phone_number_signup_confirm_description,
                    phone));
            build.show();
        }
    }

    /**
     * Three outcomes: a call-verified or no-verify sign-up creates the account with the delegate's
     * auth code and the stored phone and password, while an SMS sign-up hands over to
     * VerifyActivity.
     */
    private void requestOk() {
        if (mIsNeedVerify) {
            if (mIsCallVerify) {
                MtcDelegate.createWithAuthCode(MtcDelegate.getAuthCode(), 1,
                        MtcUeDb.Mtc_UeDbGetPhone(), MtcUeDb.Mtc_UeDbGetPassword());
            } else {
                // Unregistered because VerifyActivity takes over the flow; its cancel comes back
                // as request code 4 in onActivityResult.
                MtcDelegate.unregisterCallback(this);
                Intent intent = new Intent(this, VerifyActivity.class);
                intent.putExtra("extra_from", "signup");
                startActivityForResult(intent, 4);
                dismissProgressDialog();
            }
        } else {
            MtcDelegate.createWithAuthCode(MtcDelegate.getAuthCode(), 1,
                    MtcUeDb.Mtc_UeDbGetPhone(), MtcUeDb.Mtc_UeDbGetPassword());
        }
    }

    private void signUpOk() {
        StatisticsHelper.onOnceEvent(this, "user_activate");
        // Unregistered before login(1) so the delegate states it produces are not handled by this
        // sign-up switch.
        MtcDelegate.unregisterCallback(this);
        MtcDelegate.login(1);
        BaseLaunchActivity.loginOk(this);
    }

    private void signUpFailed(int mtc) {
        dismissProgressDialog();
        // When offline, the fixed code 57611 is tracked whatever mtc was, and only a network
        // message is shown.
        if (!MtcDelegate.checkNet()) {
            Tracker.track("main_signuploginresult",
                    "action", "signup", "type", "phone", "result", "Fail", "error",
                    String.valueOf(57611));
            showSignUpErrorDialog(getString(R.string.Please_check_the_network_and_try_again));
            return;
        }
        // Appends the delegate's current state number to the last error text; the combined string
        // is sent as feedback and tracked.
        String err = MtcUtil.Mtc_GetLastError() + MtcDelegate.getState();
        FeedbackActivity.feedback(0, "signup_fail" + mtc + err);
        Tracker.track("main_signuploginresult",
                "action", "signup", "type", "phone", "result", "Fail", "error", err);
        // Code 5 gets the blocked dialog; any other code, e.g. 404, shows the unavailable message
        // followed by " (code:404)".
        if (mtc == 5) {
            showBlockedDialog();
        } else {
            showSignUpErrorDialog(getString(R.string.Service_temporarily_unavailable)
                    + " (code:" + mtc + ")");
        }
    }

    private void signUpAccountExist() {
        dismissProgressDialog();
        showSignedUpDialog();
    }

    /**
     * Shown when the query finds the number already registered.
     */
    private void showSignedUpDialog() {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle(getString(R.string.The_phone_number_have_signed_up));
        build.setMessage(mETCountryCode.getText().toString()
                + " " + mETPhone.getText().toString() + " "
                + getString(R.string.The_phone_number_have_signed_up_description));
        build.setPositiveButton(getString(R.string.Log_in), (dialog, which) -> {
            MtcDelegate.unregisterCallback(this);
            // Returns result code 2 to the starting activity and closes the sign-up screen.
            setResult(2);
            finish();
        });
        build.setNegativeButton(R.string.Cancel, (dialog, which) -> Tracker.track(
                "main_signuploginresult",
                "action", "signup", "type", "phone", "result", "cancel"));
        build.setOnCancelListener(dialog -> Tracker.track("main_signuploginresult", "action",
                "signup", "type", "phone", "result", "cancel"));
        Dialog dialog = build.create();
        // Outside touches can't close it, but back still cancels, and that cancel is tracked by
        // the listener above.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showSignUpErrorDialog(String error) {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle(R.string.Sign_up_failed);
        build.setMessage(error);
        build.setPositiveButton(R.string.OK, null);
        Dialog dialog = build.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Error dialog for the call path that also offers switching to SMS.
     */
    private void showVerifyCallErrorDialog(String error) {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle(R.string.Verify_number_failed);
        build.setMessage(error);
        build.setPositiveButton(R.string.OK, null);
        build.setNegativeButton(getString(R.string.Verify_via_sms),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showVerifyViaSmsDialog();
                    }
                });
        Dialog dialog = build.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showVerifyViaSmsDialog() {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle(R.string.Phone_number_verification)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog(R.string.Receiving_verification_code);
                        String user = getFullPhoneNumber();
                        // The first request, with mUser still empty, never resets; switching from
                        // one number to another before requesting again does.
                        if (!TextUtils.isEmpty(mUser) && !TextUtils.equals(user, mUser)) {
                            MtcDelegate.resetRetryCount();
                        }
                        mUser = user;
                        // Cleared so the next requestOk opens VerifyActivity instead of creating
                        // the account directly.
                        mIsCallVerify = false;
                        MtcDelegate.requestAuthCode("sms");
                    }
                });
        build.setNegativeButton(getString(R.string.Change_number),
                (dialog, which) -> {
                    Tracker.track("main_signuploginresult",
                            "action", "signup", "type", "phone", "result", "cancel");
                    mETPhone.requestFocus();
                });
        build.setOnCancelListener(dialog -> Tracker.track("main_signuploginresult",
                "action", "signup", "type", "phone", "result", "cancel"));
        String phone = mETCountryCode.getText().toString() + " " + mETPhone.getText().toString();
        build.setMessage(getString(R.string.Phone_number_login_confirm_description,
                phone));
        build.show();
    }

    @Override
    public void onCallInformOk() {
        // During a retry the dialog was already answered, so the call is placed at once and the
        // countdown started.
        if (mIsRetryCallInfrom) {
            MtcCallDelegate.regularCall(VerifyCallUtils.getInformNumber());
            VerifyCallUtils.startCountDown();
        } else {
            dismissProgressDialog();
            AlertDialog.Builder build = new AlertDialog.Builder(this);
            build.setTitle(R.string.Phone_number_verification)
                    .setPositiveButton(getString(R.string.Call),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showProgressDialog(R.string.Hanging_on);
                                    // If a retry is needed, the flag is set and callInform runs
                                    // again; its success returns here and places the call through
                                    // the branch above.
                                    if (VerifyCallUtils.needToRetryCallInform()) {
                                        mIsRetryCallInfrom = true;
                                        VerifyCallUtils.callInform();
                                    } else {
                                        MtcCallDelegate
                                                .regularCall(VerifyCallUtils.getInformNumber());
                                        VerifyCallUtils.startCountDown();
                                    }
                                }
                            })
                    .setNegativeButton(R.string.Verify_call_via_sms, (dialog, which) -> {
                        showVerifyViaSmsDialog();
                    }).setNeutralButton(R.string.Cancel, null);
            build.setMessage(getString(R.string.Call_verify_content_description));
            Dialog dialog = build.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    public void onCallInformDidFail(int mtc) {
        dismissProgressDialog();
        // During a retry, codes 421 and 422 drop the call path for SMS, while other codes show an
        // error dialog and keep the callback registered; outside a retry, any failure falls back
        // to SMS.
        if (mIsRetryCallInfrom) {
            if (mtc == 421 || mtc == 422) {
                VerifyCallUtils.unregisterCallback(this);
                showVerifyViaSmsDialog();
            } else {
                showVerifyCallErrorDialog(VerifyCallUtils.getCallInformFailedText(mtc));
            }
        } else {
            VerifyCallUtils.unregisterCallback(this);
            showVerifyViaSmsDialog();
        }
    }

    @Override
    public void onCallCheckReceiveOk() {
        // Swaps listeners back from the call verifier to the delegate before requesting the auth
        // code, so STATE_REQUESTOK reaches requestOk with mIsCallVerify set and the account is
        // created.
        VerifyCallUtils.unregisterCallback(this);
        MtcDelegate.registerCallback(this);
        showProgressDialog(R.string.Signing_up);
        mIsCallVerify = true;
        MtcDelegate.requestClientAuthCode(2,
                1, MtcUeDb.Mtc_UeDbGetPhone());
    }

    @Override
    public void onCallCheckReceiveDidFail(int mtc) {
        dismissProgressDialog();
        // The call-verification callback stays registered, and the dialog still offers SMS as a
        // fallback.
        showVerifyCallErrorDialog(
                VerifyCallUtils.getCallCheckReceiveFailedText(mtc,
                        mETCountryCode.getText().toString() + " " + mETPhone.getText().toString()));
    }

    @Override
    public void mtcDelegateNetChanged(int net, int acnt) {
    }
}
