/*
 * Starts AsyncTasks on the parallel thread pool instead of the default serial queue.
 */
package com.lordavia.calculator.util;

import android.os.AsyncTask;

public class TaskExecutor {
    /**
     * Runs the task on the shared thread pool, off the UI thread.
     */
    public static void execute(AsyncTask task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
