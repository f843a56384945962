/*
 * Static helpers for the user's call credit and account flags. The balance is stored as a dollar
 * string in the profile database under USER_CREDIT, and points are dollars × 10000, so 0.015
 * dollars is 150 points. Per-minute prices come from the remote-config country and carrier tables,
 * and they turn the balance into callable minutes that gate checkBalanceAndShowCall. Writers save
 * the provision after changing the profile database; balance and inviter writes also post EventBus
 * refresh events.
 */
package global.juscall.android.purchase;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amber.lib.statistical.StatisticalManager;
import com.cyvabex.analytics.Tracker;
import com.cyvabex.app.JApplication;
import com.cyvabex.calldialog.CallDialogActivity;
import com.cyvabex.calldialog.LackofBalanceDialog;
import com.cyvabex.cloud.lemon.MtcProf;
import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.core.R;
import com.cyvabex.model.CountryManager;
import com.cyvabex.sdk.MtcLog;
import com.cyvabex.util.NumberUtils;

import global.juscall.android.main.Events;
import global.juscall.android.main.MainActivity;
import global.juscall.android.util.PrefUtils;
import global.juscall.android.util.RemoteConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CreditManager {

    public static final String PRODUCT_1_UNIT = "global.juscall.android.product.1.4.dollar";
    public static final String PRODUCT_5_UNIT = "global.juscall.android.product.7.dollars";
    public static final String PRODUCT_10_UNIT = "global.juscall.android.product.14.dollars";
    public static final String PRODUCT_25_UNIT = "global.juscall.android.product.35.dollars";
    public static final String PRODUCT_ID = "productId";
    public static final String ORDER_ID = "orderId";
    public static final String TIMESTAMP = "timestamp";
    /**
     * Property key that BuyCreditWebActivity fetches to check that login works.
     */
    public static final String ONE_DOLLAR_PURCHASED = "one_dollar_purchased";
    public static final String USER_CREDIT = "user_credit";
    public static final String USER_TYPE = "user_type";
    public static final String USER_INVITER = "user_inviter";
    /**
     * getUserType reads an empty stored type as USER_TYPE_NEVER_PURCHASE.
     */
    public static final String USER_TYPE_NEVER_PURCHASE = "0";
    public static final String USER_TYPE_HAS_PURCHASED = "1";
    public static final String USER_TYPE_FAKE = "2";

    private static final String TAG = CreditManager.class.getSimpleName();

    /**
     * Credit units per product id, filled once at class load and only read afterwards; ids not in
     * the map give 0 in the lookups below.
     */
    private static final HashMap<String, Long> sCreditNameValueMap = new HashMap<>();
    static {
        sCreditNameValueMap.put(PRODUCT_1_UNIT, 1L);
        sCreditNameValueMap.put(PRODUCT_5_UNIT, 5L);
        sCreditNameValueMap.put(PRODUCT_10_UNIT, 10L);
        sCreditNameValueMap.put(PRODUCT_25_UNIT, 25L);
    }

    /**
     * Rounds to the nearest point, e.g. 0.01234 dollars gives 123 points.
     */
    public static int getBalanceInPoint() {
        return convertDollarToPoint(getBalanceInDollar());
    }

    /**
     * An unset or empty balance reads as 0; a non-numeric stored string makes Float.valueOf throw
     * NumberFormatException.
     */
    public static float getBalanceInDollar() {
        String money = MtcProfDb.Mtc_ProfDbGetExtParm(USER_CREDIT);
        if (TextUtils.isEmpty(money)) {
            return 0;
        }
        return Float.valueOf(money);
    }

    /**
     * Built from one purchase JSON object. Absent keys give "" for strings and 0 for the
     * timestamp, and amount is looked up from productId, so an unknown product gives 0.
     */
    public static class PurchaseRecord {
        public String productId;
        public String orderId;
        public long timestamp;
        public long amount;
        public PurchaseRecord(JSONObject jsonObject) {
            productId = jsonObject.optString(CreditManager.PRODUCT_ID);
            orderId = jsonObject.optString(CreditManager.ORDER_ID);
            timestamp = jsonObject.optLong(CreditManager.TIMESTAMP);
            amount = getCreditForName(productId);
        }
    }

    /**
     * Persists the balance, then posts CreditsRefreshedEvent so subscribers re-read it.
     */
    public static void setBalanceInDollar(float balance) {
        MtcProfDb.Mtc_ProfDbSetExtParm(USER_CREDIT, String.valueOf(balance));
        MtcProf.Mtc_ProfSaveProvision();
        EventBus.getDefault().post(new Events.CreditsRefreshedEvent());
    }

    /**
     * Adds to the stored balance, where a negative argument subtracts, and reports the new point
     * total. "credit_first_canCall" is sent once, when the balance first reaches one minute at the
     * mobile rate, with the device locale's country code passed as the number argument. At a rate
     * of 0.015 the threshold is 150 points. Once "isFirstAchieve" is true, the condition can no
     * longer pass.
     */
    public static void addBalanceInDollar(float balance) {
        float balanceFloat = getBalanceInDollar() + balance;
        setBalanceInDollar(balanceFloat);
        HashMap<String, String> attrs = new HashMap<>(1);
        attrs.put("lastest_credit", Integer.toString(getBalanceInPoint()));
        StatisticalManager.getInstance().sendEvent(JApplication.sContext, Integer.MAX_VALUE, "credit_add", attrs);
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(JApplication.sContext);
        boolean isFirstAchieve = pre.getBoolean("isFirstAchieve", false);
        if(!Boolean.valueOf(isFirstAchieve) && getBalanceInPoint() >= Math.round(getMobileOneMinutePriceInDollar(JApplication.sContext, Locale.getDefault().getCountry()) * 10000)) {
            StatisticalManager.getInstance().sendEvent(JApplication.sContext, Integer.MAX_VALUE, "credit_first_canCall");
            pre.edit().putBoolean("isFirstAchieve", true).commit();
        }
    }

    /**
     * Finds the number's country, then does a longest-prefix match against that country's carrier
     * codes. A leading "+" is stripped and the rest normalized by NumberUtils.getNumber, then the
     * number is cut from full length down to one digit. For "12345" with codes "12" and "123",
     * lengths 5 and 4 miss and "123" wins. With no match, the country is tracked and 0.015 is
     * returned.
     */
    public static float getOneMinutePriceInDollar(Context context, String number) {
        ArrayList<CountryManager.Country> countries = RemoteConfigManager.getInstance().getCountryPrices(context);
        String country = CountryManager.getCountryCodeByNumberUseXml(context, number);
        for (CountryManager.Country c : countries) {
            if (TextUtils.equals(c.mCountryCode, country)) {
                if (number.startsWith("+")) {
                    number = NumberUtils.getNumber(number.substring(1));
                }
                ArrayList<CountryManager.Carrier> carriers = c.mCarrierList;
                int len = number.length();
                while (len > 0) {
                    String str = number.substring(0, len);
                    for (CountryManager.Carrier carrier : carriers) {
                        for (String carrierCode : carrier.mCarrierCodeList) {
                            if (TextUtils.equals(carrierCode, str)) {
                                return Float.valueOf(carrier.mCarrierPrice);
                            }
                        }
                    }
                    len--;
                }
            }
        }
        Tracker.trackUnknownCountryCode(country);
        return 0.015f;
    }

    /**
     * Returns the per-minute price of the "Mobile" carrier for the country of the given number.
     * @param number passed to getCountryCode(); the result is prefixed with "+".
     */
    public static float getMobileOneMinutePriceInDollar(Context context, String number) {
        ArrayList<CountryManager.Country> countries = RemoteConfigManager.getInstance().getCountryPrices(context);
        String country = "+" + CountryManager.getCountryCode(context, number);
        for (CountryManager.Country c : countries) {
            if (TextUtils.equals(c.mCountryCode, country)) {
                ArrayList<CountryManager.Carrier> carriers = c.mCarrierList;
                for (CountryManager.Carrier carrier : carriers) {
                    // Only a carrier named exactly "Mobile" counts; a country without one falls
                    // through to the 0.015 default.
                    if (carrier.mCarrierName.equals("Mobile")) {
                        return Float.valueOf(carrier.mCarrierPrice);
                    }
                }
            }
        }
        Tracker.trackUnknownCountryCode(country);
        return 0.015f;
    }

    /**
     * 0.015 dollars gives 150 points.
     */
    public static int getOneMinutePriceInPoint(Context context, String number) {
        return Math.round(getOneMinutePriceInDollar(context, number) * 10000);
    }

    /**
     * The cast truncates toward zero: a balance of 1.00 at 0.015 per minute gives 66.67, so 66
     * minutes. A zero price makes the division Infinity, which becomes Integer.MAX_VALUE, or NaN
     * and then 0 when the balance is also zero.
     */
    public static int getLeftMinutes(Context context, String number) {
        return (int) (getBalanceInDollar() / getOneMinutePriceInDollar(context, number));
    }

    public static int convertDollarToPoint(float credit) {
        return Math.round(credit * 10000);
    }

    /**
     * Float division, so 12345 points gives 1.2345 dollars.
     */
    public static float convertPointToDollar(int credit) {
        return credit / 10000f;
    }

    public static String getUserType() {
        String type = MtcProfDb.Mtc_ProfDbGetExtParm(USER_TYPE);
        return TextUtils.isEmpty(type) ? USER_TYPE_NEVER_PURCHASE : type;
    }

    /**
     * Writes and saves only when the type actually changes.
     */
    public static void setUserType(String type) {
        if (!TextUtils.equals(type, getUserType())) {
            MtcProfDb.Mtc_ProfDbSetExtParm(USER_TYPE, type);
            MtcProf.Mtc_ProfSaveProvision();
        }
    }

    public static String getUserInviter() {
        return MtcProfDb.Mtc_ProfDbGetExtParm(USER_INVITER);
    }

    /**
     * Saves only on change, but posts CodeInviterRefreshedEvent on every call.
     */
    public static void setUserInviter(String inviter) {
        if (!TextUtils.equals(inviter, getUserInviter())) {
            MtcProfDb.Mtc_ProfDbSetExtParm(USER_INVITER, inviter);
            MtcProf.Mtc_ProfSaveProvision();
        }
        EventBus.getDefault().post(new Events.CodeInviterRefreshedEvent());
    }

    /**
     * Does nothing for a null or finishing activity, so no dialog is attached to a closing window.
     */
    public static void showFakeUserDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setMessage(
                activity.getString(R.string.Fake_user_dialog_message, activity.getString(R.string.feedback_mail))
        ).setPositiveButton(R.string.OK, null).show();
    }

    /**
     * Uses the number itself as the display name.
     */
    public static void checkBalanceAndShowCall(Activity activity, String number, int pos, View.OnClickListener listener) {
        checkBalanceAndShowCall(activity, number, pos, listener, number);
    }

    /**
     * The remaining minutes for this number pick one of three outcomes. With none left, the
     * lack-of-balance dialog opens. With the free-call preference on, listener.onClick(null) runs
     * directly. Otherwise a chooser offers a free call through the listener, a paid call through
     * the phone dialer, or the credits tab. LackofBalanceDialog.setNumber runs on every path.
     */
    public static void checkBalanceAndShowCall(final Activity activity, final String number, int pos, final View.OnClickListener listener, String displayName) {
        int countMinute = CreditManager.getLeftMinutes(activity, number);
        LackofBalanceDialog.setNumber(number);
        if (countMinute <= 0) {
            LackofBalanceDialog lackofBalanceDialog = new LackofBalanceDialog(activity);
            lackofBalanceDialog.setCanceledOnTouchOutside(false);
            lackofBalanceDialog.setActivity(activity);
            lackofBalanceDialog.show();
        } else if (PrefUtils.getIsEnableFreeCall(activity)) {
            listener.onClick(null);
        } else {
            final CallDialogActivity callDialogActivity = new CallDialogActivity(activity);
            View contentView = LayoutInflater.from(activity).inflate(R.layout.activity_call_ended_callback_dialog, null);
            TextView call_dialog_nubmer = (TextView) contentView.findViewById(R.id.tv_callend_callback_dialog_number);
            TextView call_dialog_freetime = (TextView) contentView.findViewById(R.id.tv_callend_callback_dialog_freetime);
            call_dialog_nubmer.setText(displayName);
            call_dialog_freetime.setText(String.valueOf(countMinute) + activity.getResources().getString(R.string.available_time));

            LinearLayout call_dialog_freecall = (LinearLayout) contentView.findViewById(R.id.ll_callend_callback_dialog_freecall);
            LinearLayout call_dialog_pailcall = (LinearLayout) contentView.findViewById(R.id.ll_callend_callback_dialog_paidcall);
            LinearLayout call_dialog_points = (LinearLayout) contentView.findViewById(R.id.ll_callend_callback_dialog_points);
            RelativeLayout call_dialog_close = (RelativeLayout) contentView.findViewById(R.id.iv_callend_callback_dialog_close);

            call_dialog_freecall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticalManager.getInstance().sendEvent(activity, Integer.MAX_VALUE, "select_call_method_free_call");
                    callDialogActivity.dismiss();
                    listener.onClick(v);
                }
            });
            call_dialog_pailcall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticalManager.getInstance().sendEvent(activity, Integer.MAX_VALUE, "select_call_method_paid_call");
                    // Without CALL_PHONE the chooser closes and the permission is requested with
                    // code 99; no call is placed in that tap.
                    int checkCallPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);
                    if (checkCallPermission != PackageManager.PERMISSION_GRANTED) {
                        callDialogActivity.dismiss();
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 99);
                    } else {
                        // The static isCallFromApp flag is set before the dialer starts;
                        // activities other than MainActivity finish after launching the call.
                        LackofBalanceDialog.isCallFromApp = true;
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                        activity.startActivity(intent);
                        callDialogActivity.dismiss();
                        if (!(activity instanceof MainActivity)) {
                            activity.finish();
                        }
                    }
                }
            });
            call_dialog_points.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticalManager.getInstance().sendEvent(activity, Integer.MAX_VALUE, "select_call_method_point");
                    callDialogActivity.dismiss();
                    // Posts the credits-tab event before starting MainActivity.
                    EventBus.getDefault().post(new Events.MainShowCreditsTabEvent());
                    Intent intent = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent);
                }
            });
            call_dialog_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callDialogActivity.dismiss();
                }
            });
            callDialogActivity.setContentView(contentView);
            callDialogActivity.setCanceledOnTouchOutside(false);
            callDialogActivity.show();
            StatisticalManager.getInstance().sendEvent(activity, Integer.MAX_VALUE, "select_call_method_pv");
        }
    }

    /**
     * Catches every exception, including null input, and returns 0; "1.99" gives 1.99.
     */
    public static float stringToFloat(String value) {
        try {
            return Float.valueOf(value);
        } catch (Exception e) {
            return 0.0f;
        }
    }

    /**
     * An unknown or null name gives 0.
     */
    public static long getCreditForName(String productName) {
        Long value = sCreditNameValueMap.get(productName);
        return value == null ? 0 : value;
    }
    /**
     * Returns the product's credit units unchanged, as a float.
     */
    public static float getFeeForPaypal(String productName){
        Long value = sCreditNameValueMap.get(productName);
        return value == null ? 0 : value;

    }
    /**
     * Divides the units by 0.6, so 10 units gives about 16.67; an unknown product gives 0.
     */
    public static float getFeeForGoogle(String productName){
        Long value = sCreditNameValueMap.get(productName);
        return value == null ? 0 : (value / 0.6f);
    }
    private static void log(String message) {
        MtcLog.log(TAG, message);
    }

}
