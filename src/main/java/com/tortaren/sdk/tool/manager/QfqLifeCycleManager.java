/*
 * Tracks the app's activities and whether the process is in the foreground, and reports app start
 * and end events through Sensors tracking. init must be called with the Application. It registers
 * activity callbacks that keep a list ordered by last resume, and a process-wide observer that
 * sets the foreground flag and tracks app_start and app_end. exitApp, getTopActivityName and
 * finishActivityByName all read that list.
 */
package com.tortaren.sdk.tool.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.tortaren.sdk.tool.ads.LogUtil;
import com.tortaren.sdk.tool.inner.QfqSensorsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QfqLifeCycleManager {
    private static volatile QfqLifeCycleManager instance;
    /**
     * Set true on process ON_START and false on ON_STOP; stays false until init has registered the
     * observer.
     */
    private boolean foreground = false;
    /**
     * Ordered from oldest to most recently resumed; each activity appears at most once and is
     * dropped when destroyed.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Lets only the first ON_START seen by this singleton report is_first 1.
     */
    private boolean firstStart = true;

    public boolean isForeground() {
        return foreground;
    }

    private class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        // 将要被销毁的时候从 activities 中移除
        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // 在 Resume 中将 activity 添加到管理中
            activities.remove(activity);
            // Removing before appending moves a resumed activity to the end without duplicating
            // it, so the last element is always the top one.
            activities.add(activity);
        }
    }

    public void exitApp() {
        // Finishes from the most recently resumed down to the oldest, then ends the process with
        // exit status 0.
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).finish();
        }
        System.exit(0);
    }

    public static QfqLifeCycleManager getInstance() {
        if (instance == null) {
            synchronized (QfqLifeCycleManager.class) {
                if (instance == null) {
                    instance = new QfqLifeCycleManager();
                }
            }
        }
        return instance;
    }

    public String getTopActivityName() {
        String activityName = "";
        // With no tracked activity the result is the empty string.
        if (activities.size() > 0) {
            activityName = activities.get(activities.size() - 1).getLocalClassName();
        }
        return activityName;
    }

    public void init(Application context) {
        //监听生命周期
        context.registerActivityLifecycleCallbacks(new QfqLifeCycleManager.ActivityCallbacks());
        registerProcessObserver();
    }

    public boolean finishActivityByName(String name) {
        boolean bResult = false;
        // Scans from the oldest entry and finishes only the first whose local class name contains
        // name, so a name matching two activities finishes just the older one; returns false when
        // nothing matches.
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i).getLocalClassName().contains(name)) {
                activities.get(i).finish();
                bResult = true;
                break;
            }
        }
        return bResult;
    }

    private void registerProcessObserver() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            void onForeground() {
                JSONObject properties = new JSONObject();
                foreground = true;
                try {
                    // The first foreground start sends is_first 1; every later return to the
                    // foreground sends 0.
                    if (firstStart) {
                        firstStart = false;
                        properties.put("is_first", 1);
                    } else {
                        properties.put("is_first", 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                QfqSensorsUtil.track("app_start", properties);
                LogUtil.logInfo("QfqActivityLifeCycleManager", "onForeground: app_start");
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            void onBackground() {
                foreground = false;
                JSONObject properties = new JSONObject();
                QfqSensorsUtil.track("app_end", properties);
                LogUtil.logInfo("QfqActivityLifeCycleManager", "onBackground: app_end");
            }
        });
    }
}
