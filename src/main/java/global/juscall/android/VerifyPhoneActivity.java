/*
 * A screen that binds a phone number to the account. The country-code field always keeps a leading
 * "+"; each edit looks up the country to update the shown country name and the phone-number
 * formatter. The Next button validates the input, checks the request rate and queries the account.
 * A number whose state is 13 is reported as already signed up. Otherwise the number is verified
 * through Facebook Account Kit where the country allows it, or else through an SMS code and
 * VerifyActivity. Either path ends in setPhoneSuccess, which sets hasBindSuccess; onDestroy clears
 * the phone stored during the attempt whenever that flag is still false.
 */
package global.juscall.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.cyvabex.app.JApplication;
import com.cyvabex.cloud.lemon.MtcProf;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.core.R;
import com.cyvabex.login.PasswordActivity;
import com.cyvabex.login.VerifyActivity;
import com.cyvabex.model.CountryManager;
import com.cyvabex.sdk.MtcDelegate;
import com.cyvabex.theme.ThemeColorManager;
import com.cyvabex.theme.TintUtils;
import com.cyvabex.util.NumberFormatWatcher;
import com.cyvabex.util.NumberUtils;
import com.cyvabex.util.Utils;

import global.juscall.android.base.BaseActivity;
import global.juscall.android.bean.LoginModel;
import global.juscall.android.login.manager.AccountException;
import global.juscall.android.login.manager.AccountManager;
import global.juscall.android.login.manager.LoginHelper;
import global.juscall.android.login.manager.LoginHelperDialog;
import global.juscall.android.purchase.rx.PaymentCommonException;
import global.juscall.android.purchase.rx.RxPaymentManager;
import global.juscall.android.util.KeyboardUtil;
import global.juscall.android.util.RxUtils;
import global.juscall.android.util.ToastUtils;

import java.util.Locale;

public class VerifyPhoneActivity extends BaseActivity {

    /**
     * Request codes that tell onActivityResult whether the Account Kit screen or the SMS
     * VerifyActivity is returning.
     */
    private static final int REQUEST_KIT = 1;
    private static final int REQUEST_AUTHCODE = 2;

    @BindView(R.id.et_country)
    EditText mETCountryCode;
    @BindView(R.id.et_phone)
    EditText mETPhone;
    @BindView(R.id.btn_next)
    TextView mBtnNext;
    @BindView(R.id.tv_country_name)
    TextView mCountryName;

    /**
     * Country calling code without the "+", e.g. "86". It is assigned only after the code has
     * passed validation in onViewClicked.
     */
    private String mCountryCode;

