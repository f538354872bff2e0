/*
 * Base class the SDK's screens extend to get AppCompat behavior and a shared exit transition.
 */
package com.tortaren.sdk.tool.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the SDK's screens: AppCompat, so their dialogs are androidx ones.
 */
public class QfqBaseActivity extends AppCompatActivity {

    /**
     * The leaving screen slides out to the right while the one below fades in: the reverse of
     * the screens' enter animation.
     */
    protected void initExitAnim() {
        // overridePendingTransition applies only when called right after finish() or
        // startActivity().
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }
}
