/*
 * Settings the host hands to CommonLib.init; CommonLib reads isDebug to decide whether to log each
 * request with its response.
 */
package com.alrebex.rcommonlib;

import android.content.Context;

/** What the host SDK hands to CommonLib.init. */
public interface CommonLibConfig {

    boolean isDebug();

    Context getApplicationContext();
}
