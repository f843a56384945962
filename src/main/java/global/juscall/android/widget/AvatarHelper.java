/*
 * Picks the single character shown in a letter avatar from a display name. Punctuation and symbols
 * are removed first. A phone-like result gives its last digit, text containing Chinese gives its
 * last character, and anything else gives its first character. Empty input, or input made only of
 * punctuation, yields "".
 */
package global.juscall.android.widget;

import android.text.TextUtils;

import com.github.stuxuhai.jpinyin.ChineseHelper;

import java.util.regex.Pattern;

public class AvatarHelper {

    public static String calculateIdenticalName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        name = name.replaceAll("\\p{P}|\\p{S}", "").trim();
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // For example, "(555) 123-4567" becomes "555 1234567" after stripping, matches the phone
        // pattern and yields "7".
        if (isPhoneNumber(name)) {
            return getLastDigit(name);
        }
        if (ChineseHelper.containsChinese(name)) {
            return name.substring(name.length() - 1);
        }
        return (name.substring(0, 1));
    }

    private static boolean isPhoneNumber(String name) {
        return Pattern.compile("^[+]?[0-9 ]+$").matcher(name).matches();
    }

    private static String getLastDigit(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        for (int i = name.length() - 1; i >= 0; i--) {
            if (name.charAt(i) >= '0' && name.charAt(i) <= '9') {
                return name.substring(i, i + 1);
            }
        }
        return "";
    }
}
