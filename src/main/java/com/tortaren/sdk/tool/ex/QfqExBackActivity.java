/*
 * A trampoline screen: it asks the package manager for the app's launcher intent, starts it, and
 * finishes at once.
 */
package com.tortaren.sdk.tool.ex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by the come-back notification: brings the app's own launch screen back and closes.
 */
public class QfqExBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            // These flags bring the app's task to the front instead of starting the launch screen
            // inside this activity's task.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(launch);
        }
        // Finishes even when the app has no launch intent, so this screen never stays open.
        finish();
    }
}
