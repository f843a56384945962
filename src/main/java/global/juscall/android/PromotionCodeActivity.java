/*
 * A referral-code entry screen. The submit button is enabled only while the text field is
 * non-empty. onStart hides the keyboard and sends the typed code to PaymentManager. On success it
 * tracks the event, stores the inviter and closes the screen. On failure it shows a toast and
 * stays open for another try. A progress dialog and a disabled button cover the time while the
 * request is pending.
 */
package global.juscall.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.cyvabex.analytics.Tracker;
import com.cyvabex.appbase.BaseTapJoySessionActivity;
import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcLog;
import com.cyvabex.theme.ThemeColorManager;
import com.cyvabex.util.Utils;

import global.juscall.android.purchase.CreditManager;
import global.juscall.android.purchase.PaymentManager;
import global.juscall.android.util.ToastUtils;

public class PromotionCodeActivity extends BaseTapJoySessionActivity {

    private static final String TAG = "PromotionCodeActivity";

    private Button btnSubmit;
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_code);
        Utils.setupToolbar(this, getString(R.string.Enter_referral_code));

        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes the clicked view but does not use it. An empty field sends nothing and shows no
     * dialog. The button watcher already keeps the button disabled in that case.
     */
    public void onStart(View view) {
        // Posting the hide to the field's queue runs it on the UI thread after the current event
        // has been handled.
        editText.post(() -> {
            final InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        });
        String code = editText.getText().toString();
        if (!TextUtils.isEmpty(code)) {
            showProgressDialog();
            // Only the success path calls finish. After a failure the typed code stays in the
            // field so the user can correct it and submit again.
            PaymentManager.recordPromotionCodePayment(code, new PaymentManager.RecordListener() {
                @Override
                public void onRecordOk() {
                    //统计 输入邀请码
                    Tracker.track("main_invite_success", "to" , code);
                    //将邀请人设为用户属性
                    CreditManager.setUserInviter(code);
                    ToastUtils.showNorToast(PromotionCodeActivity.this, R.string.Verification_succeeded);
                    dismissProgressDialog();
                    finish();
                }

                @Override
                public void onRecordFailed() {
                    ToastUtils.showNorToast(PromotionCodeActivity.this, R.string.Verification_failed);
                    // Dismissing also re-enables the submit button, so a retry is possible.
                    dismissProgressDialog();
                }
            });
        }
    }

    private void initViews() {
        btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setBackgroundDrawable(ThemeColorManager.getThemeRaisedBackground());
        TextInputLayout inputLayout = findViewById(R.id.layout_text_input);
        editText = inputLayout.getEditText();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so clearing the field disables the button again, and typing
                // any single character enables it.
                btnSubmit.setEnabled(!TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Null whenever no dialog has been created yet or the last one was dismissed.
     */
    private ProgressDialog mProgressDialog;

    /**
     * The button is disabled first so a second tap cannot send the code again while the request
     * runs. If a dialog is already showing, only its message is reset instead of stacking a second
     * dialog.
     */
    private void showProgressDialog() {
        btnSubmit.setEnabled(false);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(getString(R.string.Wait_for_a_moment_please));
        } else {
            mProgressDialog = ProgressDialog.show(this, null, getString(R.string.Wait_for_a_moment_please), true);
        }
    }

    /**
     * Clearing the reference makes the next showProgressDialog create a new dialog rather than
     * reuse a dismissed one.
     */
    private void dismissProgressDialog() {
        btnSubmit.setEnabled(true);
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }
    }

    /**
     * Writes the message under TAG through MtcLog.
     */
    private static void log(String log) {
        MtcLog.log(TAG, log);
    }
}
