/*
 * Dialpad screen that builds a phone number from key presses, detects its country as it is typed,
 * and places calls. Each key press is replayed into the number field as a synthetic key event, and
 * the resulting text changes drive afterTextChanged, which updates the country label, flag,
 * validity flag and contact name. The call button runs a chain of checks (country, number,
 * availability, user type, suspicion), then a balance check, then a RECORD_AUDIO permission check
 * before call() starts the call. State carried across lifecycle calls: mDefaultNumber is saved in
 * onPause and restored in onResume, mPickCountryName pins the picked country label, and the static
 * sLastCallNumber outlives the fragment. A live Realm query keeps the most recent call log shown
 * as a "Last call" shortcut.
 */
package global.juscall.android.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.amber.lib.statistical.StatisticalManager;
import com.cyvabex.analytics.Tracker;
import com.cyvabex.call.CallAttemptManager;
import com.cyvabex.calllog.CallLogUtils;
import com.cyvabex.cloud.lemon.MtcProf;
import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.core.R;
import com.cyvabex.database.CallLog;
import com.cyvabex.database.Contacts;
import com.cyvabex.model.CountryManager;
import com.cyvabex.sdk.MtcCallDelegate;
import com.cyvabex.theme.ThemeColorManager;
import com.cyvabex.util.FullNumberFormatWatcher;
import com.cyvabex.util.NumberUtils;
import com.cyvabex.util.Utils;
import com.cyvabex.widget.DigitsEditText;

