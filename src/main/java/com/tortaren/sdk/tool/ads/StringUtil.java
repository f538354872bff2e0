/*
 * Whitespace test built on trim, which strips only characters up to U+0020, so a non-breaking
 * space is not blank.
 */
package com.tortaren.sdk.tool.ads;

public class StringUtil {
    /**
     * True for null, "" and white space only.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
