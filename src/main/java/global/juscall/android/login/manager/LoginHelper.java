/*
 * Static helpers for phone-number login. getNumber keeps only the digits of typed input. getUser
 * strips a repeated dial prefix, a '+' and one leading zero from a national number, builds a full
 * string with NumberUtils.formatNumberWithCountryCode and checks it; on any failure it shows a
 * toast and returns null. startAccountKitActivity opens the Account Kit phone login screen
 * prefilled with the prefix and number. For "+86" the check is a fixed length and leading-digit
 * rule, and for every other prefix it is libphonenumber validation.
 */
package global.juscall.android.login.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.cyvabex.core.R;
import com.cyvabex.model.CountryManager;
import com.cyvabex.util.NumberUtils;

import global.juscall.android.util.ToastUtils;

public class LoginHelper {

    /**
     * Drops every character outside ASCII '0'-'9', so "+1 (555) 010" becomes "1555010"; an input
     * without digits gives an empty string.
     */
    public static String getNumber(String oldNumber) {
        StringBuilder number = new StringBuilder();
        for (int i = 0; i < oldNumber.length(); i++) {
            char c = oldNumber.charAt(i);
            if (c >= '0' && c <= '9') {
                number.append(oldNumber.charAt(i));
            }
        }
        return number.toString();
    }

    public static String getUser(Context context, String number, String dir) {
        // An empty number is rejected before any stripping, so the toast asks for input rather
        // than reporting it too short.
        if (number.length() == 0) {
            ToastUtils.showNorToast(context, R.string.Enter_your_phone_number);
            return null;
        }
        // The three strips run in this order, each at most once: with dir "+44", "+440207123"
        // loses the prefix to give "0207123" and then one zero to give "207123".
        if (number.startsWith(dir)) {
            number = number.substring(dir.length());
        }
        if (number.startsWith("+")) {
            number = number.substring(1);
        }
        if (number.startsWith("0")) {
            number = number.substring(1);
        }
        PhoneNumberUtil phoneUtil;
        Phonenumber.PhoneNumber numberProto;
        String user = NumberUtils.formatNumberWithCountryCode(dir, number);

        int count = user.length();
        // The built string must be at least five characters longer than the prefix; with "+44",
        // anything under 8 characters is too short.
        if (count < dir.length() + 5) {
            ToastUtils.showNorToast(context, R.string.Phone_number_too_short);
            return null;
        }

        // Numbers for "+86" skip libphonenumber and are judged by total length including "+86": 14
        // characters must start with "+861", 13 with "+86574" and 12 with "+8610"; any other
        // length fails.
        if (dir.equals("+86")) {
            if (count < 12 || count > 14) {
                ToastUtils.showNorToast(context, R.string.Phone_number_is_invalid);
                return null;
            }
            if ((count == 14 && !user.startsWith("+861"))
                    || (count == 13 && !user.startsWith("+86574"))
                    || (count == 12 && !user.startsWith("+8610"))) {
                ToastUtils.showNorToast(context, R.string.Phone_number_is_invalid);
                return null;
            }
        } else {
            try {
                phoneUtil = PhoneNumberUtil.getInstance();
                // "CN" is only the default region libphonenumber uses when the string has no
                // international prefix; both the possible and valid checks must pass, and a parse
                // exception gets the same invalid-number toast.
                numberProto = phoneUtil.parse(user, "CN");
                if (!phoneUtil.isPossibleNumber(numberProto) || !phoneUtil.isValidNumber(numberProto)) {
                    ToastUtils.showNorToast(context, R.string.Phone_number_is_invalid);
                    return null;
                }
            } catch (Exception e) {
                ToastUtils.showNorToast(context, R.string.Phone_number_is_invalid);
                return null;
            }
        }
        return user;
    }

    /**
     * Verification counts as available when extras is neither null nor empty.
     */
    public static boolean accountKitVerifyAvailable(String extras) {
        return !TextUtils.isEmpty(extras);
    }

    /**
     * Asks Account Kit for a phone login that returns an access token, prefilled with dir, number
     * and the ISO code CountryManager resolves from dir; the result comes back to the activity's
     * onActivityResult under requestCode.
     */
    public static void startAccountKitActivity(Activity activity, String dir, String number, int requestCode) {
        final Intent intent = new Intent(activity, AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(
                        LoginType.PHONE,
                        AccountKitActivity.ResponseType.TOKEN);
        String iso = CountryManager.getCountryIso(activity, dir);
        configurationBuilder.setInitialPhoneNumber(new PhoneNumber(dir, number, iso));
        final AccountKitConfiguration configuration = configurationBuilder.build();

        intent.putExtra(
                AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION,
                configuration);
        activity.startActivityForResult(intent, requestCode);
    }
}
