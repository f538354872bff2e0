/*
 * Runs Tasks on one of several executors chosen by a type code, and wraps plain Runnables as
 * Tasks, optionally after a sleep. One shared instance, created on first request, owns the
 * executors. The cached, single and background executors are built in the constructor. The serial,
 * fixed and priority executors are created on first use inside the synchronized submit.
 */
package com.velrenia.core.tracking.thread;

import com.velrenia.core.tracking.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPool {
    private ExecutorService cachedPool = null;
    private ExecutorService singlePool = null;
    private ExecutorService backgroundPool = null;
    private ExecutorService serialPool = null;
    private ExecutorService fixedPool = null;
    private ExecutorService priorityPool = null;

    public static final int TYPE_SINGLE = 1;

    public static final int TYPE_CACHED = 2;

    public static final int TYPE_BACKGROUND = 3;

    public static final int TYPE_SERIAL = 4;

    public static final int TYPE_FIXED = 5;

    public static final int TYPE_PRIORITY = 6;

    private static ThreadPool instance;

    protected ThreadPool() {
        cachedPool = Executors.newCachedThreadPool();
        singlePool = Executors.newSingleThreadExecutor();
        backgroundPool = Executors.newCachedThreadPool();
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ThreadPool getInstance() {
        if (instance == null) instance = new ThreadPool();
        return instance;
    }

    private static void setInstance(ThreadPool instance) {
        ThreadPool.instance = instance;
    }

    /**
     * A pool type other than the six constants matches no case, and the task is dropped without
     * error. Synchronization ensures each on-demand executor is created at most once per instance.
     */
    public synchronized final void submit(Task task, int poolType) {
        switch (poolType) {
            case TYPE_SINGLE: {
                singlePool.execute(task);
                break;
            }
            case TYPE_CACHED: {
                cachedPool.execute(task);
                break;
            }
            case TYPE_BACKGROUND: {
                backgroundPool.execute(task);
                break;
            }
            // Serial and priority are distinct single-thread executors, so tasks of each type run
            // one at a time in submission order, independently of TYPE_SINGLE.
            case TYPE_SERIAL: {
                if (serialPool == null) {
                    serialPool = Executors.newSingleThreadExecutor();
                }
                serialPool.execute(task);
                break;
            }
            case TYPE_FIXED: {
                if (fixedPool == null) {
                    // At most five tasks run at once; further tasks wait in the executor's queue.
                    fixedPool = Executors.newFixedThreadPool(5);
                }
                fixedPool.execute(task);
                break;
            }
            case TYPE_PRIORITY: {
                if (priorityPool == null) {
                    priorityPool = Executors.newSingleThreadExecutor();
                }
                priorityPool.execute(task);
                break;
            }
        }
    }

    private void submitCached(Task task) {
        submit(task, TYPE_CACHED);
    }

    /**
     * Runs on the cached executor through executeDelayed with a zero sleep.
     */
    public final void execute(Runnable runnable) {
        executeDelayed(runnable, 0);
    }

    /**
     * The delay is a sleep inside the task, so it occupies a cached-pool thread for that many
     * milliseconds. An interrupt ends the sleep early, and the runnable still runs. A negative
     * delay makes Thread.sleep throw, so the runnable never runs.
     */
    public final void executeDelayed(final Runnable runnable, final long delay) {
        if (runnable == null) {
            return;
        }
        Task task = new Task() {
            @Override
            public final void execute() {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                }
                Logger.log("t","thread-"+getTaskId());
                runnable.run();
            }
        };
        // The id is whole seconds truncated to int, so tasks created within the same second share
        // an id; 12,345 ms gives 12.
        task.setTaskId(Long.valueOf(System.currentTimeMillis() / 1000).intValue());
        submit(task, TYPE_CACHED);
    }

    /**
     * Same wrapping as executeDelayed but with no sleep or logging, sent to the background
     * executor.
     */
    private void submitBackground(final Runnable runnable) {
        if (runnable == null) {
            return;
        }
        Task task = new Task() {
            @Override
            public final void execute() {
                runnable.run();
            }
        };
        task.setTaskId(Long.valueOf(System.currentTimeMillis() / 1000).intValue());
        submit(task, TYPE_BACKGROUND);
    }

    /**
     * Stops only the single and cached executors from taking new tasks; tasks already submitted
     * still run.
     */
    private void shutdownPools() {
        singlePool.shutdown();
        cachedPool.shutdown();
    }
}
