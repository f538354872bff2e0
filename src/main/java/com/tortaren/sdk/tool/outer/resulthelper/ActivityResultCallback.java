/*
 * Receives an activity result's code and data intent, the same pair that onActivityResult gets,
 * without the request code.
 */
package com.tortaren.sdk.tool.outer.resulthelper;

import android.content.Intent;

public interface ActivityResultCallback {
    void onResult(int resultCode, Intent data);
}
