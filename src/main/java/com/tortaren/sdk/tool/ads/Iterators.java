/*
 * Flattens one JSONObject's top-level entries into a key-sorted map of strings; nested objects and
 * arrays are not expanded and become their JSON text.
 */
package com.tortaren.sdk.tool.ads;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Iterators {
    /**
     * The object's entries in ascending key order, each value as the JSON text writes it (a whole
     * number as 1, not 1.0): so it is signed, and sent in a query, as a JSON body sends it.
     */
    public static Map<String, String> toSortedMap(JSONObject jsonObject) {
        // TreeMap orders keys by String.compareTo, so "B" comes before "a".
        Map<String, String> map = new TreeMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // An explicit JSON null comes back as JSONObject.NULL and is written as "null"; a
            // nested object such as {"b":1} is written as its JSON text.
            Object value = jsonObject.opt(key);
            try {
                map.put(key, value instanceof Number ? JSONObject.numberToString((Number) value) : String.valueOf(value));
            } catch (JSONException e) {
                // JSONObject holds no NaN or infinite number, the only ones JSON can't write
                throw new IllegalStateException(e);
            }
        }
        return map;
    }
}
