/*
 * Shared base for the phone-and-password login screens. It wires the country code, phone and
 * password fields, keeps the country label and mIsCountryCodeValid in step with the typed code,
 * and checks the full number before subclasses submit it. onCreate prefills the fields from the
 * last stored user, falling back to the device locale and then "US". A typed code goes through
 * mCountryCodeTextWatcher into setCountryIso, which swaps in a per-country formatting watcher on
 * the phone field. A pick from CountryListActivity (request code 1) takes the same path.
 * Subclasses use the progress and wait dialogs, getFullPhoneNumber and startAccountKitActivity for
 * their own steps.
 */
package com.cyvabex.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.core.R;
import com.cyvabex.model.CountryManager;
import com.cyvabex.sdk.MtcDelegate;
import com.cyvabex.settings.FeedbackActivity;
import com.cyvabex.theme.ThemeColorManager;
import com.cyvabex.util.NumberFormatWatcher;
import com.cyvabex.util.NumberUtils;
import com.cyvabex.util.Utils;

import global.juscall.android.util.ToastUtils;

import java.util.Locale;

public class BaseLoginActivity extends BaseActionBarActivity implements View.OnFocusChangeListener {
    /**
     * Request codes for startAccountKitActivity. onActivityResult here handles only codes 1 to 4,
     * so results for these two are left to a subclass.
     */
    protected static final int ACCOUNTKIT_LOGIN_REQUEST_CODE = 10;
    protected static final int ACCOUNTKIT_SIGNUP_REQUEST_CODE = 11;

    protected TextView mTVCountryName;
    protected EditText mETCountryCode;
    protected EditText mETPhone;
    protected TextWatcher mPhoneFormatTextWatcher;
    protected EditText mETPassword;
    protected ImageButton mBtnShowPassword;
    protected Button mBtnNext;
    protected TextView mTVLoginHelp;

    protected ProgressDialog mProgressDialog;
    /**
     * Starts true before any lookup has run. Only setCountryIso changes it afterwards.
     */
    protected boolean mIsCountryCodeValid = true;

    /**
     * Region used to prefill the form in onCreate. Later edits to the code field do not update it;
     * they change only the label and the formatter.
     */
    private String mCountryIso;

    /**
     * The country code field always keeps a leading "+". If the "+" is missing, this rewrites the
     * text and returns. That setText fires the watcher again with the prefixed text, and the
     * second call does the lookup. The cursor goes to the end of the text, so typing continues
     * behind the digits already entered.
     */
    protected TextWatcher mCountryCodeTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String countryCode = s.toString();
            // A code typed as "44" becomes "+44". The lookup is then left to the re-entrant call
            // that this setText triggers.
            if (!countryCode.startsWith("+")) {
                mETCountryCode.setText("+" + countryCode);
                Editable editable = mETCountryCode.getText();
                if (editable != null) {
                    // The Editable from an EditText is also a Spannable, so the cast holds. It
                    // puts the cursor after the text that was just prefixed.
                    Selection.setSelection((Spannable) editable, editable.length());
                }
                return;
            }

            String countryIso = null;
            // A lone "+" has no digits, so countryIso stays null and the label shows the select
            // prompt rather than the invalid message.
            if (countryCode.length() > 1) {
                countryIso = CountryManager.getCountryIso(BaseLoginActivity.this, countryCode);
            }
            setCountryIso(countryIso);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * There are three failure cases. A null ISO means there was nothing to look up, so the select
     * prompt shows. An empty ISO means the code matched no region. A region whose country name is
     * empty also counts as invalid. Only the valid branch reformats the phone field, so after an
     * invalid code the earlier formatter stays attached.
     */
    protected void setCountryIso(String countryIso) {
        if (countryIso == null) {
            mTVCountryName.setText(R.string.Select_your_country_region);
            mIsCountryCodeValid = false;
        } else if (TextUtils.isEmpty(countryIso)) {
            mTVCountryName.setText(R.string.Invalid_country_region);
            mIsCountryCodeValid = false;
        } else {
            String country = CountryManager.getCountry(BaseLoginActivity.this, countryIso);
            if (TextUtils.isEmpty(country)) {
                mTVCountryName.setText(R.string.Invalid_country_region);
                mIsCountryCodeValid = false;
            } else {
                mTVCountryName.setText(country);
                mIsCountryCodeValid = true;
                setPhoneFormatTextWatcher(countryIso);
            }
        }
    }

