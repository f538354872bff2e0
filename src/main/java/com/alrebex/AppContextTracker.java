/*
 * Keeps weak references to the application context and to the most recently created, started or
 * resumed activity, so other SDK code can reach them without keeping them alive. attach must run
 * once before getContext is used: it stores the context and registers lifecycle callbacks that
 * feed setActivity. Nothing is cleared on pause, stop or destroy. getActivity can therefore return
 * a finishing activity until the collector reclaims it, and null after that.
 */
package com.alrebex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public final class AppContextTracker {
    private WeakReference<Activity> activityRef;
    private WeakReference<Context> contextRef = null;

    /**
     * Holder idiom: the JVM builds the instance lazily and thread-safely on the first getInstance
     * call.
     */
    private static final class InstanceHolder {
        private static final AppContextTracker instance = new AppContextTracker();
    }

    public static AppContextTracker getInstance() {
        return InstanceHolder.instance;
    }

    public void attach(Application application) {
        setContext(application);
        registerActivityCallbacks(application);
    }

    private AppContextTracker() {
    }

    /**
     * Throws until attach has run. After that it returns whatever the weak reference still holds,
     * which is null once the context has been collected.
     */
    public Context getContext() {
        if (this.contextRef != null) {
            return this.contextRef.get();
        }
        throw new NullPointerException("Please check RSDKInitializer is exist in AndroidManifest and invoke init method after application attachBaseContext method");
    }

    private void setContext(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    private void registerActivityCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                AppContextTracker.this.setActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                AppContextTracker.this.setActivity(activity);
            }

            public void onActivityResumed(Activity activity) {
                AppContextTracker.this.setActivity(activity);
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public Activity getActivity() {
        if (this.activityRef == null) {
            return null;
        }
        return this.activityRef.get();
    }

    /**
     * Created, started and resumed report the same activity in turn, so the identity check skips
     * rebuilding the reference. A different activity clears the old reference before the new one
     * replaces it.
     */
    private void setActivity(Activity activity) {
        if (this.activityRef != null) {
            if (this.activityRef.get() == activity) {
                return;
            }
            this.activityRef.clear();
        }
        this.activityRef = new WeakReference<>(activity);
    }
}
