/*
 * Base class for pool work: run only calls execute, so subclasses put their work there. The id,
 * level, enabled flag and callback are plain fields that run never reads.
 */
package com.velrenia.core.tracking.thread;

/**
 * Runnable whose run delegates to execute. Carries an id, a priority level that starts at
 * PRIORITY_HIGH, an enabled flag and an optional callback.
 */
public abstract class Task implements Runnable {

    public static final int PRIORITY_HIGH = 1;

    public static final int PRIORITY_MEDIUM = 2;

    public static final int PRIORITY_LOW = 3;

    protected boolean enabled = true;
    protected int level = PRIORITY_HIGH;

    /**
     * Any long is accepted; nothing here checks that ids are unique.
     */
    public final void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public final long getTaskId() {
        return taskId;
    }

    protected TaskCallback callback;

    /**
     * Stays 0 until setTaskId is called.
     */
    private long taskId = 0L;

    private void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        execute();
    }

    public abstract void execute();
}
