/*
 * Wraps the asynchronous user-property calls of MtcUe in listener-based helpers that read and
 * write one or several named string values. Each method registers a one-shot MtcNotify callback,
 * passes its cookie as the first argument to the matching Mtc_Ue call, and logs that call's
 * immediate return value. The SDK answer arrives later through MtcNotify, which hands
 * notifications with a positive cookie to the registered callback. The callback parses the JSON
 * param, reports to the listener and removes itself. Failures of getProperty are mapped to the
 * ERROR_ codes.
 */
package com.cyvabex.profile;

import android.support.annotation.Nullable;

import com.cyvabex.cloud.lemon.MtcUe;
import com.cyvabex.sdk.MtcLog;
import com.cyvabex.sdk.MtcNotify;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyHelper {
    private static final String TAG = "PropertyHelper";

    /**
     * Failure codes passed to GetPropertyListener.onGetFailed; only ERROR_JSON and ERROR_OTHER are
     * produced by the code here.
     */
    public static final int ERROR_PROPERTY_NOT_FOUND = 1;
    public static final int ERROR_FRIEND_NOT_FOUND = 2;
    public static final int ERROR_JSON = 99;
    public static final int ERROR_OTHER = 100;

    public interface SetPropertyListener {
        void onSetDone();
        void onSetFailed();
    }

    public interface GetPropertyListener {
        void onGetDone(String value);
        void onGetFailed(int reason);
    }

    public interface SetPropertiesListener {
        void onSetPropertiesDone();
        void onSetPropertiesFailed();
    }

    public interface GetPropertiesListener {
        void onGetPropertiesDone(HashMap<String, String> map);
        void onGetPropertiesFailed();
    }

    /**
     * Name/value pair that setProperties turns into one JSON object per entry.
     */
    public static class PropertyBean {
        public String name;
        public String value;

        public PropertyBean(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * 设置一个 Property
     * @param key  ,不能为 null 或 ""
     * @param value ,null 会被转为 "" 再调用 SDK.
     * @param listener ,调用方可以传 null
     */
    public static void setProperty(String key, String value, @Nullable final SetPropertyListener listener) {
        // An empty key is rejected before any callback is registered, so nothing is left behind in
        // MtcNotify.
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("key cannot be null or empty");
        }
        // A null value is sent as an empty string rather than being omitted.
        if (value == null) {
            value = "";
        }
        // addCallback runs first, and its cookie becomes the request's first argument, which is
        // how the SDK reply is routed back to this callback.
        MtcLog.log(TAG, "Invoke Mtc_UeSetProperty key:"+key+", value:"+value+", result: "
                + MtcUe.Mtc_UeSetProperty(MtcNotify.addCallback(new MtcNotify.Callback() {
            @Override
            public void mtcNotified(String name, int cookie, String param) {
                if ("MtcUeSetPropertyOkNotification".equals(name)) {
                    MtcLog.log(TAG, "setProperty done: " + param);
                    if (listener != null) {
                        listener.onSetDone();
                    }
                } else if ("MtcUeSetPropertyDidFailNotification".equals(name)) {
                    MtcLog.log(TAG, "setProperty fail: " + param);
                    if (listener != null) {
                        listener.onSetFailed();
                    }
                }
                // Removal follows any notification for this cookie, matched or not, so the
                // callback handles only the first reply.
                MtcNotify.removeCallback(cookie, this);
            }
        }), key, value));
    }

    /**
     * 获取一个 Property
     * @param key,不能为 null 或 "", 否则会抛出异常.
     * @param listener ,不能为 null
     */
    public static void getProperty(final String key, final GetPropertyListener listener) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("key cannot be null or empty");
        }
        // Unlike setProperty, a listener is required here because the result is only delivered
        // through it.
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null");
        }
        MtcLog.log(TAG, "Invoke Mtc_UeGetProperty key: "+key+", result: "
                + MtcUe.Mtc_UeGetProperty(MtcNotify.addCallback(new MtcNotify.Callback() {
            @Override
            public void mtcNotified(String name, int cookie, String param) {
                if ("MtcUeGetPropertyOkNotification".equals(name)) {
                    MtcLog.log(TAG, "getProperty done: " + param);
                    try {
                        JSONObject jsonObject = new JSONObject(param);
                        String property_name = jsonObject.getString("MtcUePropertyNameKey");
                        // A reply for a different property name is treated as malformed and
                        // reported as ERROR_JSON.
                        if (property_name != null && property_name.equals(key)) {
                            String property_value = jsonObject.getString("MtcUePropertyValueKey");
                            listener.onGetDone(property_value);
                        } else {
                            listener.onGetFailed(ERROR_JSON);
                        }
                    } catch (JSONException e) {
                        // An unparsable param or a missing name or value key also ends as
                        // ERROR_JSON.
                        listener.onGetFailed(ERROR_JSON);
                    }
                } else if ("MtcUeGetPropertyDidFailNotification".equals(name)) {
                    MtcLog.log(TAG, "getProperty fail: " + param);
                    try {
                        JSONObject jsonObject = new JSONObject(param);
                        // getInt throws if MtcUeReasonKey is missing, which leads to ERROR_JSON in
                        // the catch below.
                        int reason = jsonObject.getInt("MtcUeReasonKey");
                        // Reason 8: the property has no value yet
                        if (reason == 8) {
                            listener.onGetDone("");
                        } else {
                            // Any other reason is collapsed into ERROR_OTHER, and the SDK reason
                            // itself is not passed on.
                            listener.onGetFailed(ERROR_OTHER);
                        }
                    } catch (JSONException e) {
                        listener.onGetFailed(ERROR_JSON);
                    }
                }
                MtcNotify.removeCallback(cookie, this);
            }
        }), key));
    }

    public static void setProperties(List<PropertyBean> properties, final SetPropertiesListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null");
        }

        // Null or empty input reports success synchronously without contacting the SDK.
        if (properties == null || properties.isEmpty()) {
            listener.onSetPropertiesDone();
            return;
        }

        try {
            // Builds an array such as [{"MtcUePropertyNameKey":"a","MtcUePropertyValueKey":"1"}]
            // from the beans, in list order.
            JSONArray propertiesArr = new JSONArray();
            for (PropertyBean property : properties) {
                JSONObject object = new JSONObject();
                object.put("MtcUePropertyNameKey", property.name);
                object.put("MtcUePropertyValueKey", property.value);
                propertiesArr.put(object);
            }

            MtcLog.log(TAG, "Invoke Mtc_UeSetProperties result: "
                    + MtcUe.Mtc_UeSetProperties(MtcNotify.addCallback(new MtcNotify.Callback() {
                @Override
                public void mtcNotified(String name, int cookie, String param) {
                    if ("MtcUeSetPropertiesOkNotification".equals(name)) {
                        MtcLog.log(TAG, "setProperties done: " + param);
                        listener.onSetPropertiesDone();
                    } else if ("MtcUeSetPropertiesDidFailNotification".equals(name)) {
                        MtcLog.log(TAG, "setProperties fail: " + param);
                        listener.onSetPropertiesFailed();
                    }
                    MtcNotify.removeCallback(cookie, this);
                }
            }), propertiesArr.toString()));
        } catch (JSONException e) {
            // If building the array fails, no callback is registered and the listener gets
            // onSetPropertiesFailed at once.
            e.printStackTrace();
            listener.onSetPropertiesFailed();
        }
    }

    public static void getProperties(final String[] keys, final GetPropertiesListener listener) {
        if (keys == null || keys.length == 0) {
            throw new IllegalArgumentException("keys cannot be null or empty");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null");
        }

        // The callback is registered before the key array is built, and its cookie is passed to
        // Mtc_UeGetProperties below.
        int cookie = MtcNotify.addCallback(new MtcNotify.Callback() {

            @Override
            public void mtcNotified(String notificationName, int cookie, String userData) {
                if ("MtcUeGetPropertiesOkNotification".equals(notificationName)) {
                    MtcLog.log(TAG, "getProperties done: " + userData);
                    HashMap<String, String> map = new HashMap<>();
                    try {
                        JSONArray array = new JSONArray(userData);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            // optString yields an empty string for a missing name or value, and
                            // when a name repeats, the last entry wins in the map.
                            map.put(o.optString("MtcUePropertyNameKey"), o.optString("MtcUePropertyValueKey"));
                        }
                        listener.onGetPropertiesDone(map);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onGetPropertiesFailed();
                    }
                } else if ("MtcUeGetPropertiesDidFailNotification".equals(notificationName)) {
                    MtcLog.log(TAG, "getProperties fail: " + userData);
                    listener.onGetPropertiesFailed();
                }

                MtcNotify.removeCallback(cookie, this);
            }
        });

        // Keys are sent as a plain JSON string array, so keys {"a","b"} become ["a","b"].
        JSONArray array = new JSONArray();
        for (String key : keys) {
            array.put(key);
        }
        MtcLog.log(TAG, "Invoke Mtc_UeGetProperties result: "
                + MtcUe.Mtc_UeGetProperties(cookie, array.toString()));
    }
}
