/*
 * Callbacks a listener receives for a GenericTask: before running, on progress, on completion with
 * its TaskResult, and on cancellation.
 */
package com.alsavan.DataCollect.Task;

public interface TaskListener {

    String getName();
    void onPreExecute(GenericTask task);

    void onPostExecute(GenericTask task, TaskResult result);

    void onProgressUpdate(GenericTask task, Object param);

    void onCancelled(GenericTask task);
}
