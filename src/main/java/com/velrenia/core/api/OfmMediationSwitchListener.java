package com.velrenia.core.api;

/**
 * Told on the main thread when a newly fetched app config names another mediation than the config
 * before it.
 */
public interface OfmMediationSwitchListener {

    /**
     * @param oldMediationId mediation id of the previous config
     * @param newMediationId mediation id of the new config
     */
    void onMediationSwitch(int oldMediationId, int newMediationId);
}
