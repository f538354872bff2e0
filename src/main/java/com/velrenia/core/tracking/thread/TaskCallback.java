package com.velrenia.core.tracking.thread;

/**
 * Start and finish hooks a Task can hold in its callback field.
 */
public interface TaskCallback {
    void onStart();

    void onFinish();
}
