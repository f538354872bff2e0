/*
 * Callback with a single boolean outcome for one send attempt.
 */
package com.velrenia.core.manager.send;

/**
 * Told, on a pool thread, whether a batch reached its server.
 */
public interface SendListener {

    void onResult(boolean success);
}
