/*
 * Stand-in for Play Core's tasks (Play Core 1.x is not served).
 */
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {

    void onComplete(Task<ResultT> a_task);
}
