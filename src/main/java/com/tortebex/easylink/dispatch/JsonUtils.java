/*
 * Thin wrapper around one shared Gson instance; fromJson returns null for a null element instead
 * of calling Gson.
 */
package com.tortebex.easylink.dispatch;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class JsonUtils {
    private static final Gson gson = new Gson();

    public static Object fromJson(JsonElement json, Class<?> type) {
        return json == null ? null : gson.fromJson(json, type);
    }

    public static String toJson(Object o) {
        return gson.toJson(o);
    }
}
