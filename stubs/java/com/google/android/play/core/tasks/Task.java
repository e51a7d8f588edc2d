// Stand-in for Play Core 1.x tasks, which no registry here serves: only what the survey calls.
package com.google.android.play.core.tasks;

/**
 * Stand-in: a task that is finished when it is made, so each listener runs as it is added.
 */
public class Task<ResultT> {

    private final ResultT result;

    private final Exception exception;

    /**
     * A null exception makes a successful task.
     */
    public Task(ResultT result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public ResultT getResult() {
        if (exception != null) {
            // A failed task throws IllegalStateException here, where Play Core throws its
            // RuntimeExecutionException.
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        listener.onComplete(this);
        return this;
    }

    public Task<ResultT> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }
}
