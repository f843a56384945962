/*
 * Collects a free-text problem report, plus an optional email, city and carrier, and passes it to
 * MtcDiag.feedback. onCreate calls initViews, which restores the three contact fields from default
 * shared preferences and reads the login step from the intent. For the "not receive code" and
 * "service unavailable" steps, initViews prefills a #tag# into the report. The send menu item goes
 * through onSend, which refuses an empty report. send then saves the contact fields, builds the
 * final text and registers a one-shot notification callback whose cookie travels with the report,
 * and finally finishes the screen. finish hides the keyboard before the real finish runs.
 */
package com.cyvabex.settings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.core.R;
import com.cyvabex.login.VerifyActivity;
import com.cyvabex.sdk.MtcDelegate;
import com.cyvabex.sdk.MtcDiag;
import com.cyvabex.sdk.MtcNotify;
import com.cyvabex.util.Utils;

import global.juscall.android.util.ToastUtils;

import java.io.File;

public class FeedbackActivity extends BaseActionBarActivity {

    /**
     * Login step taken from the intent. It decides which extra fields initViews shows, and whether
     * send appends the device id and brings VerifyActivity forward.
     */
    private int mCurrentStep;

    public static final String EXTRA_LOGIN_STEP = "extra_login_step";
    public static final int LOG_IN_STEP_NOT_RECEIVE_CODE = 2;
    public static final int LOG_IN_STEP_LOGINED = 3;
    public static final int LOG_IN_STEP_SERVICE_UNAVAILABLE = 4;

    /**
     * Forwards the report straight to MtcDiag.feedback. send passes its callback cookie as the
     * type argument and ignores the returned value.
     */
    public static int feedback(final int type, final String txt) {
        return MtcDiag.feedback(type, txt);
    }

    private EditText mEditTextFeedback;
    private EditText mEditTextEmail;
    private EditText mEditTextCity;
    private EditText mEditTextCarrier;

