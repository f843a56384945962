/*
 * Screen that sets or changes the account password. onCreate uses needSetPassword to decide
 * whether the old-password field is shown, wires the show/hide toggles and registers with
 * MtcNotify; onDestroy unregisters with the same cookie. The submit handler onSetPassword
 * validates input in getPassword, shows a progress dialog and calls Mtc_UeChangePassword. The
 * result arrives by notification name in mtcNotified, which routes to changeOk or changeFailed;
 * both dismiss the dialog. If the call itself does not return ZOK, changeFailed is posted through
 * MtcDelegate.sHandler instead.
 */
package com.cyvabex.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcProf;
import com.cyvabex.cloud.lemon.MtcUe;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcDelegate;
import com.cyvabex.sdk.MtcNotify;
import com.cyvabex.theme.ThemeColorManager;
import com.cyvabex.util.Utils;

import global.juscall.android.util.ToastUtils;

public class PasswordActivity extends BaseActionBarActivity implements
        View.OnFocusChangeListener, View.OnClickListener, MtcNotify.Callback{

    /**
     * Stays null in set mode, because the old-password layout is hidden and never looked up;
     * finish, onSetPassword and setupThemeColor null-check it.
     */
    private EditText mETOldLayoutPassword;
    private EditText mETNewLayoutPassword;
    private ImageButton mBtnOldLayoutShowPassword;
    private ImageButton mBtnNewLayoutShowPassword;
    private Button mBtnNext;

    /**
     * Obtained from MtcNotify.addCallback, then passed to Mtc_UeChangePassword and to
     * removeCallback in onDestroy.
     */
    private int mCookie;
    private ProgressDialog mProgressDialog;
    /**
     * Evaluated once in onCreate, so title, validation, toasts and dialogs agree even after
     * changeOk stores a new password.
     */
    private boolean mNeedSetPassword;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);

        mNeedSetPassword = needSetPassword();
        Utils.setupToolbar(this, getString(mNeedSetPassword ? R.string.Set_password : R.string.Change_password));

        View vOldLayoutPassword = findViewById(R.id.old_password);
        if (mNeedSetPassword) {
            vOldLayoutPassword.setVisibility(View.GONE);
        } else {
            vOldLayoutPassword.setVisibility(View.VISIBLE);
            mETOldLayoutPassword = (EditText) vOldLayoutPassword.findViewById(R.id.et_password);
            mETOldLayoutPassword.setOnFocusChangeListener(this);
            mETOldLayoutPassword.setHint(getString(R.string.Enter_your_old_password));
            mBtnOldLayoutShowPassword = (ImageButton) vOldLayoutPassword.findViewById(R.id.btn_show_password);
            mBtnOldLayoutShowPassword.setOnClickListener(this);
            // The show-password button is visible only while its field has focus; onFocusChange
            // keeps this in sync later.
            mBtnOldLayoutShowPassword.setVisibility(mETOldLayoutPassword.hasFocus() ? View.VISIBLE : View.INVISIBLE);
            // Selected means masked; onClick flips this state on each tap, so the first tap
            // reveals the text.
            mBtnOldLayoutShowPassword.setSelected(true);
            mBtnOldLayoutShowPassword.setBackgroundDrawable(ThemeColorManager.getThemeRippleBorderless());
        }
        View vNewLayoutPassword = findViewById(R.id.new_password);
        mETNewLayoutPassword = (EditText) vNewLayoutPassword.findViewById(R.id.et_password);
        mETNewLayoutPassword.setOnFocusChangeListener(this);
        mETNewLayoutPassword.setHint(getString(R.string.Set_new_password));
        mBtnNewLayoutShowPassword = (ImageButton) vNewLayoutPassword.findViewById(R.id.btn_show_password);
        mBtnNewLayoutShowPassword.setOnClickListener(this);
        mBtnNewLayoutShowPassword.setVisibility(mETNewLayoutPassword.hasFocus() ? View.VISIBLE : View.INVISIBLE);
        mBtnNewLayoutShowPassword.setSelected(true);

        mBtnNext = (Button) findViewById(R.id.btn_next);
        // Called after every view lookup, since it null-checks views that exist only in change
        // mode.
        setupThemeColor();

        mCookie = MtcNotify.addCallback(this);
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        MtcNotify.removeCallback(mCookie, this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // In change mode the keyboard is hidden first and the real finish runs 100 ms later on the
        // field's message queue; returning here keeps finish from running twice.
        if (mETOldLayoutPassword != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mETOldLayoutPassword.getWindowToken(), 0);
            mETOldLayoutPassword.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PasswordActivity.super.finish();
                }
            }, 100l);
            return;
        }

        super.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // The home case does not return, so super.onOptionsItemSelected still runs after
            // onBackPressed.
            onBackPressed();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == mETOldLayoutPassword) {
            mBtnOldLayoutShowPassword.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
        } else if (v == mETNewLayoutPassword) {
            mBtnNewLayoutShowPassword.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The toggle happens before the check: after it, selected means the password is masked and
        // unselected means visible.
        v.setSelected(!v.isSelected());
        if (v == mBtnOldLayoutShowPassword) {
            if (v.isSelected()) {
                mETOldLayoutPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                mETOldLayoutPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            // Puts the cursor back at the end of the text after the input type change.
            Selection.setSelection(mETOldLayoutPassword.getEditableText(),
                    mETOldLayoutPassword.getText().length());
        } else if (v == mBtnNewLayoutShowPassword) {
            if (v.isSelected()) {
                mETNewLayoutPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                mETNewLayoutPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            Selection.setSelection(mETNewLayoutPassword.getEditableText(),
                    mETNewLayoutPassword.getText().length());
        }
    }

    @Override
    public void mtcNotified(String name, int session, String param) {
        // Any other notification name is ignored.
        if ("MtcUeChangePasswordOkNotification".equals(name)) {
            changeOk();
        } else if ("MtcUeChangePasswordDidFailNotification".equals(name)) {
            changeFailed();
        }
    }

    /**
     * Only id type 1 can need a password. It does if the stored password is null, equals the
     * device id, or is outside 4 to 16 characters (a stored 3-character password returns true);
     * every other id type returns false.
     */
    public static boolean needSetPassword() {
        if (MtcUeDb.Mtc_UeDbGetIdType() == 1) {
            String password = MtcUeDb.Mtc_UeDbGetPassword();
            return password == null
                    || TextUtils.equals(MtcDelegate.getDeviceId(), password)
                    || password.length() > 16
                    || password.length() < 4;
        }
        return false;
    }

    public void onSetPassword(View v) {
        // Both keyboards are hidden before validation, so the toasts are not hidden behind them.
        if (mETOldLayoutPassword != null) {
            hideKeyboard(mETOldLayoutPassword);
        }
        hideKeyboard(mETNewLayoutPassword);

        String password = getPassword();
        if (password == null) {
            return;
        }
        showProgressDialog();
        // The stored password is sent as the old one; in change mode getPassword has already
        // checked that the typed old password equals it.
        if (MtcUe.Mtc_UeChangePassword(mCookie, MtcUeDb.Mtc_UeDbGetPassword(), password) != MtcConstants.ZOK) {
            // Posted rather than called directly, so a synchronous failure runs changeFailed after
            // onSetPassword returns.
            MtcDelegate.sHandler.post(new Runnable() {
                @Override
                public void run() {
                    changeFailed();
                }
            });
        }
    }
    
    private void changeOk() {
        dismissProgressDialog();

        // Stores whatever the new-password field holds when the success notification arrives, then
        // saves it with the provisioning data before finishing.
        MtcUeDb.Mtc_UeDbSetPassword(mETNewLayoutPassword.getText().toString());
        MtcProf.Mtc_ProfSaveProvision();

        ToastUtils.showLongToast(PasswordActivity.this, 
                mNeedSetPassword ? R.string.Set_password_successfully : R.string.Change_password_successfully);
        finish();
    }
    
    private void changeFailed() {
        dismissProgressDialog();

        String msgExtra = getString(R.string.Please_check_the_network_and_try_again);
        // A network state of -2 gives the check-the-network message; any other value replaces it
        // with the service-unavailable message.
        if (MtcDelegate.getNet() == -2) {
            showErrorDialog(msgExtra);
        } else {
            msgExtra = getString(R.string.Service_temporarily_unavailable);
            showErrorDialog(msgExtra);
        }
    }
    
    /**
     * Returns null after a toast on the first failed check. In change mode the old field must be
     * non-empty and equal the stored password; then the new one must be 4 to 16 characters and
     * differ from the stored one. With stored "abcd", new "abc" fails on length and new "abcd"
     * fails as the same password.
     */
    private String getPassword() {
        String oldPassword = MtcUeDb.Mtc_UeDbGetPassword();
        if (!mNeedSetPassword) {
            String password = mETOldLayoutPassword.getText().toString();
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showLongToast(this, R.string.Please_enter_password);
                return null;
            }

            if (!TextUtils.equals(password, oldPassword)) {
                ToastUtils.showLongToast(this, R.string.Old_password_incorrect);
                return null;
            }
        }

        String newPassword = mETNewLayoutPassword.getText().toString();
        if (TextUtils.isEmpty(newPassword) || newPassword.length() < 4 || newPassword.length() > 16) {
            ToastUtils.showLongToast(this, R.string.Please_set_new_password);
            return null;
        }

        if (TextUtils.equals(oldPassword, newPassword)) {
            ToastUtils.showLongToast(this, R.string.Password_is_the_same);
            return null;
        }
        return newPassword;
    }
    
    private void showErrorDialog(String errorMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(mNeedSetPassword ? R.string.Failed_to_set_password : R.string.Failed_to_change_password);
        builder.setMessage(errorMessage);
        builder.setPositiveButton(R.string.OK, null);
        builder.create().show();
    }

    private void showProgressDialog() {
        // The button is disabled before the early return, so repeated taps cannot start a second
        // change; dismissProgressDialog enables it again.
        mBtnNext.setEnabled(false);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }
        // Shown as indeterminate with no title.
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.Setting_password), true);
    }

    private void dismissProgressDialog() {
        mBtnNext.setEnabled(true);
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Posted to the view's queue, so hiding runs after pending work on that view; the service is
     * taken from the application context.
     */
    protected void hideKeyboard(final View v) {
        v.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
    }
    
    /**
     * Null checks are needed because the old-password views are never looked up in set mode.
     */
    protected void setupThemeColor() {
        mBtnNext.setBackgroundDrawable(ThemeColorManager.getThemeRaisedBackground());
        
        if (mETOldLayoutPassword != null) {
            mETOldLayoutPassword.setBackgroundDrawable(ThemeColorManager.getEditTextBackground());
        }
        if (mETNewLayoutPassword != null) {
            mETNewLayoutPassword.setBackgroundDrawable(ThemeColorManager.getEditTextBackground());
        }
        if (mBtnOldLayoutShowPassword != null) {
            mBtnOldLayoutShowPassword.setImageDrawable(ThemeColorManager.getShowPasswordDrawable());
        }
        if (mBtnNewLayoutShowPassword != null) {
            mBtnNewLayoutShowPassword.setImageDrawable(ThemeColorManager.getShowPasswordDrawable());
        }
    }
}
