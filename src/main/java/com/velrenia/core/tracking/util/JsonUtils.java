/*
 * Flattens one level of a JSON object's text into a HashMap and never throws.
 */
package com.velrenia.core.tracking.util;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class JsonUtils {

    /**
     * The top level of a JSON object as a map. Values keep their org.json types: nested objects
     * stay JSONObject (whose toString is JSON again), whole numbers stay Integer, and JSON null
     * becomes null. Empty or malformed text gives an empty map.
     */
    public static Map<String, Object> toMap(String json) {
        // Created first, so every exit, including a parse failure, returns a map.
        Map<String, Object> map = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            // Text that is not an object, such as "[1]", throws here and gives an empty map.
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = obj.get(key);
                // JSONObject.NULL becomes Java null so callers can test with == null; the key is
                // still present in the map.
                map.put(key, value == JSONObject.NULL ? null : value);
            }
        } catch (Throwable ignored) {
        }
        return map;
    }
}
