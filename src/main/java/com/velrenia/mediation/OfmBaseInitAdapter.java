package com.velrenia.mediation;

import android.content.Context;

/**
 * Starts the SDK of one mediation platform. Named by the config's adapter_class "init" entry and
 * created by reflection, so subclasses need a no-argument constructor.
 */
public abstract class OfmBaseInitAdapter {

    /**
     * Called once, before the first format adapter of this platform loads.
     */
    public abstract void initSDK(Context context);
}
