package com.tortaren.sdk.tool.ads;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class Iterators {
    /**
     * The object's entries in ascending key order, each value as its string form.
     */
    public static Map<String, String> toSortedMap(JSONObject jsonObject) {
        Map<String, String> map = new TreeMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, String.valueOf(jsonObject.opt(key)));
        }
        return map;
    }
}
