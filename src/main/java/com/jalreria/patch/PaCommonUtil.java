/*
 * Wraps the Play in-app review flow in a single call that ends with one listener callback on
 * either path. It also provides a blank-string test, which the install referrer parser uses.
 */
package com.jalreria.patch;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public class PaCommonUtil {
    public interface IGoogleEvaluateListener {
        void onComplete();
    }

    /**
     * Requests review info first and launches the flow only if that request succeeds. onComplete
     * fires after the launched flow finishes, or at once when the request fails, so the caller
     * cannot tell whether a review dialog was shown.
     */
    public static void launchGoogleEvaluate(Activity mContext, IGoogleEvaluateListener listener) {
        ReviewManager manager = ReviewManagerFactory.create(mContext);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = manager.launchReviewFlow(mContext, reviewInfo);
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            listener.onComplete();
                        }
                    });
                } else {
                    listener.onComplete();
                }
            }
        });
    }

    /**
     * Whitespace counts as empty: null, "" and "  " all return true, while " a " returns false.
     */
    public static boolean isStringEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
