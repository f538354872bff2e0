/*
 * Shows a short toast from any thread by posting it to the main looper.
 */
package com.tortaren.sdk.tool.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
    /**
     * A short toast, posted to the main thread: the web pages' bridges call this from theirs.
     */
    public static void show(final Context context, final String text) {
        // Posting even from the main thread shows the toast on a later turn of the loop, not
        // during this call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The application context is used so a pending toast does not hold on to an
                // Activity.
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
