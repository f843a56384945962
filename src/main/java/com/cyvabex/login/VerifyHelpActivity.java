/*
 * Shows help screen for a user who did not get a verification code. It has two steps: first it
 * offers a number change or going on, then it offers a call with the code or feedback. The screen
 * shows the stored phone as country plus national number and counts down on the receive-call
 * button before enabling it. The choices go back to the caller as a result Intent carrying
 * EXTRA_CHANGE_NUMBER or EXTRA_RECEIVE_BY_VOICE, while feedback opens another activity.
 * mCurrentStep, set only through setCurrentStep, decides what both main buttons do.
 */
package com.cyvabex.login;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvabex.app.JApplication;
import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.core.R;
import com.cyvabex.model.CountryManager;
import com.cyvabex.sdk.MtcDelegate;
import com.cyvabex.settings.FeedbackActivity;
import com.cyvabex.theme.ThemeColorManager;
import com.cyvabex.util.NumberUtils;
import com.cyvabex.util.Utils;
import com.cyvabex.widget.ExpandAnimation;

public class VerifyHelpActivity extends BaseActionBarActivity {
    public static final String EXTRA_CHANGE_NUMBER = "extra_change_number";
    public static final String EXTRA_ANONYMOUS_USER = "extra_verify_later";
    public static final String EXTRA_RECEIVE_BY_VOICE = "extra_receive_by_voice";
    public static final String EXTRA_STEP_RECEIVE_BY_VOICE = "extra_receive_by_voice";
    public static final String EXTRA_COUNT_DOWN = "extra_count_down";
    private static final int STEP_VERIFY_NUMBER = 1;
    private static final int STEP_RECEIVE_BY_VOICE = 2;
    private TextView mTVVerifyNumber;
    private TextView mTVCountry;
    private TextView mTVNumber;
    private TextView mTVReceiveByVoice;
    private Button mBtnPositive;
    private Button mBtnNegative;
    private Button mBtnReceiveByVoice;
    private View mSectionByVoiceLayoutView;
    private boolean mIsAnonymousUser;
    private int mCurrentStep;
    private static final int MSG_COUNT_DOWN = 256;
    /**
     * Static and shared by every instance; pending countdown messages hold the button they update.
     */
    private static final Handler sHandler = new MyHandler();

