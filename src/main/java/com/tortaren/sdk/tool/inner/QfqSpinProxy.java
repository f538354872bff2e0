/*
 * Routes OkSpin callbacks to per-placement listeners keyed by the pid OkSpin reports. Callers
 * register a load listener and a show listener for a pid, and setListener installs the one
 * SpinListener built here so that OkSpin delivers its events. Ready and load-failure events go to
 * loadListeners, and a ready pid is marked in readyIconMap. Click, open, close and failure events
 * for the interactive, GSpace and offer-wall surfaces go to adListeners. Events for a pid with no
 * registered listener are not forwarded, and most of them are only logged.
 */
package com.tortaren.sdk.tool.inner;

import android.util.Log;

import com.spin.ok.gp.OkSpin;
import com.spin.ok.gp.utils.Error;
import com.tortaren.sdk.tool.QfqIconAdLoader;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class QfqSpinProxy {
    private static final String TAG = "QfqSpinAdLoader";
    /**
     * adListeners receives show-stage events (click, open, close, show failure). loadListeners receives
     * load-stage events (ready, load failure).
     */
    private static Map<String, QfqIconAdLoader.IconAdListener> adListeners = new ConcurrentHashMap<>();
    private static Map<String, QfqIconAdLoader.IconAdLoadListener> loadListeners = new ConcurrentHashMap<>();
    /**
     * Records pids whose icon became ready, with the pid as both key and value; entries are added
     * only when a load listener exists and are not removed in this class.
     */
    public static Map<String, String> readyIconMap = new ConcurrentHashMap<>();

    /**
     * One listener per pid: a later registration replaces the earlier one, which then gets no more
     * events.
     */
    public static void addAdListener(String pid, QfqIconAdLoader.IconAdListener listener) {
        adListeners.remove(pid);
        adListeners.put(pid, listener);
    }

    /**
     * Same one-per-pid replacement as addAdListener, for the load-stage callbacks.
     */
    public static void addPreLoadListener(String pid, QfqIconAdLoader.IconAdLoadListener listener) {
        loadListeners.remove(pid);
        loadListeners.put(pid, listener);
    }

    /**
     * Kept in a static field so this class holds a reference to the SpinListener handed to OkSpin.
     */
    private static OkSpin.SpinListener listener;

    public static void setListener() {
        // Callbacks look up the shared maps when they fire, so listeners registered before or
        // after this call are reached alike; the init results are only logged.
        listener = new OkSpin.SpinListener() {
            @Override
            public void onInitSuccess() {
                Log.d(TAG, "onInitSuccess: ");
            }

            @Override
            public void onInitFailed(Error error) {
                Log.d(TAG, "onInitFailed: ");
            }

            @Override
            public void onIconReady(String pid) {
                Log.d(TAG, "onIconReady: " + pid);
                // The icon is recorded in readyIconMap only when a load listener exists for this
                // pid, and then that listener's onSuccess runs.
                if (loadListeners.containsKey(pid)) {
                    readyIconMap.put(pid, pid);
                    Objects.requireNonNull(loadListeners.get(pid)).onSuccess();
                }
            }

            @Override
            public void onIconLoadFailed(String pid, Error error) {
                Log.d(TAG, "onIconLoadFailed: " + pid);
                if (loadListeners.containsKey(pid)) {
                    // Load failures pass OkSpin's error code and message straight through to the
                    // load listener.
                    Objects.requireNonNull(loadListeners.get(pid)).onError(error.getCode(), error.getMsg());
                }
            }

            @Override
            public void onIconClick(String pid) {
                Log.d(TAG, "onIconClick: " + pid);
                if (adListeners.containsKey(pid)) {
                    Objects.requireNonNull(adListeners.get(pid)).onAdClicked();
                }
            }

            @Override
            public void onIconShowFailed(String pid, Error error) {
                Log.d(TAG, "onIconShowFailed: " + pid);
                if (adListeners.containsKey(pid)) {
                    Objects.requireNonNull(adListeners.get(pid)).onError(error.getCode(), error.getMsg());
                }
            }

            @Override
            public void onInteractiveOpen(String pid) {
                Log.d(TAG, "onInteractiveOpen: " + pid);
                // Interactive, GSpace and offer-wall openings all report as onAdShow, so the
                // listener cannot tell which surface opened.
                if (adListeners.containsKey(pid)) {
                    Objects.requireNonNull(adListeners.get(pid)).onAdShow();
                }
            }

            @Override
            public void onGSpaceOpen(String pid) {
                if (adListeners.containsKey(pid)) {
                    Objects.requireNonNull(adListeners.get(pid)).onAdShow();
                }
            }

            @Override
            public void onOfferWallOpen(String pid) {
                Log.d(TAG, "onOfferWallOpen: " + pid);
                if (adListeners.containsKey(pid)) {
                    Objects.requireNonNull(adListeners.get(pid)).onAdShow();
                }
            }

            @Override
            public void onOfferWallOpenFailed(String pid, Error error) {
                Log.d(TAG, "onOfferWallOpenFailed: " + pid);
                if (adListeners.containsKey(pid)) {
                    // Open failures on each surface, like show failures, reach the listener as
                    // onError with OkSpin's code and message.
                    Objects.requireNonNull(adListeners.get(pid)).onError(error.getCode(), error.getMsg());
                }
            }

            @Override
            public void onInteractiveOpenFailed(String pid, Error error) {
                Log.d(TAG, "onInteractiveOpenFailed: " + pid);
                if (adListeners.containsKey(pid)) {
                    Objects.requireNonNull(adListeners.get(pid)).onError(error.getCode(), error.getMsg());
                }
            }

            @Override
            public void onGSpaceOpenFailed(String pid, Error error) {
                if (adListeners.containsKey(pid)) {
                    Objects.requireNonNull(adListeners.get(pid)).onError(error.getCode(), error.getMsg());
                }
            }

            @Override
            public void onInteractiveClose(String pid) {
                Log.d(TAG, "onInteractiveClose: " + pid);
                if (adListeners.containsKey(pid)) {
                    // Closes on all three surfaces map to onAdClose.
                    Objects.requireNonNull(adListeners.get(pid)).onAdClose();
                }
            }

            @Override
            public void onGSpaceClose(String pid) {
                if (adListeners.containsKey(pid)) {
                    Objects.requireNonNull(adListeners.get(pid)).onAdClose();
                }
            }

            @Override
            public void onOfferWallClose(String pid) {
                Log.d(TAG, "onOfferWallClose: " + pid);
                if (adListeners.containsKey(pid)) {
                    Objects.requireNonNull(adListeners.get(pid)).onAdClose();
                }
            }

            @Override
            public void onUserInteraction(String pid, String extra) {
                // User interactions are logged and not forwarded to any listener.
                Log.d(TAG, "onUserInteraction: " + pid);
            }
        };
        OkSpin.setListener(listener);
    }

}
