// Stand-in for Play Core review (com.google.android.play.core.review): a store whose review flow opens the app's
// page in the Play Store app (com.android.vending) where that is installed; only the members this project calls.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public class ReviewManagerFactory {
    private static final String STORE_PACKAGE = "com.android.vending";

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new StoreReviewManager(context);
    }

    private static final class StoreReviewManager implements ReviewManager {
        private final Context context;

        StoreReviewManager(Context context) {
            this.context = context;
        }

        @Override
        public Task<ReviewInfo> requestReviewFlow() {
            try {
                context.getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return new CompletedTask<>(null, new IllegalStateException("Play Store app is not installed", e));
            }
            return new CompletedTask<>(new ReviewInfo(), null);
        }

        @Override
        public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
            if (activity == null || reviewInfo == null) {
                return new CompletedTask<>(null, new IllegalArgumentException("activity and reviewInfo are required"));
            }
            // Play Core shows its review card inside the app, but this stub leaves the app for the
            // store page instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()))
                    .setPackage(STORE_PACKAGE));
            return new CompletedTask<>(null, null);
        }
    }

    /** A task already done: a null exception means it succeeded. */
    private static final class CompletedTask<T> extends Task<T> {
        private final T result;
        private final Exception exception;

        CompletedTask(T result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        @Override
        public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(CompletedTask.this);
                }
            });
            return this;
        }

        @Override
        public boolean isSuccessful() {
            return exception == null;
        }

        @Override
        public T getResult() {
            if (exception != null) {
                throw new IllegalStateException("task failed", exception);
            }
            return result;
        }
    }
}
