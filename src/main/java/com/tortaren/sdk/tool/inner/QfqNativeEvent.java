/*
 * Holds its activity through a WeakReference so this object does not keep the activity alive. It
 * also declares callback interfaces for native event values and for resource-use results.
 */
package com.tortaren.sdk.tool.inner;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class QfqNativeEvent {

    private WeakReference<Activity> mActivity;

    public QfqNativeEvent(Activity act) {
        mActivity = new WeakReference<Activity>(act);
    }

    public interface IQfqNativeEventListener {
        void callback(String value);
    }

    public interface IQfqResUseListener {
        void success();

        void fail();
    }
}