    /**
     * Keys under which the contact fields persist between reports. initViews reads them with "" as
     * the default, and send overwrites all three even when they are empty.
     */
    public static final String FEEDBACK_CARRIER = "feedback_carrier";
    public static final String FEEDBACK_CITY = "feedback_city";
    public static final String FEEDBACK_EMAIL = "feedback_email";


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        initViews();
        Utils.setupToolbar(this, getString(R.string.Feedback));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.send, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.send) {
            onSend();
        }
        // Both handled items still fall through to the superclass, so the base class sees every
        // selection too.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // Hides the soft keyboard, then runs the real finish 100 ms later on the report field's
        // message queue. This relies on initViews having set mEditTextFeedback. send ends by
        // calling finish, so this path runs after every submitted report.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditTextFeedback.getWindowToken(), 0);
        mEditTextFeedback.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The qualified super call is required, because a plain finish() here would
                // re-enter this override and keep rescheduling itself.
                FeedbackActivity.super.finish();
            }
        }, 100);
    }

    private void onSend() {
        // Only a truly empty field is refused; whitespace-only text passes TextUtils.isEmpty and
        // gets sent.
        if (TextUtils.isEmpty(mEditTextFeedback.getText().toString())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.Describe_the_issue_your_encountered);
            builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // OK puts focus back on the report field. Tapping outside also dismisses the
                    // dialog, but without moving focus.
                    mEditTextFeedback.requestFocus();
                }
            });
            Dialog d = builder.create();
            d.setCanceledOnTouchOutside(true);
            d.show();
        } else {
            send();
        }
    }

    /**
     * Appends the label and a trailing space unless the text already contains it, so a tag is
     * never added twice. No separator is inserted before the label. For example, "abc" with "#X#"
     * becomes "abc#X# ", and the cursor moves to the end.
     */
    public void onClick(String label) {
        String txtOld = mEditTextFeedback.getText().toString();
        if (!txtOld.contains(label)) {
            mEditTextFeedback.setText(txtOld + label + " ");
            Editable etext = mEditTextFeedback.getText();
            Selection.setSelection(etext, etext.length());
        }
    }

    private void initViews() {
        mEditTextFeedback = (EditText) findViewById(R.id.feedback_txt);
        mEditTextEmail = (EditText) findViewById(R.id.contact_info);
        mEditTextCity = (EditText) findViewById(R.id.contact_city);
        mEditTextCarrier = (EditText) findViewById(R.id.contact_carrier);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String email = sharedPreferences.getString(FEEDBACK_EMAIL, "");
        String city = sharedPreferences.getString(FEEDBACK_CITY, "");
        String carrier = sharedPreferences.getString(FEEDBACK_CARRIER, "");
        mEditTextEmail.setText(email);
        mEditTextCity.setText(city);
        mEditTextCarrier.setText(carrier);

        // A missing extra counts as the logged-in step, which matches neither case below, so no
        // tag is prefilled.
        mCurrentStep = getIntent().getIntExtra(EXTRA_LOGIN_STEP, LOG_IN_STEP_LOGINED);
        switch (mCurrentStep) {
            case LOG_IN_STEP_NOT_RECEIVE_CODE:
                // City and carrier are made visible only for this step. Other steps keep whatever
                // visibility the layout gives them.
                mEditTextCity.setVisibility(View.VISIBLE);
                mEditTextCarrier.setVisibility(View.VISIBLE);
                mEditTextCarrier.requestFocus();
                onClick("#" + getString(R.string.Didnt_receive_code) + "#");
                break;
            case LOG_IN_STEP_SERVICE_UNAVAILABLE:
                mEditTextEmail.requestFocus();
                onClick("#" + getString(R.string.Service_unavailable) + "#");
                break;
        }
    }

    private void send() {
        final String email = mEditTextEmail.getText().toString();
        final String city = mEditTextCity.getText().toString();
        final String carrier = mEditTextCarrier.getText().toString();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(FEEDBACK_EMAIL, email);
        editor.putString(FEEDBACK_CITY, city);
        editor.putString(FEEDBACK_CARRIER, carrier);
        // commit writes synchronously before the report goes out, so the next visit finds these
        // values prefilled by initViews.
        editor.commit();
        String text = mEditTextFeedback.getText().toString();
        // Each non-empty contact field adds its own #value# line. For example, report "No sound"
        // with email "e", an empty city and carrier "c" becomes "No sound\n\n#e#\n#c#".
        if (!TextUtils.isEmpty(email)) {
            text += "\n\n#" + email + "#";
        }
        if (!TextUtils.isEmpty(city)) {
            text += "\n#" + city + "#";
        }
        if (!TextUtils.isEmpty(carrier)) {
            text += "\n#" + carrier + "#";
        }
        // The device id is attached only for the two login-problem steps.
        if (mCurrentStep == LOG_IN_STEP_NOT_RECEIVE_CODE || mCurrentStep == LOG_IN_STEP_SERVICE_UNAVAILABLE) {
            text += "\n#" + MtcDelegate.getDeviceId() + "#";
        }

        // The screenshot directory is removed before the report is submitted.
        deleteScreenshotDir();
        // The callback removes itself on its first notification of any kind. Only
        // MtcAcvCommitOkNotification also deletes the crash directory. The cookie returned here is
        // what feedback receives as its type.
        int cookie = MtcNotify.addCallback(new MtcNotify.Callback() {
            @Override
            public void mtcNotified(final String notification, final int id, final String info) {
                if ("MtcAcvCommitOkNotification".equals(notification)) {
                    File file = new File(MtcDelegate.getCrashDir());
                    if (file.exists()) {
                        Utils.deleteDir(file);
                    }
                }
                MtcNotify.removeCallback(id, this);
            }
        });
        feedback(cookie, text);

        // For the not-received-code step, the verify screen is brought forward before this one
        // finishes.
        if (mCurrentStep == LOG_IN_STEP_NOT_RECEIVE_CODE) {
            VerifyActivity.bringToForeground(this);
        }
        ToastUtils.showLongToast(this, R.string.Thank_you_for_your_report);
        finish();
    }

    private void deleteScreenshotDir() {
        File file = new File(MtcDelegate.getScreenshotDir());
        if (file.exists()) {
            Utils.deleteDir(file);
        }
    }
}
