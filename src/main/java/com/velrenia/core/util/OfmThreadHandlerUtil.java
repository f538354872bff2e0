/*
 * A lazily created singleton that dispatches Runnables either to the main thread, through a
 * Handler on the main Looper, or to the ThreadPool singleton. Every dispatch method first checks
 * that init() has created the Handler; if not, it logs an error and drops the task without running
 * it. Because of this, init() must be called before any task is posted, and calling it again
 * replaces the Handler.
 */
package com.velrenia.core.util;

import android.os.Handler;
import android.os.Looper;

import com.velrenia.core.tracking.thread.ThreadPool;

/**
 * Runs tasks on the main thread or on a background pool; does nothing until init() was called.
 */
public final class OfmThreadHandlerUtil {
    private static OfmThreadHandlerUtil instance;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized OfmThreadHandlerUtil getInstance() {
        if (instance == null) {
            instance = new OfmThreadHandlerUtil();
        }
        return instance;
    }

    private Handler handler;

    private OfmThreadHandlerUtil() {
    }

    public final void init() {
        // The Handler is bound to the main Looper, so posted tasks run on the main thread
        // whichever thread posts them.
        handler = new Handler(Looper.getMainLooper());
    }

    private boolean isInitialized() {
        boolean result = handler != null;
        if (!result) {
            EventLogger.logError("OfmThreadHandlerUtil is not initialized");
        }
        return result;
    }

    public final void runOnMainThread(Runnable runnable) {
        if (!isInitialized()) {
            return;
        }

        // On the main thread the task runs synchronously and has finished before this method
        // returns; from any other thread it is queued instead.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public final void runOnBackground(Runnable runnable) {
        if (!isInitialized()) {
            return;
        }

        ThreadPool threadPool = ThreadPool.getInstance();
        threadPool.execute(runnable);
    }


    public final void runOnMainThreadDelayed(Runnable runnable, long delay) {
        if (!isInitialized()) {
            return;
        }

        // The delay is in milliseconds, and the task runs on the main thread even when this is
        // called from a background thread.
        handler.postDelayed(runnable, delay);
    }

    private void cancelCallback(Runnable callback) {
        if (!isInitialized()) {
            return;
        }

        // Removes only pending main-thread posts of this same Runnable; tasks already handed to
        // the ThreadPool are not affected.
        handler.removeCallbacks(callback);
    }

    public final void runOnBackgroundDelayed(Runnable callback, long delay) {
        if (!isInitialized()) {
            return;
        }


        ThreadPool threadPool = ThreadPool.getInstance();
        threadPool.executeDelayed(callback, delay);
    }
}