import global.juscall.android.purchase.CreditManager;
import global.juscall.android.util.DrawableUtils;
import global.juscall.android.util.RemoteConfigManager;
import global.juscall.android.util.ToastUtils;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class DialpadFragment extends BaseFragment implements TextWatcher {

    /**
     * Volume handed to ToneGenerator, whose scale runs from 0 to 100.
     */
    private static final int TONE_RELATIVE_VOLUME = 80;
    /**
     * Static, so it outlives this fragment instance; written by call() and read by onClickFab to
     * refill the field when only a country code is entered.
     */
    private static  String sLastCallNumber = "";
    /**
     * Text restored in onResume; while null, onResume shows the default country code instead.
     */
    private String mDefaultNumber;
    /**
     * Recomputed by setCountryName on each text change; onClickFab refuses to dial while it is
     * false.
     */
    private boolean mIsCountryNameValid = false;
    /**
     * Name chosen in the country picker; while non-empty, setCountryName leaves the label alone so
     * the detected name does not overwrite it. Cleared when the field is reduced to "+" and on
     * destroy.
     */
    private String mPickCountryName;

    private static final int TONE_LENGTH_MS = 150;

    private ToneGenerator mToneGenerator;
    /**
     * Consulted by call() for the display name; when the number has no entry, the number itself is
     * shown.
     */
    private HashMap<String, String> mNumberNameMap = new HashMap<>();

    @BindView(R.id.edt_phone_number) DigitsEditText mEdtPhoneNumber;

    @BindView(R.id.tv_last_call) TextView mTvLastCall;
    @BindView(R.id.tv_name) TextView mTvName;
    @BindView(R.id.iv_flag) ImageView mIvFlag;
    @BindView(R.id.textView_price_country) TextView mTextViewPriceCountry;
    @BindView(R.id.layout_country) View mLayoutCountry;
    @BindView(R.id.dialpad_delete) ImageView mImageViewDelete;
    /**
     * Most recent call log entry, or null when there is none; kept in step with mCallLogs by its
     * change listener.
     */
    private CallLog mCallLog;
    private RealmResults<CallLog> mCallLogs;

    public static final int REQUEST_COUNTRY = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialpad;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initData();
    }

    @Override
    public void onDestroyView() {
        releaseToneGenerator();
        mPickCountryName = null;
        // The change listener's lambda refers to this fragment, so it is removed along with the
        // view.
        mCallLogs.removeAllChangeListeners();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticalManager.getInstance().sendEvent(getActivity(), Integer.MAX_VALUE,
                "call_dialpad_pv");

        // Puts back what was typed before the last pause, or the stored or profile country code on
        // the first resume.
        setPhoneNumber(mDefaultNumber == null ? getDefaultCountryCode() : mDefaultNumber);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Captured so onResume can restore the same text later.
        mDefaultNumber = mEdtPhoneNumber.getText().toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the country picker changes the prefix; a cancelled pick
        // leaves the field as it was.
        if (requestCode == REQUEST_COUNTRY && resultCode == Activity.RESULT_OK) {
            setCountryCodeFromIntent(data);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // no-op
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // no-op
    }

    @Override
    public void afterTextChanged(Editable input) {
        // Country and contact lookups both work on the dialable form of the field's text.
        String number = NumberUtils.getDialable(input.toString());
        setCountryName(number);
        setName(number);

        // A lone "+" counts as empty and also drops the picked country, so detection takes over
        // again on the next input.
        if (isPhoneNumberEmpty()) {
            mPickCountryName = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        DialpadFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnLongClick(R.id.dialpad_0)
    boolean keyPressPlus() {
        // Returning true consumes the long press, so the 0 click handler does not also insert a
        // digit.
        onKeyPressed(KeyEvent.KEYCODE_PLUS);
        return true;
    }

    @OnLongClick(R.id.dialpad_delete)
    boolean clearNumber() {
        // Resets the field to the dialpad_add string rather than to empty text.
        setPhoneNumber(getResources().getString(R.string.dialpad_add));
        return true;
    }

    @OnClick(R.id.layout_country)
    void startCountryListActivity() {
        Intent intent = new Intent(getActivity(), PickCountryActivity.class);
        intent.putExtra("extra_country_code", "");
        startActivityForResult(intent, REQUEST_COUNTRY);
    }

    @OnClick({
            R.id.dialpad_0,
            R.id.dialpad_1,
            R.id.dialpad_2,
            R.id.dialpad_3,
            R.id.dialpad_4,
            R.id.dialpad_5,
            R.id.dialpad_6,
            R.id.dialpad_7,
            R.id.dialpad_8,
            R.id.dialpad_9,
            R.id.dialpad_star,
            R.id.dialpad_pound,
            R.id.dialpad_delete
    })
    public void onClickDialpad(View view) {
        int resId = view.getId();

        // Without an editable buffer the synthetic key events would have nowhere to land, so the
        // click is ignored.
        if (mEdtPhoneNumber.getEditableText() == null) {
            return;
        }

        view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
        if (resId == R.id.dialpad_delete) {
            onKeyPressed(KeyEvent.KEYCODE_DEL);
            return;
        }
        if (resId == R.id.dialpad_star) {
            onKeyPressed(KeyEvent.KEYCODE_STAR);
            return;
        }

        if (resId == R.id.dialpad_pound) {
            onKeyPressed(KeyEvent.KEYCODE_POUND);
            return;
        }
        // digit ids are consecutive, so the offset from dialpad_0 maps to KEYCODE_0..KEYCODE_9
        onKeyPressed(resId - R.id.dialpad_0 + KeyEvent.KEYCODE_0);
    }

    @OnClick(R.id.floating_action_button)
    void onClickFab() {
        StatisticalManager.getInstance().sendEvent(getActivity(), Integer.MAX_VALUE, "call_dial_click");
        // The flag reflects the last text change, so a prefix that could not be resolved stops
        // here with a toast.
        if (mIsCountryNameValid) {
            String number = getFormatNumber();
            // The code is re-derived and the number rebuilt as code plus the remaining digits; for
            // example, "+441234" with code "+44" becomes formatNumberWithCountryCode("+44",
            // "1234").
            String defaultCode = CountryManager.getCountryCodeByNumberUseSdk(number);
            number = NumberUtils.formatNumberWithCountryCode(defaultCode, number.substring(defaultCode.length()));
            // If the rebuilt number equals the bare code, call was pressed with only a prefix;
            // when the last dialed number shares that prefix and has more digits, it is put back
            // in the field instead of dialing. Example: field "+44" and last call "+441234567"
            // refill the field with "+441234567".
            if(TextUtils.equals(defaultCode,number) && sLastCallNumber.startsWith(defaultCode) && !sLastCallNumber.equals(defaultCode)) {
                setPhoneNumber(sLastCallNumber);
                return;
            }
            if(!Utils.isValidNumber(number)) {
                ToastUtils.showNorToast(getActivity(), R.string.Phone_number_is_invalid);
                return;
            }

            if (!isCountryAvailable(number)) {
                showCountryUnavailableDialog();
                return;
            }
            // For user type "2", CreditManager shows a dialog and no call is made.
            if (TextUtils.equals("2", CreditManager.getUserType())) {
                CreditManager.showFakeUserDialog(getActivity());
                return;
            }

            if (CallAttemptManager.isSuspicious(getActivity())) {
                CallAttemptManager.showSuspiciousDialog(getActivity());
                return;
            }

            // Copied into a final local for the lambda; the call only goes ahead once the balance
            // check invokes the callback, and then only through the generated RECORD_AUDIO check.
            final String finalNumber = number;
            CreditManager.checkBalanceAndShowCall(getActivity(), finalNumber,
                    1, view -> DialpadFragmentPermissionsDispatcher.callWithPermissionCheck(DialpadFragment.this, finalNumber));
        } else {
            ToastUtils.showNorToast(getActivity(), R.string.Invalid_country_region);
        }

    }

    private void initViews(View view) {
        addTextWatchersToPhoneNumber();

        // Each selection change is passed to setSelectionBehindPlus, which moves a caret at
        // position 0 to just after the "+".
        mEdtPhoneNumber.setOnSelectionChangedListener((selStart, selEnd) -> setSelectionBehindPlus(selStart));

        // Relative drawables come back as start, top, end, bottom; the end one (index 2) is tinted
        // to the primary text colour and all four are set back.
        Drawable[] compoundDrawables = TextViewCompat.getCompoundDrawablesRelative(mTextViewPriceCountry);
        compoundDrawables[2] = DrawableUtils.tintColor(compoundDrawables[2], getResources().getColor(R.color.text_color_primary));
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(mTextViewPriceCountry,
                compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);

        View[] dialpadButtons = {
                view.findViewById(R.id.dialpad_0),
                view.findViewById(R.id.dialpad_1),
                view.findViewById(R.id.dialpad_2),
                view.findViewById(R.id.dialpad_3),
                view.findViewById(R.id.dialpad_4),
                view.findViewById(R.id.dialpad_5),
                view.findViewById(R.id.dialpad_6),
                view.findViewById(R.id.dialpad_7),
                view.findViewById(R.id.dialpad_8),
                view.findViewById(R.id.dialpad_9),
                view.findViewById(R.id.dialpad_star),
                view.findViewById(R.id.dialpad_pound)
        };

        for (View button : dialpadButtons) {
            button.setBackground(ThemeColorManager.getThemeBackgroundBorderless());
        }

        mLayoutCountry.setBackground(ThemeColorManager.getThemeFlatBackground(getResources().getColor(R.color.dialpad_bg_color)));

        mImageViewDelete.setBackground(ThemeColorManager.getThemeFlatBackground(getResources().getColor(R.color.dialpad_bg_color)));

        // Live Realm results sorted newest first, so first() is always the latest call.
        mCallLogs = realm.where(CallLog.class).sort("timestamp", Sort.DESCENDING).findAll();
        // Realm calls this whenever the call log changes, keeping mCallLog and the "Last call"
        // line current.
        mCallLogs.addChangeListener(element -> {
            if (mCallLogs.size() > 0) {
                mCallLog = mCallLogs.first();
            } else {
                mCallLog = null;
            }
            refreshLastCall();
        });

        // The listener only fires on later changes, so the initial state is set here.
        if (mCallLogs.size() > 0) {
            mCallLog = mCallLogs.first();
        }
        refreshLastCall();
    }

    private void refreshLastCall() {
        if (mCallLog != null) {
            mTvLastCall.setVisibility(View.VISIBLE);
            String name = mCallLog.getName();
            String lastCallString = "Last call:" + name;
            SpannableStringBuilder sp = new SpannableStringBuilder(lastCallString);
            ForegroundColorSpan recColor = new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.theme_default_primary));
            // The span covers only the name: for "Last call:Bob" (13 characters) it runs from 13 -
            // 3 = 10 to 13.
            sp.setSpan(recColor, lastCallString.length() - name.length(), lastCallString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mTvLastCall.setText(sp);
        } else {
            mTvLastCall.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.tv_last_call)
    void lastCall() {
        // Dials the log's account id rather than the typed number, passing the log's name as an
        // extra argument to the balance check.
        CreditManager.checkBalanceAndShowCall(getActivity(), mCallLog.getAccountId(),
                1, view -> {
                    DialpadFragmentPermissionsDispatcher.callCallLogWithPermissionCheck(DialpadFragment.this, mCallLog);
                }, mCallLog.getName());
    }

    /**
     * Reached through the generated dispatcher once RECORD_AUDIO is granted.
     */
    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void call(String number) {
        Tracker.track("call_dial", "info", "call_dial");

        sLastCallNumber = number;

        // The detected code becomes the stored default that getDefaultCountryCode returns on later
        // dialpad sessions.
        String defaultCode = CountryManager.getCountryCodeByNumberUseSdk(number);
        saveDefaultCountryCode(defaultCode);

        String userUri = MtcUser.Mtc_UserFormUri(1, number);
        MtcCallDelegate.call(getActivity(), number, userUri,
                                mNumberNameMap.containsKey(number)?
                                        mNumberNameMap.get(number) : number, false, "Dialpad");

        // After 200 ms the field is reset to that country code alone, ready for the next number.
        mEdtPhoneNumber.postDelayed(() -> {
            setPhoneNumber(defaultCode);
        }, 200);
    }

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void callCallLog(CallLog callLog) {
        Tracker.track("lastCall");
        String userUri = MtcUser.Mtc_UserFormUri(1, callLog.getAccountId());
        MtcCallDelegate.call(getContext(), callLog.getAccountId(), userUri, CallLogUtils.getDisplayName(realm, callLog), false, "CallLog");
    }

    private void setCountryCodeFromIntent(Intent data) {
        CountryManager.Country country = data.getParcelableExtra("extra_country");
        String countryCode = country.mCountryCode;
        mPickCountryName = country.mCountryName;

        String number = getFormatNumber();
        // Without a leading "+" the picked code is prepended; otherwise the number's current code
        // is swapped for the picked one, e.g. "+441234" with picked "+33" becomes "+331234".
        if (!number.startsWith("+")) {
            mDefaultNumber = countryCode + number;
        } else {
            String defaultCode = CountryManager.getCountryCodeByNumberUseXml(getActivity(), number);
            mDefaultNumber = number.replace(defaultCode, countryCode);
        }

        mTextViewPriceCountry.setText(mPickCountryName);
        mIvFlag.setVisibility(View.VISIBLE);
        mIvFlag.setImageResource(RemoteConfigManager.getInstance().getCountryFlagDrawableRes(country.mCountryIso));
        // mDefaultNumber is set as well, so the onResume that follows this result shows the same
        // text.
        setPhoneNumber(mDefaultNumber);
    }

    private boolean isPhoneNumberEmpty() {
        // Only the lone "+" counts; an empty field is not treated as empty here.
        return "+".equals(mEdtPhoneNumber.getText().toString());
    }

    private void setPhoneNumber(String phoneNumber) {
        mEdtPhoneNumber.setText(phoneNumber);
        // Puts the caret at the end so further key presses append.
        mEdtPhoneNumber.setSelection(mEdtPhoneNumber.getText().length());
    }

    private void setName(String number) {
        // Contacts are searched only for numbers Utils accepts; a named match hides the "Last
        // call" line while the name is shown.
        if (Utils.isValidNumber(number)) {
            Contacts contact = realm.where(Contacts.class).equalTo("number", number).findFirst();
            if (contact != null && !TextUtils.isEmpty(contact.getName())) {
                mTvName.setText(contact.getName());
                mTvLastCall.setVisibility(View.GONE);
                return;
            }
        }
        // No contact name: the "Last call" line comes back if there is a log entry to show.
        mTvLastCall.setVisibility(mCallLog != null ? View.VISIBLE : View.GONE);
        mTvName.setText("");
    }

    private void setCountryName(String number) {
        // Three outcomes: no digits yet prompts for a country; an unresolvable prefix shows the
        // invalid label; a resolved one shows the flag and sets the validity flag.
        if (TextUtils.isEmpty(number) || number.equals("+")) {
            mIvFlag.setVisibility(View.GONE);
            mTextViewPriceCountry.setText(R.string.Select_country_region);
            mIsCountryNameValid = false;
        } else {
            String countryIso = getCountryIsoWithNumber(getActivity(), number);
            if (TextUtils.isEmpty(countryIso)) {
                mIvFlag.setVisibility(View.GONE);
                mTextViewPriceCountry.setText(R.string.Invalid_country_region);
                mIsCountryNameValid = false;
                return;
            }

            String displayCountry = CountryManager.getCountry(getActivity(), countryIso);
            if (TextUtils.isEmpty(displayCountry)) {
                mIvFlag.setVisibility(View.GONE);
                mTextViewPriceCountry.setText(R.string.Invalid_country_region);
                mIsCountryNameValid = false;
            } else {
                mIvFlag.setVisibility(View.VISIBLE);
                mIvFlag.setImageResource(RemoteConfigManager.getInstance().getCountryFlagDrawableRes(countryIso));
                // A country picked by the user keeps its label even when the typed prefix resolves
                // to a different name.
                if (TextUtils.isEmpty(mPickCountryName)) {
                    mTextViewPriceCountry.setText(displayCountry);
                }

                mIsCountryNameValid = true;
            }
        }
    }

    private String getCountryIsoWithNumber(Context context, String number) {
        String countryCode = CountryManager.getCountryCodeByNumberUseXml(context, number);
        // "+1" is shared by several countries, so resolve the country by its carrier/area code prefix
        if (TextUtils.equals("+1", countryCode)) {
            // Scans the remote price list for "+1" entries. For each one in list order, it tries
            // leading substrings of the digits, longest first, against every carrier code; the
            // first country with any match wins. Example: "+12125551234" becomes "12125551234",
            // then "12125551234", "1212555123" and so on are tried down to "1".
            List<CountryManager.Country> countryList = RemoteConfigManager.getInstance().getCountryPrices(context);
            for (CountryManager.Country country : countryList) {
                if (TextUtils.equals("+1", country.mCountryCode)) {
                    if (number.startsWith("+")) {
                        number = NumberUtils.getNumber(number.substring(1));
                    }

                    ArrayList<CountryManager.Carrier> carrierList = country.mCarrierList;
                    int usMaxAreaCodeLength = number.length();
                    for (int zipCodeLength = usMaxAreaCodeLength; zipCodeLength > 0; zipCodeLength--) {
                        String areaCode = number.substring(0, zipCodeLength);
                        for (CountryManager.Carrier carrier : carrierList) {
                            List<String> areaCodeList = carrier.mCarrierCodeList;
                            for (String areaCodeTmp : areaCodeList) {
                                if (TextUtils.equals(areaCodeTmp, areaCode)) {
                                    return country.mCountryIso;
                                }
                            }
                        }
                    }
                }
            }
            // No "+1" country matched any prefix: the empty ISO makes setCountryName show the
            // invalid label.
            return "";
        } else {
            return CountryManager.getCountryIso(context, countryCode);
        }
    }

    private boolean isCountryAvailable(String phoneNumber) {
        return RemoteConfigManager.getInstance().isCountryAvailable(phoneNumber);
    }

    private void showCountryUnavailableDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String countries = RemoteConfigManager.getInstance().getAvailableCountriesString(getActivity());
        builder.setMessage(getString(R.string.Country_not_supported_description, countries));
        builder.setPositiveButton(R.string.OK, null);
        builder.create().show();
    }

    private String getDefaultCountryCode() {
        String cacheCountryCode = MtcProfDb.Mtc_ProfDbGetExtParm("dialpad_country_code");
        // A code saved by an earlier call takes precedence; otherwise "+" is joined to the
        // profile's country code.
        return TextUtils.isEmpty(cacheCountryCode) ? "+" + MtcProfDb.Mtc_ProfDbGetCountryCode() : cacheCountryCode;
    }

    private void saveDefaultCountryCode(String defaultCode) {
        // Read back by getDefaultCountryCode when the dialpad next starts.
        MtcProfDb.Mtc_ProfDbSetExtParm("dialpad_country_code", defaultCode);
        MtcProf.Mtc_ProfSaveProvision();
    }

    private void onKeyPressed(int keyCode) {
        // The DTMF tone constants for 0 to 9 are consecutive, so KEYCODE_5 plays TONE_DTMF_0 + 5.
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            playTone(ToneGenerator.TONE_DTMF_0 + (keyCode - KeyEvent.KEYCODE_0));
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_PLUS:
                playTone(ToneGenerator.TONE_DTMF_A);
                break;
            case KeyEvent.KEYCODE_POUND:
                playTone(ToneGenerator.TONE_DTMF_P);
                break;
            case KeyEvent.KEYCODE_STAR:
                playTone(ToneGenerator.TONE_DTMF_S);
                break;
            default:
                break;
        }

        // The key is replayed as a synthetic key-down, so the EditText applies its own insertion,
        // deletion and caret rules, and the text watchers fire.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        mEdtPhoneNumber.onKeyDown(keyCode, event);
    }

    private void playTone(int tone) {
        // There is no generator when the system setting turns dialing tones off or when creating
        // one failed.
        if (mToneGenerator == null) return;
        AudioManager audioManager =
                (AudioManager) getActivity().getApplication().getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        // Tones are skipped while the ringer is silent or on vibrate.
        if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
                || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) return;
        mToneGenerator.startTone(tone, TONE_LENGTH_MS);
    }

    private void initData() {
        setPhoneNumber(getDefaultCountryCode());
        initToneGenerator();
    }

    private void initToneGenerator() {
        try {
            // Honours the system setting for tones when dialing, treating an unset value as on; if
            // creating the generator throws, tones simply stay off.
            int ringSetting = Settings.System.getInt(getActivity().getContentResolver(),
                    Settings.System.DTMF_TONE_WHEN_DIALING, 1);
            if (ringSetting == 1) {
                mToneGenerator = new ToneGenerator(
                        AudioManager.STREAM_DTMF, TONE_RELATIVE_VOLUME);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseToneGenerator() {
        // The null check lets this run more than once without error.
        if (mToneGenerator != null) {
            mToneGenerator.stopTone();
            mToneGenerator.release();
            mToneGenerator = null;
        }
    }

    private void addTextWatchersToPhoneNumber() {
        // The formatting watcher is registered before this fragment's own watcher.
        mEdtPhoneNumber.addTextChangedListener(new FullNumberFormatWatcher());
        mEdtPhoneNumber.addTextChangedListener(this);
    }

    private void setSelectionBehindPlus(int selStart) {
        // Only a caret at position 0 in the focused field is moved, to just after the leading
        // character; any other selection is left alone.
        if (selStart != 0 || !mEdtPhoneNumber.isFocused()) {
            return;
        }

        mEdtPhoneNumber.setSelection(1);
    }

    private String getFormatNumber() {
        return NumberUtils.getDialable(mEdtPhoneNumber.getText().toString());
    }
}
