package com.alrebex.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread running the SDK's tasks in order, so RSDK's component setup (RequestParams.prepare)
 * is done before its settings request.
 */
public final class TaskExecutor {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "rsdk-task");
        thread.setDaemon(true);
        return thread;
    });

    private TaskExecutor() {
    }

    public static void execute(final Runnable task) {
        executor.execute(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                SdkLog.error(task, "task failed", String.valueOf(e), e);
            }
        });
    }
}
