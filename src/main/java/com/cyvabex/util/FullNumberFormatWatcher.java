/*
 * TextWatcher that rewrites a phone number field into international form while keeping the cursor
 * beside the same digit. On each user edit, afterTextChanged calls reformat. reformat looks up the
 * calling code from the text through CountryManager, rebuilds the libphonenumber
 * AsYouTypeFormatter when that code changes, and replays every character into it. The result is
 * written back while mSelfChange is set, so the watcher ignores its own edit, and the formatter's
 * remembered position becomes the new cursor.
 */
package com.cyvabex.util;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.cyvabex.app.JApplication;
import com.cyvabex.model.CountryManager;

public class FullNumberFormatWatcher implements TextWatcher {
    private boolean     mSelfChange = false;
    private String mCountryCode = "";
    private String mCountryIso = "";
    private AsYouTypeFormatter mFormatter =
            PhoneNumberUtil.getInstance().getAsYouTypeFormatter(mCountryIso);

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
            s.replace(0, s.length(), formatted, 0, formatted.length());
            if (rememberedPos >= 0) {
                Selection.setSelection(s, rememberedPos);
            }
            mSelfChange = false;
        }
    }

    private String reformat(CharSequence s, int cursor) {
        String countryCode = CountryManager.getCountryCodeByNumberUseXml(JApplication.sContext,
                s.toString());
        // A new calling code means a new region, so the formatter is rebuilt; otherwise clear
        // resets it so the whole text can be fed again from the start.
        if(!TextUtils.equals(mCountryCode, countryCode)) {
            mCountryCode = countryCode;
            mCountryIso = CountryManager.getCountryIso(JApplication.sContext, mCountryCode);
            mFormatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(mCountryIso);
        } else {
            mFormatter.clear();
        }
        String formatted = null;
        // Finds the last relevant character before the cursor so the formatter can remember its
        // position. For '+86 138' with the cursor at 7, index 6, the final 8, is marked.
        int curIndex = Math.min(cursor, s.length()) - 1;
        while (curIndex >= 0 && !isDigit(s.charAt(curIndex))) {
            --curIndex;
        }
        // Text without a leading plus gets one fed first, so '138' comes back starting with '+'
        // and an empty field becomes a lone plus sign.
        if (s.length() == 0 || (s.length() > 0 && s.charAt(0) != '+')) {
            formatted = mFormatter.inputDigitAndRememberPosition('+');
        } else {
            formatted = "";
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
        // Drops the trailing space the formatter can leave after a completed group.
        if (!TextUtils.isEmpty(formatted) && formatted.endsWith(" ")) {
            formatted = formatted.substring(0, formatted.length() - 1);
        }
        return formatted;
    }

    private static boolean isDigit(char c) {
        // Plus, star and hash count here too, so they are fed to the formatter and can mark the
        // cursor position.
        return c >= '0' && c <= '9' || c == '+' || c == '*' || c == '#';
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing.
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Do nothing.
    }
}
