/*
 * Builds the JSON object of start-up values passed to hybrid web pages: account uri and uid,
 * referral code, balance, theme color, language, bar heights in dp and app name. Context-dependent
 * values come last, so a null context still yields a partial object.
 */
package global.juscall.android.util;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.ColorInt;

import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcUtils;
import com.cyvabex.theme.ThemeColorManager;

import global.juscall.android.purchase.CreditManager;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包含和hybrid h5页面相关的工具方法
 */
public class WebUtils {

    public static JSONObject getBaseInitParam(Context ctx) throws JSONException {
        JSONObject jo = new JSONObject();

        String mtcUri = MtcExtUtils.getMtcUri();
        jo.put("uri", mtcUri);

        String promoCode = PromotionCodeUtils.getPromotionCode();
        jo.put("referralCode", promoCode);

        jo.put("uid", MtcUeDb.Mtc_UeDbGetUid());

        jo.put("callCoins", String.valueOf(CreditManager.getBalanceInPoint()));

        jo.put("themeColor", getStringColor(ThemeColorManager.getThemeColor()));

        jo.put("language", Locale.getDefault().getLanguage());

        float navigationHeight = SystemBarUtils.getNavigationHeight(ctx);
        // The pixel height is divided by the screen density to get dp.
        jo.put("navigationHeight", navigationHeight / MtcUtils.getDensity(ctx));

        // With a null context, statusBarHeight and appName are left out.
        if (ctx == null) {
            return jo;
        }

        int statusBarHeight = (int) (SystemBarUtils.getStatusBarHeight(ctx) / MtcUtils.getDensity(ctx));

        int notchHeight = 0;
        try {
            // A context that is not an Activity throws ClassCastException here; it is caught and
            // notchHeight stays 0.
            notchHeight = (int) (SystemBarUtils.getNotchHeight((Activity) ctx) / MtcUtils.getDensity(ctx));
        } catch (Throwable throwable) {
        }
        // The notch height wins when it is nonzero; otherwise the status bar height is used, sent
        // as a string.
        jo.put("statusBarHeight", String.valueOf(notchHeight != 0 ? notchHeight : statusBarHeight));

        jo.put("appName", getAppName(ctx));

        return jo;
    }

    private static String getStringColor(@ColorInt int color) {
        // The mask drops alpha and %06X zero-pads, so 0xFF3366CC becomes "#3366CC" and 0xFF0000FF
        // becomes "#0000FF".
        return String.format("#%06X", (0xFFFFFF & color));
    }

    public static String getAppName(Context ctx) {
        return ctx.getString(R.string.app_label);
    }

}
