// Stand-in for the Unity engine's UnityPlayer (unity-classes.jar): a plain view in place of the game, the
// activity that made it, and the message channel to the game. Each UnitySendMessage is printed and kept in
// order, so the start (stubs/server) and the tests read what the app sends the game.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    /** Every message sent to the game, in order: {game object, method, message}. */
    public static final List<String[]> messages = new ArrayList<>();

    private final IUnityPlayerLifecycleEvents lifecycleEvents;
    private boolean running = true;

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        this.lifecycleEvents = lifecycleEvents;
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (messages) {
            messages.add(new String[]{gameObject, method, message});
        }
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }

    public void newIntent(Intent intent) {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setIntent(intent);
        }
    }

    public void pause() {
        running = false;
    }

    public void resume() {
        running = true;
    }

    public void destroy() {
        running = false;
        if (currentActivity == getContext()) {
            currentActivity = null;
        }
        lifecycleEvents.onUnityPlayerQuitted();
    }

    /**
     * lowMemory, configurationChanged and windowFocusChanged do nothing in this stub, and
     * injectEvent only reports whether the player is running; Unity's UnityPlayer passes all of
     * them on to the engine.
     */
    public void lowMemory() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public boolean injectEvent(KeyEvent event) {
        return running;
    }

    public boolean injectEvent(MotionEvent event) {
        return running;
    }
}
