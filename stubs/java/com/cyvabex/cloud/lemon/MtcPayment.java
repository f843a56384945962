// Stands in for the calling SDK.
package com.cyvabex.cloud.lemon;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MtcPayment {
    public static int Mtc_PaymentCommon(long cookie, String action, String json) {
        JSONObject req = parse(json);
        JSONObject u = MtcCloud.user(MtcCloud.currentUid());
        JSONObject info = MtcStore.json("reason", 1);
        if ("juscallCreateVisitorNumber".equals(action)) {
            MtcCloud.put(info, "newNumber", "_" + (100000 + MtcCloud.nextVisitorNumber()));
        } else if (u == null) {
            MtcCloud.put(info, "reason", 0);
        } else if ("juscallGetNewUSerBonus".equals(action)) {
            boolean first = !u.optBoolean("bonusGiven");
            MtcCloud.put(u, "bonusGiven", true);
            int points = first ? MtcCloud.NEW_USER_BONUS_POINTS : 0;
            if (first) {
                award(u, "newUserBonus", points / 10000.0);
            }
            MtcCloud.put(info, "bonusAward", points);
        } else if ("juscallGetFreeCallRebate".equals(action)) {
            JSONArray consumes = MtcCloud.arr(u, "consumes");
            JSONObject last = consumes.optJSONObject(consumes.length() - 1);
            if (u.optBoolean("rebateGiven") || last == null) {
                MtcCloud.put(info, "reason", 0);
            } else {
                MtcCloud.put(u, "rebateGiven", true);
                MtcCloud.put(info, "curCredit", award(u, "freeCall", last.optDouble("cost")));
            }
        } else if ("juscallLotteryRecordAd".equals(action)) {
            MtcCloud.put(info, "curCredit", String.valueOf(award(u, req.optString("lotteryName"), req.optDouble("prize", 0))));
        } else if ("juscallAddCredit".equals(action)) {
            MtcCloud.put(info, "curCredit", MtcCloud.addPayment(u, req.optString("product"), req.optString("orderId"),
                    req.optLong("orderTime", System.currentTimeMillis()), req.optDouble("cost", 0), req.optString("platform")));
        } else if ("juscallWheel".equals(action) || "juscallClickAd".equals(action)) {
            MtcCloud.put(info, "curCredit", award(u, action, req.optDouble("cost", 0)));
        } else {
            if ("uploadJuscallDeviceId".equals(action)) {
                MtcCloud.put(u, "deviceId", req.optString("deviceId"));
            }
            MtcCloud.put(info, "curCredit", MtcCloud.credit(u));
        }
        MtcCloud.save();
        MtcStore.notify("MtcPaymentExecuteActionOkNotification", (int) cookie, MtcStore.json("MtcPaymentInformationKey", info));
        return Mtc.ZOK;
    }

    public static int Mtc_PaymentRecord(long cookie, String json) {
        JSONObject req = parse(json);
        JSONObject u = MtcCloud.user(MtcCloud.currentUid());
        if (u == null || ("invite".equals(req.optString("product")) && u.has("inviter"))) {
            MtcStore.notify("MtcPaymentRecordDidFailNotification", (int) cookie, null);
            return Mtc.ZOK;
        }
        if ("invite".equals(req.optString("product"))) {
            MtcCloud.put(u, "inviter", req.optString("purchaseToken"));
        }
        double credit = MtcCloud.addPayment(u, req.optString("product"), req.optString("orderId"),
                req.optLong("orderTime", System.currentTimeMillis()), req.optDouble("cost", 0), req.optString("platform"));
        MtcStore.notify("MtcPaymentRecordOkNotification", (int) cookie,
                MtcStore.json("MtcPaymentCurrentCreditKey", credit, "curCredit", credit));
        return Mtc.ZOK;
    }

    public static int Mtc_GetCredit(long cookie, String json) {
        JSONObject u = MtcCloud.user(MtcCloud.currentUid());
        if (u == null) {
            MtcStore.notify("MtcGetCreditDidFailNotification", (int) cookie, MtcStore.json("reason", 0));
            return Mtc.ZOK;
        }
        boolean purchased = false;
        boolean checkin = false;
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        JSONArray payments = MtcCloud.arr(u, "payments");
        for (int i = 0; i < payments.length(); i++) {
            JSONObject p = payments.optJSONObject(i);
            boolean award = "award".equals(p.optString("platform"));
            purchased |= !award;
            checkin |= award && p.optString("productId").toLowerCase(Locale.US).contains("check")
                    && today.equals(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(p.optLong("time"))));
        }
        MtcStore.notify("MtcGetCreditOkNotification", (int) cookie, MtcStore.json("reason", 1,
                "credit", String.valueOf(MtcCloud.credit(u)), "userType", purchased ? "1" : "0",
                "inviter", u.optString("inviter"), "checkin", checkin));
        return Mtc.ZOK;
    }

    public static int Mtc_GetPaymentHistory(long cookie, String json) {
        JSONObject u = MtcCloud.user(MtcCloud.currentUid());
        if (u == null) {
            MtcStore.notify("MtcGetPaymentHistoryDidFailNotification", (int) cookie, MtcStore.json("reason", 0));
            return Mtc.ZOK;
        }
        boolean awards = "award".equals(parse(json).optString("platform"));
        JSONArray payments = MtcCloud.arr(u, "payments");
        JSONArray list = new JSONArray();
        for (int i = 0; i < payments.length(); i++) {
            if (awards == "award".equals(payments.optJSONObject(i).optString("platform"))) {
                list.put(payments.optJSONObject(i));
            }
        }
        MtcStore.notify("MtcGetPaymentHistoryOkNotification", (int) cookie,
                MtcStore.json("reason", 1, "orderList", list.toString()));
        return Mtc.ZOK;
    }

    public static int Mtc_GetConsumeHistory(long cookie, String json) {
        JSONObject u = MtcCloud.user(MtcCloud.currentUid());
        if (u == null) {
            MtcStore.notify("MtcGetConsumeHistoryDidFailNotification", (int) cookie, MtcStore.json("reason", 0));
            return Mtc.ZOK;
        }
        MtcStore.notify("MtcGetConsumeHistoryOkNotification", (int) cookie,
                MtcStore.json("reason", 1, "orderList", MtcCloud.arr(u, "consumes").toString()));
        return Mtc.ZOK;
    }

    private static double award(JSONObject u, String product, double dollars) {
        return MtcCloud.addPayment(u, product, java.util.UUID.randomUUID().toString(), System.currentTimeMillis(), dollars, "award");
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
