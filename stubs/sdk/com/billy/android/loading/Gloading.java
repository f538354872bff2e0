// Stand-in for Gloading (com.billy.android.loading): lays the installed adapter's status view over an
// activity's content; only the members this project calls.
package com.billy.android.loading;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class Gloading {
    private static final int STATUS_LOADING = 1;
    private static final int STATUS_LOAD_SUCCESS = 2;

    private static volatile Gloading defaultGloading;

    private final Adapter adapter;

    private Gloading(Adapter adapter) {
        this.adapter = adapter;
    }

    public static void initDefault(Adapter adapter) {
        defaultGloading = new Gloading(adapter);
    }

    /** Before initDefault this has no adapter, and its holders show nothing. */
    public static Gloading getDefault() {
        if (defaultGloading == null) {
            synchronized (Gloading.class) {
                if (defaultGloading == null) {
                    defaultGloading = new Gloading(null);
                }
            }
        }
        return defaultGloading;
    }

    /** Wraps the activity's content view; a null activity gives a holder with nowhere to show. */
    public Holder wrap(Activity activity) {
        ViewGroup content = null;
        if (activity != null) {
            View view = activity.findViewById(android.R.id.content);
            if (view instanceof ViewGroup) {
                content = (ViewGroup) view;
            }
        }
        return new Holder(adapter, activity, content);
    }

    public interface Adapter {
        View getView(Holder holder, View convertView, int status);
    }

    public static class Holder {
        private final Adapter adapter;
        private final Context context;
        private final ViewGroup wrapper;
        private View statusView;

        Holder(Adapter adapter, Context context, ViewGroup wrapper) {
            this.adapter = adapter;
            this.context = context;
            this.wrapper = wrapper;
        }

        public Context getContext() {
            return context;
        }

        /** No retry task: this project never gives one. */
        public Runnable getRetryTask() {
            // Always null in this stub; the real holder returns the task given to it through
            // withRetry.
            return null;
        }

        public void showLoading() {
            showStatus(STATUS_LOADING);
        }

        public void showLoadSuccess() {
            showStatus(STATUS_LOAD_SUCCESS);
        }

        /** Asks the adapter for the view of this status and puts it on top of the content. */
        private void showStatus(int status) {
            if (adapter == null || wrapper == null) {
                return;
            }
            View view = adapter.getView(this, statusView, status);
            if (view == null || view == statusView) {
                return;
            }
            if (statusView != null) {
                wrapper.removeView(statusView);
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            wrapper.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            statusView = view;
        }
    }
}
