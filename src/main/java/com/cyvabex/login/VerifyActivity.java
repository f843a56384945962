/*
 * Runs the screen where the user types the verification code sent to the phone number stored in
 * MtcUeDb, then either binds that number (id type 3, reported back through MtcNotify) or logs in
 * through MtcDelegate (reported through state callbacks). A static handler drives a 60-second
 * resend countdown on the resend text view and keeps the remaining seconds in a static field that
 * later instances can resume from. Every outcome path dismisses the progress dialog shown by
 * onNext or resendCode and either finishes the activity or shows a dialog. Both callbacks are
 * registered at the end of onCreate and removed in onDestroy.
 */
package com.cyvabex.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvabex.analytics.Tracker;
import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcProf;
import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.cloud.lemon.MtcUe;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.core.R;
import com.cyvabex.model.CountryManager;
import com.cyvabex.sdk.MtcDelegate;
import com.cyvabex.sdk.MtcNotify;
import com.cyvabex.settings.FeedbackActivity;
import com.cyvabex.theme.ThemeColorManager;
import com.cyvabex.util.NumberUtils;
import com.cyvabex.util.Utils;

import global.juscall.android.util.ToastUtils;

import java.lang.ref.WeakReference;

@SuppressWarnings("deprecation")
public class VerifyActivity extends BaseActionBarActivity implements MtcDelegate.Callback, MtcNotify.Callback {

    public static final String EXTRA_FROM = "extra_from";

    private static final int REQUEST_VERIFY_HELP = 1;

    /**
     * Message code for one countdown tick; it is the only code MyHandler acts on.
     */
    private static final int TIME_COUNTER = 12;
    /**
     * Static remaining-seconds value that every tick writes; it is reset to zero in onDestroy,
     * changeNumber and on an expired code.
     */
    private static int sRemainResendSec = 0;
    /**
     * Self-rescheduling countdown: arg1 holds the seconds left and obj holds the target TextView.
     * For example, arg1 = 60 shows "60" plus the seconds suffix and reposts 59 after 1000 ms, and
     * so on until a message with 0 re-enables the view with the resend text, about 60 seconds
     * later.
     */
    private static class MyHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            switch (message.what) {
                case TIME_COUNTER:
                    int remainSec = message.arg1;
                    sRemainResendSec = remainSec;
                    
