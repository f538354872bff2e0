// Stand-in for AppLovin's internal com.applovin.impl.sdk.utils.d (obfuscated name kept because QfqSdkCore
// reflects on it): the app's cached manifest meta-data in field "c", which the SDK reads "applovin.sdk.key" from.
package com.applovin.impl.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class d {

    private static d instance;

    /** The cached meta-data; QfqSdkCore swaps in its own bundle by reflection. */
    public Bundle c;

    private d(Bundle metaData) {
        this.c = metaData;
    }

    public static synchronized d a(Context context) {
        if (instance == null) {
            Bundle metaData = null;
            try {
                metaData = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            } catch (PackageManager.NameNotFoundException e) {
                // no meta-data: start from an empty bundle
            }
            instance = new d(metaData != null ? metaData : new Bundle());
        }
        return instance;
    }
}
