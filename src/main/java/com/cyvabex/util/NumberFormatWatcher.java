/*
 * TextWatcher that formats a national phone number as the user types, for one region fixed at
 * construction. On each edit, reformat clears the libphonenumber formatter and replays every
 * digit, marking the last one before the cursor. afterTextChanged then swaps in the result while
 * mSelfChange is set and moves the cursor to the remembered position. For regions in
 * COUNTRY_FORMAT_ZERO_ARRAY, a zero is fed first and stripped afterwards, and the cursor is
 * shifted to match.
 */
package com.cyvabex.util;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

public class NumberFormatWatcher implements TextWatcher {

    /**
     * Holds the region code passed to the constructor, not a dialling prefix.
     */
    private String mCountryCode;
    private AsYouTypeFormatter mFormatter;
    private boolean     mSelfChange = false;

    /**
     * A null region is rejected up front; the no-argument form uses the default locale's country.
     */
    public NumberFormatWatcher(String countryIso) {
        if (countryIso == null) {
            throw new IllegalArgumentException();
        }
        mFormatter =
                PhoneNumberUtil.getInstance().getAsYouTypeFormatter(countryIso);
        mCountryCode = countryIso;
    }

    public NumberFormatWatcher() {
        this(Locale.getDefault().getCountry());
    }

    @Override
    public synchronized void afterTextChanged(Editable s) {
        if (mSelfChange) {
            // Our own edits to the text will cause us to get called, but we should just ignore such
            // calls.
            return;
        }
        String formatted = reformat(s, Selection.getSelectionEnd(s));
        if (formatted != null) {
            mSelfChange = true;
            int rememberedPos = mFormatter.getRememberedPosition();
            // The hidden zero took one position in the formatter's output, so the cursor moves
            // back by one; it is then clamped to the new text length.
            if (needZeroBeforeFormat(mCountryCode)) {
                rememberedPos--;
            }
            s.replace(0, s.length(), formatted, 0, formatted.length());
            if (rememberedPos >= 0) {
                Selection.setSelection(s,
                        rememberedPos > s.length() ? s.length() : rememberedPos);
            }
            mSelfChange = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // NO-OP
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // NO-OP
    }

    private String reformat(CharSequence s, int cursor) {
        mFormatter.clear();
        String formatted = null;
        boolean zeroBefore = needZeroBeforeFormat(mCountryCode);
        // Walks back from the cursor to the nearest digit, the one that
        // inputDigitAndRememberPosition marks.
        int curIndex = cursor - 1;
        while (curIndex >= 0 && !isDigit(s.charAt(curIndex))) {
            --curIndex;
        }

        // For GB, typing 7911 feeds 07911, so the formatter groups it as a national number that
        // includes its zero; substring(1) later removes that zero.
        if (zeroBefore) {
            mFormatter.inputDigit('0');
        }

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (isDigit(c)) {
                if (i == curIndex) {
                    formatted = mFormatter.inputDigitAndRememberPosition(c);
                } else {
                    formatted = mFormatter.inputDigit(c);
                }
            }
        }
        // formatted stays null when the text has no digits, and afterTextChanged then leaves the
        // field untouched.
        if (!TextUtils.isEmpty(formatted)) {
            if (zeroBefore) {
                formatted = formatted.substring(1);
            }
            if (formatted.endsWith(" ")) {
                formatted = formatted.substring(0, formatted.length() - 1);
            }
        }
        return formatted;
    }

    /**
     * Linear scan with TextUtils.equals, so a null code returns false; NumberUtils.formatNumber
     * shares this rule.
     */
    public static boolean needZeroBeforeFormat(String countryCode) {
        for (int i = 0; i < COUNTRY_FORMAT_ZERO_ARRAY.length; ++i) {
            if (TextUtils.equals(COUNTRY_FORMAT_ZERO_ARRAY[i], countryCode)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    private static final String COUNTRY_FORMAT_ZERO_ARRAY[] = {
            "GB", "SA", "AE", "BR", "IN", "FR", "VN", "TH", "IQ", "IT",
                "DE", "KR", "PK", "TW", "NL", "GG", "IM", "JE"
    };
}