                    TextView textView = (TextView) message.obj;
                    Resources res = textView.getContext().getResources();
                    String pattern = remainSec + res.getString(R.string.s);
                    if (remainSec > 0) {
                        textView.setText(pattern);
                        // Message.obtain(message) copies the message being handled, because the
                        // framework recycles the original once handleMessage returns.
                        Message msgNew = Message.obtain(message);
                        msgNew.what = TIME_COUNTER;
                        msgNew.arg1 = remainSec - 1;
                        msgNew.obj = message.obj;
                        sendMessageDelayed(msgNew, 1000);
                    } else {
                        textView.setEnabled(true);
                        textView.setText(res.getString(R.string.Send_code_again));
                    }
                    break;
            }
        }
    }

    /**
     * Shared by all instances; pending ticks hold a strong reference to a TextView, so onDestroy
     * removes them.
     */
    private static Handler sHandler = new MyHandler();
    /**
     * Held weakly so that getInstance never keeps a destroyed activity alive.
     */
    private static WeakReference<VerifyActivity> sInstance;

    /**
     * Token returned by MtcNotify.addCallback; it is needed to remove the callback and is also
     * passed to the bind request.
     */
    private int mCookie;
    private String mFrom;
    private ProgressDialog mProgressDialog;
    private EditText mETVerificationCode;
    private Button mBtnNext;
    private TextView mTVResend;

    /**
     * The first "not received" tap opens help with no countdown and no voice option; later taps
     * pass the remaining seconds and the voice flag.
     */
    private boolean mFirstTimeOtpReport = true;
    /**
     * Set by error codes 3 and 4; while true, onNext refuses to submit until a REQUESTOK state
     * clears it.
     */
    private boolean mCodeExpired = false;

    /* L I F E C Y C L E */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        Utils.setupToolbar(this, getString(R.string.Enter_verification_code));
        mFrom = getIntent().getStringExtra(EXTRA_FROM);
        // The stored phone is expected as "+" followed by the country code and then the national
        // number. With country code "44" and stored "+44123", substring(3) gives "123", which is
        // shown as "+44 " plus the formatted number.
        String str = MtcUeDb.Mtc_UeDbGetPhone();
        // Finishes before any view or callback is set up, so onDestroy must tolerate a null
        // mTVResend.
        if (TextUtils.isEmpty(str)) {
            ToastUtils.showNorToast(this, R.string.Phone_number_is_invalid);
            finish();
            return;
        }

        String countryCode = MtcProfDb.Mtc_ProfDbGetCountryCode();
        String iso = CountryManager.getCountryIso(this, countryCode);
        String phone = str.substring(countryCode.length() + 1);// 1 means +
        phone = "+" + countryCode + " " + NumberUtils.formatNumber(iso, phone);
        ((android.widget.TextView)(findViewById(R.id.tv_phone_number))).setText(phone);
        mETVerificationCode = (EditText) findViewById(R.id.et_verification_code);
        mETVerificationCode.setBackgroundDrawable(ThemeColorManager.getEditTextBackground());
        mBtnNext = (Button) findViewById(R.id.btn_next);
        mTVResend = (TextView) findViewById(R.id.tv_resend);
        mTVResend.setEnabled(false);

        // The message from startCountDown is only queued here, so the check below still sees the
        // old static value. If that value is nonzero, the queued 60 is removed and the remaining
        // seconds are posted instead. Otherwise the resend text shows until the first tick
        // replaces it with "60".
        startCountDown();
        if (sRemainResendSec != 0) {
            mTVResend.setText(sRemainResendSec + getString(R.string.s));
            Message msg = Message.obtain(sHandler, TIME_COUNTER, mTVResend);
            msg.arg1 = sRemainResendSec;
            sHandler.removeMessages(TIME_COUNTER);
            sHandler.sendMessage(msg);
        } else {
            mTVResend.setText(R.string.Send_code_again);
        }
        sInstance = new WeakReference<VerifyActivity>(this);
        MtcDelegate.registerCallback(this);

        setupThemeColor();

        mCookie = MtcNotify.addCallback(this);
    }

    @Override
    public void onBackPressed() {
        // For id type 3, back leaves at once without confirmation; for any other type the user
        // must confirm first.
        if(MtcUeDb.Mtc_UeDbGetIdType() == 3){
            changeNumber();
        }else{
            onChangeNumber(null);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops only this view's ticks, so no queued message keeps the view alive after destroy.
        sRemainResendSec = 0;
        if (mTVResend != null)
            sHandler.removeMessages(TIME_COUNTER, mTVResend);
        dismissProgressDialog();
        MtcDelegate.unregisterCallback(this);
        MtcNotify.removeCallback(mCookie, this);
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home arrow follows the same rules as the back key before super also
            // handles it.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from VerifyHelpActivity: either request the code by voice call or go back to
        // change the number.
        if (requestCode == REQUEST_VERIFY_HELP && resultCode == RESULT_OK) {
            if (data.getBooleanExtra("extra_receive_by_voice", false)) {
                resendCode("call");
            } else if (data.getBooleanExtra("extra_change_number", false)) {
                changeNumber();
            }
        }
    }

    /* U T I L */

    public static VerifyActivity getInstance() {
        return sInstance == null ? null : sInstance.get();
    }

    /* U I */

    public void onChangeNumber(View view) {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle(R.string.Change_number_confirm);
        String negatText = getString(R.string.Cancel);
        ad.setNegativeButton(negatText, null /*
                                              * no op just close the dialog
                                              */);

        String positiveText = getString(R.string.Change_number);
        ad.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                changeNumber();
            }
        });

        ad.create().show();
    }

    /**
     * An empty code shows a toast, and an expired code shows the expiry dialog. Otherwise, id type
     * 3 sends a bind request whose result comes through mtcNotified. Any other type either fetches
     * the password when none is stored or creates the account with the stored password, and the
     * result comes through mtcDelegateStateChanged.
     */
    public void onNext(View view) {
        String pinCode = mETVerificationCode.getText().toString();
        if (pinCode.length() == 0) {
            ToastUtils.showLongToast(this, R.string.Enter_verification_code);
            return;
        }
        if (mCodeExpired) {
            showErrorDialog(getString(R.string.Verification_code_expired_description));
            return;
        }
        hideKeyboard(mETVerificationCode);
        showProgressDialog(R.string.Logging_in);
        if(MtcUeDb.Mtc_UeDbGetIdType() == 3){
        	int mtcError = MtcUe.Mtc_UeBindRelationship(mCookie, pinCode,
    				1, MtcUeDb.Mtc_UeDbGetPhone());
        	// Only an immediate error is handled here; the failure handling is posted to the
        	// delegate's handler so it runs after onNext returns.
        	if(mtcError != MtcConstants.ZOK){
        		MtcDelegate.sHandler.post(new Runnable() {
        			@Override
        			public void run() {
        				bindFailed();
        			}
        		});
        	}

        } else {
        	String password = MtcUeDb.Mtc_UeDbGetPassword();
            if(password == null || TextUtils.isEmpty(password)){
            	MtcDelegate.fetchPassword(pinCode, 1,
                        MtcUeDb.Mtc_UeDbGetPhone());
    		}else{
    			MtcDelegate.createWithAuthCode(pinCode, 1, MtcUeDb.Mtc_UeDbGetPhone(), password);
    		}
        }
    }

    public void onResend(View view) {
        // When the delegate refuses new requests, a wait-time dialog replaces the channel chooser.
        if (!MtcDelegate.allowRequest()) {
            showTooFrequentDialog(false);
        } else {
            showResendDialog();
        }
    }

    public void onNotReceiveCode(View view) {
        Intent intent = new Intent(this, VerifyHelpActivity.class);
        if (mFirstTimeOtpReport) {
            intent.putExtra("extra_count_down", 0);
            intent.putExtra("extra_receive_by_voice", false);
        } else {
            intent.putExtra("extra_count_down", sRemainResendSec);
            intent.putExtra("extra_receive_by_voice", true);
        }
        startActivityForResult(intent, REQUEST_VERIFY_HELP);
        mFirstTimeOtpReport = false;
    }

    /* M T C */

    public void mtcDelegateStateChanged(int state, int error) {
        switch (state) {
        case MtcDelegate.STATE_REQUESTING:
            showProgressDialog(R.string.Receiving_verification_code);
            break;
        case MtcDelegate.STATE_FETCHING:
        case MtcDelegate.STATE_CREATING:
            showProgressDialog(R.string.Logging_in);
            break;
        case MtcDelegate.STATE_REQUESTFAILED:
        case MtcDelegate.STATE_FETCHFAILED:
        case MtcDelegate.STATE_CREATEFAILED:
            loginFailed(error);
            break;
        case MtcDelegate.STATE_FETCHOK:
        case MtcDelegate.STATE_CREATEOK:
            loginOk();
            break;
        case MtcDelegate.STATE_REQUESTOK:
            // A freshly delivered code is valid again, so onNext may submit.
            mCodeExpired = false;
            dismissProgressDialog();
            break;
        }
    }

    @Override
    public void mtcDelegateNetChanged(int newNet, int relatedCode) {
    }

    @Override
    public void mtcNotified(String notification, int cookie, String param) {
        // Only the two bind notifications are handled; any other notification is ignored.
        if ("MtcUeBindRelationshipOkNotification".equals(notification)) {
        	bindOk();
        } else if ("MtcUeBindRelationshipDidFailNotification".equals(notification)) {
        	bindFailed();
        }
    }
    
    private void bindOk(){
    	dismissProgressDialog();
        // After id type is changed to 1 and the profile is saved, later back and next actions take
        // the non-bind path; the caller gets RESULT_OK.
        MtcUeDb.Mtc_UeDbSetIdType(1);
        MtcProf.Mtc_ProfSaveProvision();
        setResult(RESULT_OK);
        finish();
    }
    
    private void bindFailed(){
    	dismissProgressDialog();
        String message = getString(R.string.Please_check_the_network_and_try_again);
        // When getNet returns -2, the network message is shown; any other value shows the
        // service-unavailable message.
        if (MtcDelegate.getNet() == -2) {
            showErrorDialog(message);
        } else {
            message = getString(R.string.Service_temporarily_unavailable);
            showErrorDialog(message);
        }
    }

    private void loginOk() {
        // Unregistering first means that states raised by the login call below no longer reach
        // this screen.
        MtcDelegate.unregisterCallback(this);
        MtcDelegate.login(1);
        BaseLaunchActivity.loginOk(this);
    }

    private void loginFailed(int relatedCode) {
        Tracker.track("main_signuploginresult", "action", mFrom, "type", "phone", "result", "Fail", "error", relatedCode + "");
        dismissProgressDialog();
        String message = getString(R.string.Please_check_the_network_and_try_again);
        // With no network, the network message is shown and the method returns before the code
        // switch, so mCodeExpired keeps its value.
        if (!MtcDelegate.checkNet()) {
            showErrorDialog(message);
            return;
        }

        mCodeExpired = false;
        // Code 2 means an incorrect code and focuses the field. Codes 3 and 4 mean expiry: the
        // countdown stops and resend is enabled at once. Code 5 shows the blocked dialog and
        // returns. Any other code, for example 7, gives "Service temporarily unavailable
        // (code:7)", unless getState() is 16, when the network message is kept.
        switch (relatedCode) {
        default:
            if (MtcDelegate.getState() != 16) {
                message = getString(R.string.Service_temporarily_unavailable) + " (code:" + relatedCode + ")";
            }
            break;
        case 2:
            message = getString(R.string.Incorrect_verification_code);
            mETVerificationCode.requestFocus();
            break;
        case 3:
        case 4:
            message = getString(R.string.Verification_code_expired_description);
            mCodeExpired = true;
            // Called without an object argument, this removes every pending tick, whatever view it
            // targets.
            sHandler.removeMessages(TIME_COUNTER);
            mTVResend.setEnabled(true);
            mTVResend.setText(getString(R.string.Send_code_again));
            sRemainResendSec = 0;
            break;
        case 5:
            showBlockedDialog();
            return;
        }
        showErrorDialog(message);
    }

    /* H E L P E R */

    public void startCountDown() {
        // Queues a fresh 60-second countdown and removes any pending tick first, so that two
        // chains never run at once.
        Message msg = Message.obtain(sHandler, TIME_COUNTER, mTVResend);
        msg.arg1 = 60;
        sHandler.removeMessages(TIME_COUNTER);
        sHandler.sendMessage(msg);
    }

    public static void bringToForeground(Context context) {
        Intent intent = new Intent(context, VerifyActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing instance in the task is brought forward and
        // the activities above it are cleared instead of creating another instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private void showProgressDialog(int resId) {
        // Next is always disabled, but a dialog already showing keeps its first message. For
        // example, REQUESTING followed by FETCHING leaves "Receiving verification code" on screen.
        mBtnNext.setEnabled(false);
        if (mProgressDialog != null && mProgressDialog.isShowing())
            return;

        mProgressDialog = ProgressDialog.show(this, null, getString(resId), true);
    }

    private void dismissProgressDialog() {
        // The null check covers onDestroy after the early finish in onCreate, when the views were
        // never found.
        if (mBtnNext != null)
            mBtnNext.setEnabled(true);
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void hideKeyboard(final View view) {
        // Posting to the view's queue hides the keyboard after the current event has been handled.
        view.post(new Runnable() {
            @Override
            public void run() {
                Context context = getApplicationContext();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });
    }

    private void showErrorDialog(String message) {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle(R.string.Log_in_failed);
        ad.setMessage(message);
        ad.setPositiveButton(R.string.OK, null /* no op just close the dialog */);
        ad.create().show();
    }

    private void showResendDialog() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle(R.string.Send_code_again_via);
        ad.setItems(R.array.get_code_via, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 requests the code by SMS; any other item requests it by call.
                if (which == 0)
                    resendCode("sms");
                else
                    resendCode("call");
            }
        });
        ad.create().show();
    }

    private void showBlockedDialog() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle(R.string.Service_unavailable);
        String message = null;
        // When requests are rate-limited, the message includes the wait in minutes; otherwise a
        // generic description is shown. Feedback opens FeedbackActivity with a login-step extra.
        if (!MtcDelegate.allowRequest()) {
            int minutes = MtcDelegate.waitMinutes();
            String forTime = getResources().getQuantityString(R.plurals.minute_format, minutes, String.valueOf(minutes));
            message = getString(R.string.Service_unavailable_description_format, forTime);
            ad.setMessage(message);
        } else {
            ad.setMessage(R.string.Service_unavailable_description);
        }
        ad.setNegativeButton(R.string.Feedback, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(VerifyActivity.this, FeedbackActivity.class);
                intent.putExtra("extra_login_step", 4);
                startActivity(intent);
            }
        });
        ad.setPositiveButton(R.string.OK, null /* no op just close the dialog */);
        AlertDialog dialog = ad.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void resendCode(String type) {
        // Restarts the 60-second countdown and shows the progress dialog, which a later delegate
        // state dismisses.
        MtcDelegate.requestAuthCode(type);
        mTVResend.setEnabled(false);
        Message msg = Message.obtain(sHandler, TIME_COUNTER, mTVResend);
        msg.arg1 = 60;
        sHandler.removeMessages(TIME_COUNTER);
        sHandler.sendMessage(msg);
        showProgressDialog(R.string.Receiving_verification_code);
    }

    private void changeNumber() {
        mFirstTimeOtpReport = true;
        sRemainResendSec = 0;
        // The caller gets RESULT_CANCELED; the progress dialog is still dismissed after finish is
        // requested.
        setResult(RESULT_CANCELED);
        finish();
        dismissProgressDialog();
    }

    private void showTooFrequentDialog(boolean noTitle) {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        int minutes = MtcDelegate.waitMinutes();
        String forTime = getResources().getQuantityString(R.plurals.minute_format, minutes, String.valueOf(minutes));
        String body;
        // The only call in this class passes false, which gives the titled "too frequent" variant.
        if (noTitle) {
            body = getString(R.string.Try_again_description_format, forTime);
            ad.setMessage(body);
            ad.setPositiveButton(R.string.OK, null /* no op just close the dialog */);
        } else {
            ad.setTitle(R.string.Try_again_later);
            body = getString(R.string.Too_frequent_description_format, forTime);
            ad.setMessage(body);
            ad.setPositiveButton(R.string.OK, null /* no op just close the dialog */);
        }
        AlertDialog dialog = ad.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void setupThemeColor() {
        // Applies theme drawables and colors to Next, resend and the "not received" view, which is
        // why it runs after those views are looked up.
        mBtnNext.setBackgroundDrawable(ThemeColorManager.getThemeRaisedBackground());

        mTVResend.setTextColor(ThemeColorManager.getThemeFlatTextColor());
        mTVResend.setBackgroundDrawable(ThemeColorManager.getThemeFlatBackground(getResources().getColor(R.color.background)));
        findViewById(R.id.txt_not_receive_code)
                .setBackgroundDrawable(ThemeColorManager.getThemeFlatBackground(getResources().getColor(R.color.background)));
    }

}