    /**
     * Full number built by LoginHelper.getUser. The Account Kit callback compares the verified
     * number against it.
     */
    private String mPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setupToolbar(this, getString(R.string.bind_phone));
        initViews();
    }

    @Override
    protected boolean realmRequest() {
        return false;
    }

    @Override
    public String getTag() {
        return "VerifyPhoneActivityTAG";
    }

    /**
     * Both watchers are detached and pending requests disposed before teardown. If binding never
     * succeeded, the phone saved to MtcUeDb when the account query started is reset to "" and the
     * provision saved again, so the unverified number does not stay stored.
     */
    @Override
    protected void onDestroy() {
        mETCountryCode.removeTextChangedListener(mCountryCodeTextWatcher);
        if (mPhoneFormatTextWatcher != null) {
            mETPhone.removeTextChangedListener(mPhoneFormatTextWatcher);
        }
        RxUtils.unSubscribe(this);
        if (!hasBindSuccess) {
            MtcUeDb.Mtc_UeDbSetPhone("");
            MtcProf.Mtc_ProfSaveProvision();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a user backing out, ends handling here.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_KIT) {
            final AccountKitLoginResult loginResult = AccountKit.loginResultWithIntent(data);
            // A result that carries an error skips this block and shows no message.
            if (loginResult != null && loginResult.getError() == null) {
                if (loginResult.wasCancelled()) {
                    return;
                } else if (loginResult.getAccessToken() != null) {
                    AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {

                        @Override
                        public void onSuccess(Account account) {
                            // The verified number's string must equal mPhone exactly. Any other
                            // number only shows an invalid-number toast and does not bind.
                            if (TextUtils.equals(account.getPhoneNumber().toString(), mPhone)) {
                                // The dialog is shown on subscribe and dismissed on either
                                // termination or disposal, so it also closes when onDestroy
                                // disposes the chain.
                                RxUtils.addSubscribe(VerifyPhoneActivity.this, AccountManager.mtcUeRequestClientAuthCode(VerifyPhoneActivity.this, mPhone)
                                        .doOnSubscribe(disposable -> {
                                            showProgressDialog(R.string.loading);
                                        })
                                        .doOnDispose(() -> {
                                            dismissProgressDialog();
                                        })
                                        .doOnTerminate(() -> {
                                            dismissProgressDialog();
                                        })
                                        .flatMap(s -> RxPaymentManager.updateNewAccount())
                                        .subscribe(userInfoModel -> {
                                            setPhoneSuccess();
                                        }, throwable -> {
                                            if (throwable instanceof AccountException) {
                                                AccountException accountException = ((AccountException) throwable);
                                                // 9: account blocked
                                                if (accountException.getReason() == 9) {
                                                    LoginHelperDialog.showBlockedDialog(VerifyPhoneActivity.this);
                                                } else {
                                                    ToastUtils.showNorToast(VerifyPhoneActivity.this, accountException.getMsg());
                                                }
                                            } else if (throwable instanceof PaymentCommonException) {
                                                setPhoneSuccess();
                                            }
                                        }));
                            } else {
                                ToastUtils.showNorToast(VerifyPhoneActivity.this, R.string.Phone_number_is_invalid);
                            }
                        }

                        @Override
                        public void onError(final AccountKitError error) {
                        }
                    });
                }
            }
        } else if (requestCode == REQUEST_AUTHCODE) {
            // Reaching here with RESULT_OK means VerifyActivity has finished the SMS code check.
            setPhoneSuccess();
        }
    }

    /**
     * The country watcher is attached before setText below, so the default country code already
     * goes through it: it gains its "+", and the country name and phone formatter are set. With no
     * locale country, "US" is used.
     */
    private void initViews() {
        TintUtils.drawFillRoundView(mBtnNext);
        mBtnNext.setTextColor(ThemeColorManager.getThemeRaisedTextColor());
        mETCountryCode.setTextColor(ThemeColorManager.getThemeColor());

        mETCountryCode.addTextChangedListener(mCountryCodeTextWatcher);
        mETCountryCode.setBackground(ThemeColorManager.getEditTextBackground());
        mETPhone.setBackground(ThemeColorManager.getEditTextBackground());

        String country = Locale.getDefault().getCountry();
        String countryCode = CountryManager.getCountryCode(this, TextUtils.isEmpty(country) ? "US" : country.toUpperCase(Locale.US));
        mETCountryCode.setText(countryCode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.btn_next)
    public void onViewClicked(View view) {
        KeyboardUtil.hideKeyboard(this, view);

        String countryCode = mETCountryCode.getText().toString();

        // Strips the "+" that the watcher adds, e.g. "+86" becomes "86"; getUser takes it with the "+".
        if (countryCode.startsWith("+")) {
            // A field containing only "+" becomes empty here and is rejected by the next check.
            countryCode = countryCode.substring(1);
        }
        // A code with no matching country ISO is rejected just like an empty one.
        if (TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(CountryManager.getCountryIso(this, countryCode))) {
            ToastUtils.showNorToast(this, R.string.Invalid_country_region);
            return;
        }
        // An empty result from getUser stops the flow without a message from this method.
        mPhone = LoginHelper.getUser(this, mETPhone.getText().toString(), "+" + countryCode);
        if (TextUtils.isEmpty(mPhone)) {
            return;
        }
        // When MtcDelegate refuses a new request, a too-frequent dialog is shown and no query is
        // sent.
        if (!MtcDelegate.allowRequest()) {
            LoginHelperDialog.showTooFrequentDialog(this);
            return;
        }
        // Saved only after all checks pass, so the callbacks below and the SMS dialog see a
        // validated code.
        mCountryCode = countryCode;
        RxUtils.addSubscribe(this, AccountManager.queryAccount(this, new LoginModel(mPhone, "", 1))
                .doOnSubscribe(disposable -> {
                    // These side effects happen when the query starts, not when it succeeds. That
                    // is why onDestroy resets the phone if hasBindSuccess never becomes true.
                    JApplication.setCountryCode(mCountryCode);
                    MtcUeDb.Mtc_UeDbSetPhone(mPhone);
                    showProgressDialog(R.string.Wait_for_a_moment_please);
                })
                .doOnDispose(() -> {
                    dismissProgressDialog();
                })
                .doOnTerminate(() -> {
                    dismissProgressDialog();
                })
                .map(loginModel -> {
                    // 7: phone number already signed up
                    if (loginModel.getState() == 13) {
                        throw new AccountException(7);
                    }
                    return loginModel;
                })
                .subscribe(loginModel -> {
                    // Account Kit is initialized right before its screen is launched. It receives
                    // the country code and only the local digits of the typed number.
                    if (LoginHelper.accountKitVerifyAvailable(mCountryCode)) {
                        AccountKit.initialize(getApplicationContext(), null);
                        LoginHelper.startAccountKitActivity(this, mCountryCode, LoginHelper.getNumber(mETPhone.getText().toString()), REQUEST_KIT);
                    } else {
                        showVerifyViaSmsDialog(loginModel);
                    }
                }, throwable -> {
                    // Reason 7 gets the signed-up message. Every other AccountException reason
                    // gets the network message. Other error types show nothing.
                    if (throwable instanceof AccountException) {
                        int reason = ((AccountException) throwable).getReason();
                        if (reason == 7) {
                            LoginHelperDialog.showMsgDialog(this, getString(R.string.The_phone_number_have_signed_up));
                        } else {
                            LoginHelperDialog.showMsgDialog(this, getString(R.string.Please_check_the_network_and_try_again));
                        }
                    }
                }));
    }

    /**
     * When the text lacks "+", setText re-enters this watcher with the prefixed text. Typing "8"
     * therefore triggers an inner lookup of "+8", after which the outer call continues and looks
     * up "8". Deleting everything puts "+" straight back with the cursor after it. The outer call
     * then sees "" and skips the lookup.
     */
    protected TextWatcher mCountryCodeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String codeStr = s.toString();
            if (!codeStr.startsWith("+")) {
                mETCountryCode.setText("+" + codeStr);
                Editable editable = mETCountryCode.getText();
                if (editable != null) {
                    // Places the cursor at the end, behind the digits already entered.
                    Selection.setSelection(editable, editable.length());
                }
            }
            if (!TextUtils.isEmpty(codeStr)) {
                String isoCode = CountryManager.getCountryIso(VerifyPhoneActivity.this, codeStr);
                // When the country name resolves, setCountryIso installs the formatter a second
                // time for the same ISO.
                setPhoneFormatTextWatcher(isoCode);
                setCountryIso(isoCode);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Stays null if NumberFormatWatcher throws for the given ISO, in which case the phone field is
     * left unformatted as typed.
     */
    protected TextWatcher mPhoneFormatTextWatcher;

    /**
     * The old formatter is removed first so at most one is attached at a time. The current number
     * is then reduced to its digits and reformatted for the new ISO. That setText passes through
     * the newly added watcher.
     */
    protected void setPhoneFormatTextWatcher(String iso) {
        if (mPhoneFormatTextWatcher != null) {
            mETPhone.removeTextChangedListener(mPhoneFormatTextWatcher);
            mPhoneFormatTextWatcher = null;
        }
        try {
            mPhoneFormatTextWatcher = new NumberFormatWatcher(iso);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mPhoneFormatTextWatcher != null) {
            mETPhone.addTextChangedListener(mPhoneFormatTextWatcher);
        }
        mETPhone.setText(NumberUtils.formatNumber(iso, LoginHelper.getNumber(mETPhone.getText().toString())));
    }

    /**
     * A null ISO asks the user to pick a country. An empty ISO, or one with no country name, is
     * shown as invalid.
     */
    protected void setCountryIso(String isoCode) {
        if (isoCode == null) {
            mCountryName.setText(R.string.Select_your_country_region);
        } else if (TextUtils.isEmpty(isoCode)) {
            mCountryName.setText(R.string.Invalid_country_region);
        } else {
            String countryName = CountryManager.getCountry(VerifyPhoneActivity.this, isoCode);
            if (TextUtils.isEmpty(countryName)) {
                mCountryName.setText(R.string.Invalid_country_region);
            } else {
                mCountryName.setText(countryName);
                setPhoneFormatTextWatcher(isoCode);
            }
        }
    }

    private ProgressDialog mProgressDialog;
    private boolean hasBindSuccess;

    /**
     * Does nothing once the activity is finishing. An already showing dialog only gets the new
     * message, so chained requests reuse one dialog.
     */
    private void showProgressDialog(int msgId) {
        if (isFinishing()) {
            return;
        }
        mBtnNext.setEnabled(false);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(getString(msgId));
        } else {
            mProgressDialog = ProgressDialog.show(this, null, getString(msgId), true);
        }
    }

    /**
     * When finishing, the button state and dialog are left untouched.
     */
    private void dismissProgressDialog() {
        if (isFinishing()) {
            return;
        }
        mBtnNext.setEnabled(true);
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void showVerifyViaSmsDialog(LoginModel loginModel) {
        // Uses the code without "+" and the number as displayed, e.g. "86 138 0000 0000".
        String phone = mCountryCode + " " + mETPhone.getText().toString();
        String message = getString(R.string.Phone_number_login_confirm_description, phone);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.Phone_number_verification)
                .setPositiveButton(R.string.OK, (dialog, which) -> {
                    // After the code is sent, VerifyActivity opens with extra_from "bind"; its OK
                    // result arrives as REQUEST_AUTHCODE and completes the binding.
                    RxUtils.addSubscribe(this, AccountManager.mtcUeRequestAuthCode(this, loginModel.getAccount()).
                            doOnSubscribe(disposable -> {
                                showProgressDialog(R.string.Receiving_verification_code);
                            })
                            .doOnDispose(() -> {
                                dismissProgressDialog();
                            })
                            .doOnTerminate(() -> {
                                dismissProgressDialog();
                            })
                            .subscribe(s -> {
                                Intent intent = new Intent(this, VerifyActivity.class);
                                intent.putExtra("extra_from", "bind");
                                startActivityForResult(intent, REQUEST_AUTHCODE);
                            }, throwable -> {
                                if (throwable instanceof AccountException) {
                                    AccountException accountException = ((AccountException) throwable);
                                    // 9: account blocked
                                    if (accountException.getReason() == 9) {
                                        LoginHelperDialog.showBlockedDialog(this);
                                    } else {
                                        ToastUtils.showNorToast(this, accountException.getMsg());
                                    }
                                }
                            }));
                }).setNegativeButton(getString(R.string.Change_number), (dialog, which) -> {
                    // Declining only returns focus to the phone field; nothing is sent.
                    mETPhone.requestFocus();
                });
        builder.setMessage(message);
        builder.show();

    }

    /**
     * The flag is set first so onDestroy keeps the stored phone. The password screen is then
     * opened, and this activity returns RESULT_OK to its caller before closing.
     */
    private void setPhoneSuccess() {
        hasBindSuccess = true;
        startActivity(new Intent(this, PasswordActivity.class));
        setResult(Activity.RESULT_OK);
        finish();
    }
}