    /**
     * The old watcher is removed first, so each country change replaces the formatter instead of
     * stacking another one. If NumberFormatWatcher throws, the field keeps the previous reference,
     * which is then added back.
     */
    protected void setPhoneFormatTextWatcher(String countryIso) {
        if (mPhoneFormatTextWatcher != null) {
            mETPhone.removeTextChangedListener(mPhoneFormatTextWatcher);
        }
        try {
            mPhoneFormatTextWatcher = new NumberFormatWatcher(countryIso);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (mPhoneFormatTextWatcher != null) {
            mETPhone.addTextChangedListener(mPhoneFormatTextWatcher);
        }
        // getNumber strips everything but digits first, so formatting starts from raw digits, for
        // example "(555) 010" becomes "555010". This setText also passes through the newly
        // attached watcher.
        mETPhone.setText(NumberUtils.formatNumber(countryIso, getNumber()));
    }

    /**
     * Opens the picker with request code 1. The picker shown here never reads the empty code
     * extra.
     */
    public void onCountry(View v) {
        Intent intent = new Intent(this, CountryListActivity.class);
        intent.putExtra(CountryListActivity.EXTRA_COUNTRY_CODE, "");
        startActivityForResult(intent, 1);
    }

    /**
     * Selected means masked. onCreate starts the button selected to match the masked field. After
     * the input type changes, the cursor is placed back at the end.
     */
    public void onPasswordSwitch(View v) {
        v.setSelected(!v.isSelected());
        if (v.isSelected()) {
            mETPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            mETPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        Selection.setSelection(mETPassword.getEditableText(), mETPassword.getText().length());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        Utils.setupToolbar(this);

        mTVCountryName = (TextView) findViewById(R.id.tv_country_name);
        mTVCountryName.setTextColor(ThemeColorManager.getThemeColor());
        mETCountryCode = (EditText) findViewById(R.id.et_country_code);
        mETCountryCode.setTextColor(ThemeColorManager.getThemeColor());
        mETCountryCode.addTextChangedListener(mCountryCodeTextWatcher);
        mETCountryCode.setBackgroundDrawable(ThemeColorManager.getEditTextBackground());
        mETPhone = (EditText) findViewById(R.id.et_phone);
        mETPhone.setBackgroundDrawable(ThemeColorManager.getEditTextBackground());
        mETPassword = (EditText) findViewById(R.id.et_password);
        mETPassword.setOnFocusChangeListener(this);
        mETPassword.setBackgroundDrawable(ThemeColorManager.getEditTextBackground());
        mBtnShowPassword = (ImageButton) findViewById(R.id.btn_show_password);
        mBtnShowPassword.setVisibility(mETPassword.hasFocus() ? View.VISIBLE : View.INVISIBLE);
        mBtnShowPassword.setSelected(true);
        mBtnShowPassword.setColorFilter(ThemeColorManager.getThemeColor(), PorterDuff.Mode.SRC_ATOP);
        mBtnShowPassword.setBackgroundDrawable(ThemeColorManager.getThemeRippleBorderless());
        mBtnNext = (Button) findViewById(R.id.btn_next);
        mTVLoginHelp = (TextView) findViewById(R.id.tv_login_help);

        String zone = null;
        // Use the last login user's phone number.
        String phone = MtcUeDb.Mtc_UeDbGetPhone();
        if (!TextUtils.isEmpty(phone)) {
            zone = MtcProfDb.Mtc_ProfDbGetCountryCode();
            if (!TextUtils.isEmpty(zone)) {
                // 1 for "+"
                phone = phone.substring(zone.length() + 1);
            } else {
                // Without a stored zone the phone can't be split, so no number is prefilled.
                phone = null;
            }
        } else {
            phone = null;
        }
        if (!TextUtils.isEmpty(zone)) {
            mCountryIso = CountryManager.getCountryIso(this, zone);
        }
        // Region fallback order: the stored zone's region, then the device locale's country in
        // upper case, then "US".
        if (TextUtils.isEmpty(mCountryIso)) {
            mCountryIso = Locale.getDefault().getCountry();
            if (TextUtils.isEmpty(mCountryIso)) {
                mCountryIso = "US";
            } else {
                mCountryIso = mCountryIso.toUpperCase(Locale.US);
            }
        }
        String country = CountryManager.getCountry(this, mCountryIso);
        // zone is null only when no phone was stored. A stored phone with an empty zone leaves
        // zone as "", so the code field gets "" and the watcher turns it into a lone "+" with the
        // select prompt.
        if (zone == null) {
            zone = CountryManager.getCountryCode(this, mCountryIso);
        }
        // The phone is set before the code field. The watcher fired by setText(zone) then calls
        // setCountryIso, which reformats the digits already present and replaces the label set
        // just below.
        mETPhone.setText(phone);
        mTVCountryName.setText(country);
        mETCountryCode.setText(zone);

        // With a remembered number, focus goes to the password field, and onFocusChange then shows
        // the show-password button.
        if (!TextUtils.isEmpty(phone)) {
            mETPassword.requestFocus();
        }

        setupThemeColor();
        setupEditTextPadding();
    }

    @Override
    protected void onDestroy() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        dismissProgressDialog();
        // Detaches the country watcher, so no text callbacks reach this activity while it is being
        // torn down.
        if (mCountryCodeTextWatcher != null) {
            mETCountryCode.removeTextChangedListener(mCountryCodeTextWatcher);
            mCountryCodeTextWatcher = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String countryCode = data.getStringExtra(CountryListActivity.EXTRA_COUNTRY_CODE);
                // The watcher is off during setText, so setCountryIso runs once, from the explicit
                // call below, and not a second time from the text change.
                mETCountryCode.removeTextChangedListener(mCountryCodeTextWatcher);
                mETCountryCode.setText(countryCode);
                mETCountryCode.addTextChangedListener(mCountryCodeTextWatcher);
                setCountryIso(CountryManager.getCountryIso(this, countryCode));
                mETPhone.setSelection(mETPhone.getText().length());
            }
        } else if (requestCode == 4
                || requestCode == 3
                || requestCode == 2) {
            // For requests 2 to 4, a successful result closes this screen with RESULT_OK, which
            // passes success back to this activity's caller.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        mBtnShowPassword.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
    }

    protected void showBlockedDialog() {
        // A dialog can't be shown for a destroyed activity, so the call is skipped.
        if (isDestroyed()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.Service_unavailable);

        // When requests are being held back, the wait is included in the message. For example,
        // waitMinutes 3 picks the plural form for 3 and formats "3" into it. Otherwise a fixed
        // message is used.
        if (!MtcDelegate.allowRequest()) {
            int minutes = MtcDelegate.waitMinutes();
            String plurals = getResources().getQuantityString(R.plurals.minute_format, minutes, String.valueOf(minutes));
            builder.setMessage(getString(R.string.Service_unavailable_description_format, plurals));
        } else {
            builder.setMessage(R.string.Service_unavailable_description);
        }

        builder.setNegativeButton(R.string.Feedback, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(BaseLoginActivity.this, FeedbackActivity.class);
                // Tells FeedbackActivity which login step the user was on.
                intent.putExtra("extra_login_step", 4);
                startActivity(intent);
            }
        });
        builder.setPositiveButton(R.string.OK, null);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    protected void showTooFrequentDialog() {
        if (isDestroyed()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.Try_again_later);

        // This dialog always states the wait, formatted the same way as in showBlockedDialog.
        int minutes = MtcDelegate.waitMinutes();
        String plurals = getResources().getQuantityString(R.plurals.minute_format, minutes, String.valueOf(minutes));
        builder.setMessage(getString(R.string.Too_frequent_description_format, plurals));
        builder.setPositiveButton(R.string.OK, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    protected void showProgressDialog(int message) {
        if (isDestroyed()) {
            return;
        }

        // Next stays disabled while the dialog is up, and dismissProgressDialog enables it again.
        // A dialog that is already showing only gets the new message, so repeated calls never
        // stack dialogs.
        mBtnNext.setEnabled(false);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(getString(message));
            return;
        }
        // The final true makes the spinner indeterminate.
        mProgressDialog = ProgressDialog.show(this, null, getString(message), true);
    }

    protected void dismissProgressDialog() {
        if (isDestroyed()) {
            return;
        }

        // Like showProgressDialog, this does nothing once the activity is destroyed, so Next is
        // not re-enabled then.
        mBtnNext.setEnabled(true);
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    protected void setupThemeColor() {
        findViewById(R.id.country_region).setBackgroundDrawable(ThemeColorManager.getListItemBackground());
        findViewById(R.id.phone_number).setBackgroundDrawable(ThemeColorManager.getListItemBackground());
        mTVLoginHelp.setBackgroundDrawable(ThemeColorManager.getThemeFlatBackground(getResources().getColor(R.color.background)));
    }

    protected void setupEditTextPadding() {
        // Converts 10dp to pixels for the screen density; at density 2.0 this gives 20px. Vertical
        // padding is set to 0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        findViewById(R.id.et_country_code).setPadding(padding, 0, 0, 0);
        findViewById(R.id.et_phone).setPadding(padding, 0, 0, 0);
        findViewById(R.id.et_password).setPadding(padding, 0, 0, 0);
    }

    protected void hideKeyboard(final View view) {
        // Posted to the view's queue, so the keyboard is hidden on the UI thread after the
        // messages already pending.
        view.post(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });
    }

    protected String getFullPhoneNumber() {
        String countryName = mTVCountryName.getText().toString();
        String code = mETCountryCode.getText().toString();

        // Both checks compare the label text with the messages setCountryIso writes. A code of
        // length 1 is just the "+". Each failure shows a toast and returns null, so callers need
        // only check for null.
        if (TextUtils.equals(countryName, getString(R.string.Select_your_country_region)) || code.length() == 1) {
            ToastUtils.showLongToast(BaseLoginActivity.this, R.string.Select_your_country_region);
            return null;
        }

        if (TextUtils.equals(countryName, getString(R.string.Invalid_country_region))) {
            ToastUtils.showLongToast(BaseLoginActivity.this, R.string.Invalid_country_region);
            return null;
        }

        String number = getNumber();
        if (number.length() == 0) {
            ToastUtils.showLongToast(BaseLoginActivity.this, R.string.Enter_your_phone_number);
            return null;
        }
        // Each prefix is stripped at most once, in this order. A single leading 0 is dropped, for
        // example "0201234567" becomes "201234567".
        if (number.startsWith(code)) {
            number = number.substring(code.length());
        }
        if (number.startsWith("+")) {
            number = number.substring(1);
        }
        if (number.startsWith("0")) {
            number = number.substring(1);
        }
        // The checks below and the final split treat the result as starting with code.
        number = NumberUtils.formatNumberWithCountryCode(code, number);

        int length = number.length();
        // At least five characters must follow the code. With "+44", any result shorter than 8
        // characters is rejected.
        if (length < code.length() + 5) {
            ToastUtils.showLongToast(BaseLoginActivity.this, R.string.Phone_number_too_short);
            return null;
        }
        // For this code, only the total length and fixed prefixes are checked: 14 characters must
        // start "+861", 13 must start "+86574" and 12 must start "+8610". Any other code goes to
        // libphonenumber.
        if (code.equals("+86")) {
            if (length < 12 || length > 14) {
                ToastUtils.showLongToast(BaseLoginActivity.this, R.string.Phone_number_is_invalid);
                return null;
            }
            if (length == 14 && !number.startsWith("+861")) {
                ToastUtils.showLongToast(BaseLoginActivity.this, R.string.Phone_number_is_invalid);
                return null;
            }
            if (length == 13 && !number.startsWith("+86574")) {
                ToastUtils.showLongToast(BaseLoginActivity.this, R.string.Phone_number_is_invalid);
                return null;
            }
            if (length == 12 && !number.startsWith("+8610")) {
                ToastUtils.showLongToast(BaseLoginActivity.this, R.string.Phone_number_is_invalid);
                return null;
            }
        } else {
            try {
                PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
                // The "CN" region only applies when the text has no leading "+". Any parse
                // exception is treated as an invalid number.
                Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(number, "CN");
                if (!phoneNumberUtil.isPossibleNumber(phoneNumber) || !phoneNumberUtil.isValidNumber(phoneNumber)) {
                    ToastUtils.showLongToast(BaseLoginActivity.this, R.string.Phone_number_is_invalid);
                    return null;
                }
            } catch (Exception e) {
                ToastUtils.showLongToast(BaseLoginActivity.this, R.string.Phone_number_is_invalid);
                return null;
            }
        }

        // The code is joined to the rest by ")". For example "+447700900123" with code "+44"
        // becomes "+44)7700900123".
        number = code + ")" + number.substring(code.length());
        return number;
    }

    protected String getNumber() {
        String number =  mETPhone.getText().toString();
        StringBuilder phone = new StringBuilder();
        // Keeps only ASCII digits, so "+1 (555) 010-9" gives "15550109". An empty field gives "".
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (c >= '0' && c <= '9') {
                phone.append(number.charAt(i));
            }
        }
        return phone.toString();
    }

    protected boolean accountKitVerifyAvailable() {
        // True for any text, including a lone "+".
        return !TextUtils.isEmpty(mETCountryCode.getText());
    }

    protected void startAccountKitActivity(Context context, int requestCode) {
        // The progress dialog is closed before Account Kit takes over the screen.
        dismissProgressDialog();

        String countryCode = mETCountryCode.getText().toString();
        String phoneNumber = mETPhone.getText().toString();
        Intent intent = new Intent(context, AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder builder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(
                        LoginType.PHONE,
                        AccountKitActivity.ResponseType.TOKEN);
        // The raw field texts are passed as typed, including any formatting characters in the
        // phone field. The result comes back under requestCode.
        builder.setInitialPhoneNumber(new PhoneNumber(countryCode, phoneNumber, CountryManager.getCountryIso(context, countryCode)));
        AccountKitConfiguration configuration = builder.build();
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configuration);
        startActivityForResult(intent, requestCode);
    }
}
