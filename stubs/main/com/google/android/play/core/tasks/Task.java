/*
 * Stand-in for Play Core's tasks (Play Core 1.x is not served): a task that is complete when it is
 * made, and calls each listener as it is added.
 */
package com.google.android.play.core.tasks;

public class Task<ResultT> {

    private final ResultT mResult;

    public Task(ResultT a_result) {
        mResult = a_result;
    }

    public boolean isSuccessful() {
        return true;
    }

    public ResultT getResult() {
        return mResult;
    }

    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> a_listener) {
        a_listener.onComplete(this);
        return this;
    }
}
