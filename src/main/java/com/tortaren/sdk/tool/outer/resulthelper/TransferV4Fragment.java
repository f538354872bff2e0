/*
 * Same result relay as TransferFragment, built on the androidx Fragment. It reads and writes the
 * same static ActivityResultHelper.callbacks map, so both fragment types share one request-code
 * space, and an entry is removed only after onResult returns normally.
 */
package com.tortaren.sdk.tool.outer.resulthelper;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class TransferV4Fragment extends Fragment {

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
