/*
 * Headless platform Fragment that relays activity results. startActivityForResult stores the
 * callback in ActivityResultHelper.callbacks under the request code before launching.
 * onActivityResult calls the callback for that code once, then removes it; codes with no callback
 * are ignored.
 */
package com.tortaren.sdk.tool.outer.resulthelper;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

public class TransferFragment extends Fragment {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultCallback callback = ActivityResultHelper.callbacks.get(requestCode);
        if (callback != null) {
            callback.onResult(resultCode, data);
            ActivityResultHelper.callbacks.remove(requestCode);
        }
    }

    protected void startActivityForResult(int requestCode, Intent intent, Bundle options, ActivityResultCallback callback) {
        ActivityResultHelper.callbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode, options);
    }
}
