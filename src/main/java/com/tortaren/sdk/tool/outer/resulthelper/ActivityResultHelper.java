package com.tortaren.sdk.tool.outer.resulthelper;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Lets callers pass a callback instead of overriding onActivityResult: a headless fragment
 * launches the activity, and the result is looked up by request code.
 */
public class ActivityResultHelper {
    /**
     * Codes start at 1 and grow by one per launch, so each pending launch gets its own key in
     * callbacks.
     */
    private static final AtomicInteger requestCodeGenerator = new AtomicInteger(1);
    /**
     * Package-private so both transfer fragments can read and remove entries. It is shared across
     * all activities, and an entry stays until a result with its code arrives.
     */
    final static SparseArray<ActivityResultCallback> callbacks = new SparseArray<>();

    private static void startActivityForResult(FragmentManager fragmentManager,
                                               Intent intent,
                                               Bundle options,
                                               ActivityResultCallback callback) {
        final String TRANSFER_FRAGMENT_TAG = "TRANSFER_FRAGMENT_TAG";
        // One transfer fragment per FragmentManager, found by tag, so repeated launches reuse it
        // rather than adding duplicates.
        TransferFragment transferFragment = (TransferFragment) fragmentManager.findFragmentByTag(TRANSFER_FRAGMENT_TAG);
        if (transferFragment == null) {
            transferFragment = new TransferFragment();
            // commitAllowingStateLoss lets this run after the host saved its state instead of
            // throwing.
            fragmentManager.beginTransaction().add(transferFragment, TRANSFER_FRAGMENT_TAG).commitAllowingStateLoss();
            // Runs the add now so the fragment is attached before it launches the activity below.
            fragmentManager.executePendingTransactions();
        } else if (transferFragment.isDetached()) {
            // A detached fragment cannot launch or receive results, so it is re-attached first.
            fragmentManager.beginTransaction().attach(transferFragment).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        // The first launch uses code 1, the next 2, and so on.
        transferFragment.startActivityForResult(requestCodeGenerator.getAndIncrement(), intent, options, callback);
    }


    /**
     * @param activity Activity
     * @param intent   The intent to start.
     * @param options  Additional options for how the Activity should be started. See {android.content.Context#startActivity(Intent, Bundle)} Context.startActivity(Intent, Bundle)} for more details.
     * @param callback Callback invoked when an activity that was launched exits, giving you the resultCode and any result data.
     */
    public static void startActivityForResult(Activity activity,
                                              Intent intent,
                                              Bundle options,
                                              ActivityResultCallback callback) {
        startActivityForResult(activity.getFragmentManager(), intent, options, callback);
    }

    /**
     * @param activity Activity
     * @param intent   The intent to start.
     * @param callback Callback invoked when an activity that was launched exits, giving you the resultCode and any result data.
     */
    public static void startActivityForResult(Activity activity,
                                              Intent intent,
                                              ActivityResultCallback callback) {
        startActivityForResult(activity.getFragmentManager(), intent, null, callback);
    }


    /**
     * @param fragment Fragment
     * @param intent   The intent to start.
     * @param options  Additional options for how the Activity should be started. See {android.content.Context#startActivity(Intent, Bundle)} Context.startActivity(Intent, Bundle)} for more details.
     * @param callback Callback invoked when an activity that was launched exits, giving you the resultCode and any result data.
     */
    public static void startActivityForResult(Fragment fragment,
                                              Intent intent,
                                              Bundle options,
                                              ActivityResultCallback callback) {
        // The child manager keeps the transfer fragment inside the calling fragment rather than
        // its activity.
        startActivityForResult(fragment.getChildFragmentManager(), intent, options, callback);
    }

    /**
     * @param fragment Fragment
     * @param intent   The intent to start.
     * @param callback Callback invoked when an activity that was launched exits, giving you the resultCode and any result data.
     */
    public static void startActivityForResult(Fragment fragment,
                                              Intent intent,
                                              ActivityResultCallback callback) {
        startActivityForResult(fragment.getChildFragmentManager(), intent, null, callback);
    }
}
