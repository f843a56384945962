// Stands in for the calling SDK: the cloud's accounts, auth codes, properties and credits, kept in the profile directory;
// a call is charged by its started minutes at the price of the app's own price list (remote config countryPricesV2).
package com.cyvabex.cloud.lemon;

import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

final class MtcCloud {
    static final String[] ID_TYPES = {"", "phone", "email", "username"};
    static final int REASON_WRONG_CODE = 2;
    static final int REASON_CODE_EXPIRED = 3;
    static final int REASON_NO_ACCOUNT = 1;
    static final int REASON_EXISTS = 7;
    static final int REASON_NO_VALUE = 8;
    static final int STATUS_WRONG_PASSWORD = 57603;
    static final int STATUS_CONNECTION_LOST = 408;
    static final int STATUS_KICKED = 57612;
    static final double CALL_RATE_PER_MINUTE = 0.015; // for a number the price list does not hold, as the app takes it
    static final int NEW_USER_BONUS_POINTS = 2000;
    private static final SecureRandom sRandom = new SecureRandom();
    static JSONObject sState;

    static synchronized JSONObject state() {
        if (sState == null) {
            sState = new JSONObject();
            File f = file();
            if (f != null && f.isFile()) {
                try (FileInputStream in = new FileInputStream(f)) {
                    byte[] b = new byte[(int) f.length()];
                    int n = 0;
                    while (n < b.length) {
                        n += in.read(b, n, b.length - n);
                    }
                    sState = new JSONObject(new String(b, "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return sState;
    }

    private static File file() {
        return MtcStore.sDir == null ? null : new File(MtcStore.sDir, "cloud.json");
    }

    static synchronized void save() {
        File f = file();
        if (f == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(state().toString().getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static JSONObject obj(JSONObject parent, String key) {
        JSONObject o = parent.optJSONObject(key);
        if (o == null) {
            o = new JSONObject();
            put(parent, key, o);
        }
        return o;
    }

    static JSONArray arr(JSONObject parent, String key) {
        JSONArray a = parent.optJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            put(parent, key, a);
        }
        return a;
    }

    static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String key(int idType, String id) {
        return idType + ")" + id;
    }

    static synchronized String uidOf(int idType, String id) {
        return obj(state(), "ids").optString(key(idType, id), null);
    }

    static synchronized JSONObject user(String uid) {
        return uid == null ? null : obj(state(), "users").optJSONObject(uid);
    }

    /** The account the client is opened with: the id type and id of its profile. */
    static String currentUid() {
        return uidOf(MtcUeDb.Mtc_UeDbGetIdType(), MtcUeDb.Mtc_UeDbGetId());
    }

    static synchronized String create(int idType, String id, String password) {
        JSONObject s = state();
        int seq = s.optInt("seq") + 1;
        put(s, "seq", seq);
        String uid = "u_" + seq;
        JSONObject u = new JSONObject();
        put(u, "password", password);
        put(u, "credit", 0.0);
        put(obj(s, "users"), uid, u);
        put(obj(s, "ids"), key(idType, id), uid);
        save();
        return uid;
    }

    static synchronized void bind(int idType, String id, String uid) {
        put(obj(state(), "ids"), key(idType, id), uid);
        save();
    }

    static synchronized String issueCode(int idType, String id, int expireSeconds) {
        String code = String.valueOf(100000 + sRandom.nextInt(900000));
        JSONObject c = new JSONObject();
        put(c, "code", code);
        put(c, "until", System.currentTimeMillis() + expireSeconds * 1000L);
        put(obj(state(), "codes"), key(idType, id), c);
        save();
        return code;
    }

    static void sendCode(String id, String by, String text, String code) {
        String msg = text == null ? code : text.replace("%s", code);
        Log.i("MtcSms", ("call".equals(by) ? "voice call to " : "sms to ") + id + ": " + msg);
    }

    /** 0 when the code was issued for this id and is still valid (it is used up), else the reason. */
    static synchronized int useCode(String code, int idType, String id) {
        JSONObject codes = obj(state(), "codes");
        JSONObject c = codes.optJSONObject(key(idType, id));
        if (c == null || code == null || !code.equals(c.optString("code"))) {
            return REASON_WRONG_CODE;
        }
        codes.remove(key(idType, id));
        save();
        return c.optLong("until") < System.currentTimeMillis() ? REASON_CODE_EXPIRED : 0;
    }

    static double round(double dollars) {
        return Math.round(dollars * 10000) / 10000.0;
    }

    static synchronized double credit(JSONObject u) {
        return round(u.optDouble("credit", 0));
    }

    static synchronized double addCredit(JSONObject u, double dollars) {
        double c = round(credit(u) + dollars);
        put(u, "credit", c);
        save();
        return c;
    }

    /** Adds a payment record and its amount; an order id recorded before is not credited twice. */
    static synchronized double addPayment(JSONObject u, String productId, String orderId, long time, double cost, String platform) {
        JSONArray payments = arr(u, "payments");
        for (int i = 0; orderId != null && i < payments.length(); i++) {
            if (orderId.equals(payments.optJSONObject(i).optString("orderId"))) {
                return credit(u);
            }
        }
        double c = addCredit(u, cost);
        payments.put(MtcStore.json("productId", productId, "orderId", orderId, "time", time, "cost", cost,
                "platform", platform, "curCredit", c));
        save();
        return c;
    }

    static synchronized double consume(JSONObject u, String toPhoneNo, long startTime, long seconds) {
        double cost = Math.min(credit(u), round(Math.ceil(seconds / 60.0) * rate(toPhoneNo)));
        double c = addCredit(u, -cost);
        arr(u, "consumes").put(MtcStore.json("toPhoneNo", toPhoneNo, "startTime", startTime, "cost", cost,
                "platform", "call", "callDuration", seconds, "curCredit", c));
        save();
        return c;
    }

    /** The price a minute of the carrier in the app's price list whose prefix matches the most digits of the number. */
    static double rate(String number) {
        String digits = number.replaceAll("\\D", "");
        double rate = CALL_RATE_PER_MINUTE;
        int matched = 0;
        try {
            JSONArray countries = new JSONArray(FirebaseRemoteConfig.getInstance().getString("countryPricesV2"));
            for (int i = 0; i < countries.length(); i++) {
                String[] prices = countries.getJSONObject(i).getString("carrierPrice").split(";");
                JSONArray carriers = countries.getJSONObject(i).getJSONArray("carrierInfo");
                for (int j = 0; j < carriers.length(); j++) {
                    for (Iterator<String> names = carriers.getJSONObject(j).keys(); names.hasNext(); ) {
                        for (String prefix : carriers.getJSONObject(j).getString(names.next()).split(";")) {
                            if (digits.startsWith(prefix) && prefix.length() > matched) {
                                matched = prefix.length();
                                rate = Double.parseDouble(prices[j]);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rate;
    }

    static synchronized JSONObject props(JSONObject u) {
        return obj(u, "props");
    }

    static synchronized void setProp(JSONObject u, String name, String value) {
        if (value == null) {
            props(u).remove(name);
        } else {
            put(props(u), name, value);
        }
        save();
    }

    static synchronized int nextVisitorNumber() {
        int n = state().optInt("visitors") + 1;
        put(state(), "visitors", n);
        save();
        return n;
    }
}
