/*
 * JSON conversion helpers that build a new Gson instance on every call.
 */
package global.juscall.android.util;

import com.google.gson.Gson;

public class InfoHelpers {

    public static <T> T fromJson(String content, Class<T> tClass) {
        try {
            Gson gson = new Gson();
            // Any parse failure returns null instead of throwing, and null content also yields
            // null, so callers must null-check.
            return gson.fromJson(content, tClass);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> String toJson(T t) {
        Gson gson = new Gson();
        return gson.toJson(t);
    }
}
