/*
 * show attaches a new LoadingView to the activity's content frame. hide removes every child tagged
 * as a loading view, so one hide clears any number of shows. Both methods ignore a null activity.
 */
package com.tortaren.sdk.tool.view.loading;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows and hides the loading view over an activity's content, for the web bridges.
 */
public class LoadingManager {
    private static final LoadingManager instance = new LoadingManager();

    public static LoadingManager getInstance() {
        return instance;
    }

    public void show(Activity activity, String content) {
        if (activity != null) {
            // Each call adds another view, even if one is already showing; attachTo posts the
            // actual work to the main thread.
            new LoadingView(content).attachTo(activity.findViewById(android.R.id.content));
        }
    }

    /**
     * Removes every loading view over the activity's content, whoever attached it.
     */
    public void hide(Activity activity) {
        if (activity == null) {
            return;
        }
        final ViewGroup content = activity.findViewById(android.R.id.content);
        // Posted to the main thread, behind any attach that LoadingView has already posted there,
        // so a show followed by a hide removes that view.
        content.post(new Runnable() {
            @Override
            public void run() {
                // Walks backwards so that removing a child doesn't shift the indexes still to be
                // visited.
                for (int i = content.getChildCount() - 1; i >= 0; i--) {
                    View child = content.getChildAt(i);
                    if (LoadingView.TAG.equals(child.getTag())) {
                        content.removeViewAt(i);
                    }
                }
            }
        });
    }
}
