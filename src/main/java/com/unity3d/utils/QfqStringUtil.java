/*
 * Tests whether a string holds nothing but white space, or is null.
 */
package com.unity3d.utils;

public class QfqStringUtil {
    /**
     * True for null, "" and white space only.
     */
    public static boolean isStringEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
