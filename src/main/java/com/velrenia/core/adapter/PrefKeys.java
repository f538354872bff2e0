/*
 * Re-exports the preferences file name; as a compile-time constant, it is inlined where used.
 */
package com.velrenia.core.adapter;

public final class PrefKeys {

    /**
     * The SDK's SharedPreferences file, the same as {@link Constants#PREFS_NAME}.
     */
    public static final String PREF_NAME = Constants.PREFS_NAME;
}
