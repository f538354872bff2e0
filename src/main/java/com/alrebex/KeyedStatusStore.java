package com.alrebex;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class KeyedStatusStore {
    private static final Map<String, Integer> firstValues = new ConcurrentHashMap();
    private static final Map<String, Integer> secondValues = new ConcurrentHashMap();
    private final String key;

    public KeyedStatusStore(String key) {
        this.key = key;
        if (!TextUtils.isEmpty(key) && !firstValues.containsKey(key)) {
            firstValues.put(key, 0);
        }
        if (!TextUtils.isEmpty(key) && !secondValues.containsKey(key)) {
            secondValues.put(key, 0);
        }
    }

    protected void setFirstValue(int i) {
        firstValues.put(this.key, Integer.valueOf(i));
    }

    protected void setSecondValue(int i) {
        secondValues.put(this.key, Integer.valueOf(i));
    }

    protected int getFirstValue() {
        if (TextUtils.isEmpty(this.key)) {
            return 2;
        }
        return firstValues.get(this.key).intValue();
    }

    protected int getSecondValue() {
        if (TextUtils.isEmpty(this.key)) {
            return 2;
        }
        return secondValues.get(this.key).intValue();
    }
}
