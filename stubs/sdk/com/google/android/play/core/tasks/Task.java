// Stand-in for Play Core tasks (com.google.android.play.core.tasks): an asynchronous result; only the members this project calls.
package com.google.android.play.core.tasks;

public abstract class Task<ResultT> {
    /** The listener is called on the main looper once the task has completed. */
    public abstract Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener);

    public abstract boolean isSuccessful();

    /** Throws when the task failed. */
    public abstract ResultT getResult();
}