    private static class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COUNT_DOWN: {
                    // arg1 holds the seconds left and obj the button; while above zero the button
                    // is disabled and a new message with count - 1 is sent one second later. For
                    // example, 3 shows 3, 2 and 1 at one-second intervals and then re-enables the
                    // button with the plain label.
                    int count = msg.arg1;
                    Button button = (Button) msg.obj;
                    if (count > 0) {
                        button.setEnabled(false);
                        button.setText(JApplication.sContext.getString(R.string.Receive_call_format, String.valueOf(count)));
                        Message msgCount = sHandler.obtainMessage(MSG_COUNT_DOWN, count - 1, 0, button);
                        sHandler.sendMessageDelayed(msgCount, 1000);
                    } else {
                        button.setEnabled(true);
                        button.setText(R.string.Receive_call);
                    }
                    break;
                }
            }
            super.handleMessage(msg);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_verify_help);

        mTVVerifyNumber = (TextView) findViewById(R.id.tv_verify_number);
        mTVCountry = (TextView) findViewById(R.id.tv_country);
        mTVNumber = (TextView) findViewById(R.id.tv_number);
        mTVReceiveByVoice = (TextView) findViewById(R.id.tv_by_voice);
        mBtnPositive = (Button) findViewById(R.id.btn_positive);
        mBtnNegative = (Button) findViewById(R.id.btn_negative);
        mSectionByVoiceLayoutView = findViewById(R.id.section_by_voice);
        mBtnReceiveByVoice = (Button) findViewById(R.id.btn_receive_by_voice);

        String phone = MtcUeDb.Mtc_UeDbGetPhone();
        String countryCode = MtcProfDb.Mtc_ProfDbGetCountryCode();
        String countryIso = CountryManager.getCountryIso(this, countryCode);
        // The national part is taken by dropping the country code plus one leading character; with
        // a two-digit country code the first three characters are skipped.
        String nationalNumber = phone.substring(countryCode.length() + 1);
        String countryName = CountryManager.getCountry(this, countryIso);
        mTVNumber.setText(NumberUtils.formatNumber(countryIso, nationalNumber));
        mTVCountry.setText("(" + countryName + ")" + " +" + countryCode);
        mIsAnonymousUser = getIntent().getBooleanExtra(EXTRA_ANONYMOUS_USER, false);

        // With no count-down extra, remaining is 0 and the first message enables the button at
        // once.
        int remaining = getIntent().getIntExtra(EXTRA_COUNT_DOWN, 0);
        sHandler.obtainMessage(MSG_COUNT_DOWN, remaining, 0, mBtnReceiveByVoice).sendToTarget();

        boolean byVoice = getIntent().getBooleanExtra(EXTRA_RECEIVE_BY_VOICE, false);
        // When opened for voice the activity starts at step 2 with the voice section already
        // shown; otherwise that section appears only after nextStep expands it.
        if (byVoice) {
            setCurrentStep(STEP_RECEIVE_BY_VOICE);
            mSectionByVoiceLayoutView.setVisibility(View.VISIBLE);
        } else {
            setCurrentStep(STEP_VERIFY_NUMBER);
        }

        Utils.setupToolbar(this, getString(R.string.Didnt_receive_code));
        // Must run after setCurrentStep, because the themed positive background is applied only in
        // step 1 and would otherwise overwrite the white background set for step 2.
        setupThemeColor();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * In step 1 an anonymous user must confirm through a log-out dialog before the change-number
     * result is returned; others return it directly. In step 2 the activity simply closes.
     */
    public void onPositiveClick(View view) {
        if (mCurrentStep == STEP_VERIFY_NUMBER) {
            if (mIsAnonymousUser) {
                showChangeNumberDialog();
            } else {
                changeNumber();
            }
        } else if (mCurrentStep == STEP_RECEIVE_BY_VOICE) {
            finish();
        }
    }

    public void onNegativeClick(View view) {
        if (mCurrentStep == STEP_VERIFY_NUMBER) {
            nextStep();
        } else if (mCurrentStep == STEP_RECEIVE_BY_VOICE) {
            feedback();
        }
    }

    /**
     * When MtcDelegate.allowRequest() refuses, a dialog with the wait time is shown and no result
     * is returned.
     */
    public void onReceiveByVoice(View view) {
        if (!MtcDelegate.allowRequest()) {
            showTooFrequentDialog();
            return;
        }
        receiveByVoice();
    }

    private void feedback() {
        Intent intent = new Intent(this, FeedbackActivity.class);
        // The login step value 2 is passed to the feedback screen as an extra.
        intent.putExtra("extra_login_step", 2);
        startActivity(intent);
    }

    /**
     * The guard makes repeated taps after step 2 do nothing. The switch waits 300 ms and then
     * expands the voice section over 300 ms.
     */
    private void nextStep() {
        if (mCurrentStep >= STEP_RECEIVE_BY_VOICE) {
            return;
        }

        mBtnNegative.postDelayed(new Runnable() {
            @Override
            public void run() {
                setCurrentStep(STEP_RECEIVE_BY_VOICE);
                ExpandAnimation expandAnimation = new ExpandAnimation(mSectionByVoiceLayoutView, 300);
                mSectionByVoiceLayoutView.setAnimation(expandAnimation);
                expandAnimation.start();
            }
        }, 300);
    }

    /**
     * Closes the activity with RESULT_OK and the voice flag, so the caller decides how to request
     * the call.
     */
    private void receiveByVoice() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RECEIVE_BY_VOICE, true);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void changeNumber() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CHANGE_NUMBER, true);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showChangeNumberDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.Change_number);
        builder.setMessage(R.string.Please_log_out_description);
        builder.setPositiveButton(R.string.Log_out, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                changeNumber();
            }
        });
        builder.setNegativeButton(R.string.Cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * STEP_VERIFY_NUMBER changes no views; step 2 greys out the number texts, hides the positive
     * button and relabels the negative button as feedback. mCurrentStep is updated after the views
     * so the click handlers see the new step.
     */
    private void setCurrentStep(int step) {
        switch (step) {
            case STEP_VERIFY_NUMBER: {

                break;
            }
            case STEP_RECEIVE_BY_VOICE: {
                mTVVerifyNumber.setEnabled(false);
                mTVCountry.setEnabled(false);
                mTVNumber.setEnabled(false);

                mBtnPositive.setVisibility(View.GONE);
                mBtnPositive.setText(R.string.Verify_later);
                mBtnPositive.setBackgroundDrawable(ThemeColorManager.getWhiteRaisedBackground());
                mBtnPositive.setTextColor(getResources().getColor(R.color.verify_help_white_text_color));
                mBtnNegative.setText(R.string.Feedback);
                mTVReceiveByVoice.setText(getString(R.string.Call_me_with_the_verification_code));
                break;
            }
        }
        mCurrentStep = step;
    }

    private void showTooFrequentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.Try_again_later);

        // The plural form is chosen from the minute count, so 1 picks the singular form and 5 the
        // plural, with the number also inserted as text.
        int min = MtcDelegate.waitMinutes();
        String timeText = getResources().getQuantityString(R.plurals.minute_format, min, String.valueOf(min));
        String message = getString(R.string.Too_frequent_description_format, timeText);

        builder.setMessage(message);
        builder.setPositiveButton(R.string.OK, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void setupThemeColor() {
        if (mCurrentStep == STEP_VERIFY_NUMBER) {
            mBtnPositive.setBackgroundDrawable(ThemeColorManager.getThemeRaisedBackground());
        }
        mBtnNegative.setBackgroundDrawable(ThemeColorManager.getWhiteRaisedBackground());
        mBtnReceiveByVoice.setBackgroundDrawable(ThemeColorManager.getThemeRaisedBackground());
        mTVCountry.setTextColor(ThemeColorManager.getTextColor());
        mTVNumber.setTextColor(ThemeColorManager.getTextColor());
    }
}
