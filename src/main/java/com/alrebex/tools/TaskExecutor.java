/*
 * Wraps one single-thread scheduled executor. execute and schedule both submit a wrapped task with
 * a delay in milliseconds, so tasks run one at a time in order of their due time. The thread
 * factory also names CommonLib's HTTP threads.
 */
package com.alrebex.tools;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * One background thread running the SDK's tasks in order, so RSDK's component setup (RequestParams.prepare)
 * is done before its settings request. The delayed ones (event batches, settings refreshes) run on it too.
 */
public final class TaskExecutor {
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(threads("rsdk-task"));

    private TaskExecutor() {
    }

    public static void execute(final Runnable task) {
        // Delay 0 still runs on the executor thread, after any task already due, never on the
        // caller's thread.
        schedule(task, 0);
    }

    public static void schedule(final Runnable task, long delayMillis) {
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                // The RuntimeException is caught and logged here; otherwise the executor would
                // keep it in the unread ScheduledFuture. Errors are not caught.
                try {
                    task.run();
                } catch (RuntimeException e) {
                    SdkLog.error(task, "task failed", String.valueOf(e), e);
                }
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }

    /** Daemon threads of that name, so the SDK's threads never keep the process alive. */
    public static ThreadFactory threads(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name);
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
