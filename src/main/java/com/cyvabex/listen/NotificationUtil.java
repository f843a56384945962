package com.cyvabex.listen;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pulls a number out of another app's notification. Reflected fields are cached by class and field
 * name.
 */
public class NotificationUtil {
    public static final int ANDROID_VERSION_P = Build.VERSION_CODES.P;

    private static final String REFLECT_FILED_M_ACITONS = "mActions";
    private static final String REFLECT_FILED_VALUE = "value";
    private static final String REFLECT_FILED_METHOD_NAME = "methodName";
    private static final String REFLECT_FILED_TYPE = "type";

    /**
     * Key is class name, "_", field name, e.g. "android.widget.RemoteViews_mActions".
     */
    private static ConcurrentHashMap<String, Field> reflectCache = new ConcurrentHashMap<>();

    /**
     * Matches the first run of digits only; plus signs and separators end it.
     */
    private static Pattern phoneNumberPattern = Pattern.compile("\\d+");

    private static volatile boolean isInit = false;

    /**
     * Double-checked warm-up of the field cache. isInit is set even when a lookup throws, so
     * warm-up never reruns; getField still tries on demand later.
     */
    public static void init() {
        if (isInit) {
            return;
        } else {
            synchronized (NotificationUtil.class) {
                if (isInit) {
                    return;
                }
                try {
                    getField(RemoteViews.class, REFLECT_FILED_M_ACITONS);
                    Class<?> ReflectionActionClass = Class.forName("android.widget.RemoteViews$ReflectionAction");
                    getField(ReflectionActionClass, REFLECT_FILED_VALUE);
                    getField(ReflectionActionClass, REFLECT_FILED_METHOD_NAME);
                    getField(ReflectionActionClass, REFLECT_FILED_TYPE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                isInit = true;
            }
        }
    }

    private NotificationUtil() {
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static String getPhoneNumber(StatusBarNotification sbn) {
        String number = getPhoneNumberFromTitle(sbn);
        if (TextUtils.isEmpty(number)) {
            number = getPhoneNumberFromContentView(sbn);
        }
        if (TextUtils.isEmpty(number)) {
            number = getPhoneNumberFromTicker(sbn);
        }
        return number;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static String getPhoneNumberFromTicker(StatusBarNotification sbn) {
        String number = "";
        CharSequence tickerText = sbn.getNotification().tickerText;
        if (TextUtils.isEmpty(tickerText)){
            return "";
        }
        // Only spaces are stripped: ticker "Call 555 12" becomes "Call55512" and yields "55512".
        String text = tickerText.toString().replaceAll(" ", "");
        if (text.isEmpty()){
            return "";
        }
        Matcher matcher=phoneNumberPattern.matcher(text);
        if (matcher.find()) {
            number=matcher.group();
        }
        return number;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static String getPhoneNumberFromTitle(StatusBarNotification sbn) {
        String number = "";
        Bundle extras = sbn.getNotification().extras;
        if (null == extras) {
            return number;
        }
        // Title counts only if all digits after removing spaces: "555 123" gives "555123", "+555"
        // gives "".
        String str = extras.getString("android.title");
        if (TextUtils.isEmpty(str)) {
            return number;
        }
        str = str.replaceAll(" ", "");
        if (TextUtils.isDigitsOnly(str)) {
            number = str;
        }
        return number;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static String getPhoneNumberFromContentView(StatusBarNotification sbn) {
        String number = "";
        Notification nf = sbn.getNotification();
        try {
            // A null contentView makes getObject return null, so nothing is found.
            ArrayList mActions = (ArrayList) getObject(nf.contentView, REFLECT_FILED_M_ACITONS);
            if (null != mActions && mActions.size() > 0) {
                for (Object item : mActions) {
                    Object value;
                    Object methodName;
                    Object type;
                    try {
                        value = getObject(item, REFLECT_FILED_VALUE);
                        methodName = getObject(item, REFLECT_FILED_METHOD_NAME);
                        type = getObject(item, REFLECT_FILED_TYPE);
                    } catch (NoSuchFieldException e) {
                        continue;
                    }
                    if (null == value || null == methodName || null == type) {
                        continue;
                    }
                    // Only setText actions whose recorded type is "10" count; the first all-digit
                    // text ends the loop.
                    if (TextUtils.equals(methodName.toString(), "setText") &&
                        TextUtils.equals(type.toString(), "10")) {
                        String text = value.toString();
                        if (TextUtils.isEmpty(text)) {
                            continue;
                        }
                        text = text.replaceAll(" ", "");
                        if (TextUtils.isDigitsOnly(text)) {
                            number = text;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }

    /**
     * Reads a possibly private field by name; a null target or empty name gives null.
     */
    private static Object getObject(Object remoteView, String name) throws NoSuchFieldException,
        IllegalAccessException {
        Object ret = null;
        if (null == remoteView || TextUtils.isEmpty(name)) {
            return ret;
        }

        Class<?> remoteViewClz = remoteView.getClass();
        Field field = getField(remoteViewClz, name);
        ret = field.get(remoteView);

        return ret;
    }

    /**
     * Finds only fields declared on clz itself, not inherited ones, and throws
     * NoSuchFieldException when absent. Found fields are made accessible and cached.
     */
    private static Field getField(Class<?> clz, String name) throws NoSuchFieldException {
        Field ret = null;

        if (clz == null || TextUtils.isEmpty(name)) {
            return ret;
        }
        String key = clz.getName() + "_" + name;
        ret = reflectCache.get(key);
        if (null != ret) {
            return ret;
        }
        ret = clz.getDeclaredField(name);
        if (null != ret) {
            ret.setAccessible(true);
            reflectCache.put(key, ret);
        }
        return ret;
    }

    /**
     * Whether this app may post notifications, which is separate from listener access.
     */
    public static boolean checkNotifySetting(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
