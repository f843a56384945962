/*
 * Normalises and formats phone numbers. The formatNumberWithCountryCode methods turn dialled input
 * into a plus-prefixed international string using a calling code, taken from MtcProfDb when none
 * is passed. The two-argument formatNumber instead feeds the digits to a libphonenumber
 * AsYouTypeFormatter for display, sharing NumberFormatWatcher's leading-zero rule. getDialable and
 * getNumber reduce strings to digits.
 */
package com.cyvabex.util;

import android.text.TextUtils;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.sdk.MtcDelegate;

public class NumberUtils {
    public static String formatNumber(String number) {
        return formatNumberWithCountryCode(MtcProfDb.Mtc_ProfDbGetCountryCode(), number);
    }

    public static String formatNumberWithCountryCode(String countryCode, String number) {
        if (number == null) {
            return number;
        }
        // A number of at most four characters, all digits, is returned unchanged; anything longer
        // or containing a non-digit is rebuilt, so '1234' stays as is while '12#4' is rebuilt.
        if (!(number.length() <= 4) || !allDialable(number)) {
            if (MtcDelegate.isAnonymous(number))
                return number;

            if (TextUtils.isEmpty(countryCode))
                countryCode = "";
            else if (countryCode.startsWith("+"))
                countryCode = countryCode.substring(1);

            int i = 0;
            StringBuilder result = new StringBuilder();
            // A 00 or + prefix becomes a single plus and is skipped; otherwise the calling code is
            // prepended and a leading 0 dropped. With code '+86', '013812345678' becomes
            // '+8613812345678'.
            if (number.startsWith("00")) {
                result.append("+");
                i = 2;
            } else if (number.startsWith("+")) {
                result.append("+");
                i = 1;
            } else {
                if (countryCode.length() > 0) {
                    result.append("+");
                    result.append(countryCode);
                    // With code 1, a leading 1 is skipped so it is not doubled: '14155550100'
                    // becomes '+14155550100'.
                    if ("1".equals(countryCode) && number.startsWith("1")) {
                        i = 1;
                    }
                }
                if (number.startsWith("0")) {
                    i = 1;
                }
            }
            for (; i < number.length(); i++) {
                char c = number.charAt(i);
                // Every non-digit, including spaces, dashes, star and hash, is dropped.
                if (isDialable(c))
                    result.append(c);
            }
            number = result.toString();
            // If Utils.isValidNumber rejects the result and it begins with the code twice, one
            // copy is removed: '8613812345678' with code 86 first becomes '+868613812345678', then
            // '+8613812345678'.
            if (!Utils.isValidNumber(number) && number.startsWith(("+" + countryCode + countryCode))) {
                number = "+" + number.substring(countryCode.length() + 1);
            }
        }
        return number;
    }

    public static String formatNumberWithoutLengthLimit(String number) {
        return formatNumberWithCountryCodeWithoutLengthLimit(MtcProfDb.Mtc_ProfDbGetCountryCode(), number);
    }

    /**
     * Same steps without the four-character shortcut, so with code 86 even '110' becomes '+86110'.
     */
    public static String formatNumberWithCountryCodeWithoutLengthLimit(String countryCode, String number) {
        if (number == null) {
            return number;
        }
        if (MtcDelegate.isAnonymous(number))
            return number;

        if (TextUtils.isEmpty(countryCode))
            countryCode = "";
        else if (countryCode.startsWith("+"))
            countryCode = countryCode.substring(1);

        int i = 0;
        StringBuilder result = new StringBuilder();
        if (number.startsWith("00")) {
            result.append("+");
            i = 2;
        } else if (number.startsWith("+")) {
            result.append("+");
            i = 1;
        } else {
            if (countryCode.length() > 0) {
                result.append("+");
                result.append(countryCode);
                if ("1".equals(countryCode) && number.startsWith("1")) {
                    i = 1;
                }
            }
            if (number.startsWith("0")) {
                i = 1;
            }
        }
        for (; i < number.length(); i++) {
            char c = number.charAt(i);
            if (isDialable(c))
                result.append(c);
        }
        number = result.toString();
        if (!Utils.isValidNumber(number) && number.startsWith(("+" + countryCode + countryCode))) {
            number = "+" + number.substring(countryCode.length() + 1);
        }
        return number;
    }

    /**
     * Here countryCode is a region code for the formatter. Non-digits are discarded first, a
     * listed region gets a zero fed first and removed afterwards, and a trailing space is trimmed.
     * An empty or digit-free number gives an empty string.
     */
    public static String formatNumber(String countryCode, String number) {
        AsYouTypeFormatter formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(countryCode);
        boolean needZero = NumberFormatWatcher.needZeroBeforeFormat(countryCode);
        if (needZero) {
            formatter.inputDigit('0');
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(number.charAt(i));
            }
        }
        number = sb.toString();
        String formatted = "";
        for (int i = 0; i < number.length(); i++) {
            formatted = formatter.inputDigit(number.charAt(i));
        }
        if (!TextUtils.isEmpty(formatted)) {
            if (needZero) {
                formatted = formatted.substring(1);
            }
            if (formatted.endsWith(" ")) {
                formatted = formatted.substring(0, formatted.length() - 1);
            }
        }
        return formatted;
    }

    public static String getDialable(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }

        StringBuilder result = new StringBuilder();

        for (int i = 0; i < number.length(); i++) {
            if (isDialable(number.charAt(i))) {
                result.append(number.charAt(i));
            } else if (result.length() == 0 && number.charAt(i) == '+') {
                result.append(number.charAt(i));
            }
        }

        return result.toString();
    }

    /**
     * Keeps only 0 to 9, so '+86 138' gives '86138'; formatted must not be null.
     */
    public static String getNumber(String formatted) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < formatted.length(); i++) {
            char c = formatted.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(formatted.charAt(i));
            }
        }
        return sb.toString();
    }

    private static boolean allDialable(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (isDialable(str.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }

    private static boolean isDialable(char ch) {
        if ((ch >= '0') && (ch <= '9')) {
            return true;
        } else {
            return false;
        }
    }
}
