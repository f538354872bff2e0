/*
 * Builds adapter instances by class name through reflection, one method for init adapters and one
 * for format adapters, both sharing a helper that calls the class's no-argument constructor.
 */
package com.velrenia.core.adapter;

import com.velrenia.core.util.EventLogger;
import com.velrenia.mediation.OfmBaseFormatAdapter;
import com.velrenia.mediation.OfmBaseInitAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * <p></p>Create platform adapter class factory<p/>
 */
public final class AdapterFactory {

    public static OfmBaseInitAdapter createInitAdapter(String className) {
        OfmBaseInitAdapter ofmBaseInitAdapter = null;
        EventLogger.log("createBaseInitAdapter:" + className);
        try {
            if (className != null) {
                // Any failure, such as a missing class, a class outside the OfmBaseInitAdapter
                // hierarchy (asSubclass throws), no no-argument constructor or a throwing
                // constructor, is swallowed by the catch below and yields null.
                Object newInstance = newInstance(Class.forName(className).asSubclass(OfmBaseInitAdapter.class));
                if (newInstance instanceof OfmBaseInitAdapter) {
                    ofmBaseInitAdapter = (OfmBaseInitAdapter) newInstance;
                }
            }
        } catch (Throwable th) {
        }
        return ofmBaseInitAdapter;
    }

    public static OfmBaseFormatAdapter createFormatAdapter(String className) {
        OfmBaseFormatAdapter ofmAdapter = null;
        try {
            if (className != null) {
                // The same failure rules apply here, checked against OfmBaseFormatAdapter instead.
                Object newInstance = newInstance(Class.forName(className).asSubclass(OfmBaseFormatAdapter.class));
                if (newInstance instanceof OfmBaseFormatAdapter) {
                    ofmAdapter = (OfmBaseFormatAdapter) newInstance;
                }
            }
        } catch (Throwable th) {
        }
        return ofmAdapter;
    }

    private static Object newInstance(Class<?> cls) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Constructor<?> constructor = cls.getDeclaredConstructor();
        // setAccessible lets a private or package-private no-argument constructor be used as well.
        constructor.setAccessible(true);
        return constructor.newInstance(new Object[0]);
    }
}
