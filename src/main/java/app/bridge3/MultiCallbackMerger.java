/*
 * Gathers results from several asynchronous tasks, each named by an id, and calls one callback
 * when every expected id has reported. Each putResult or putError stores a TaskResult and then
 * runs notifyIfComplete. That check does nothing while any id is still missing. Once all ids are
 * present, it reports an error if any of them failed, or else passes a map from id to value.
 */
package app.bridge3;

import monitoring.MonitorReporter;

import java.util.HashMap;
import java.util.List;

public class MultiCallbackMerger {
    /**
     * The expected ids; results stored for any other id are never read.
     */
    public final List<String> taskIds;
    /**
     * A second put for the same id replaces the earlier result.
     */
    public final HashMap<String, TaskResult> results;
    public final MergerCallback callback;
    public final String tag;

    public static class TaskResult {
        public boolean failed;
        public Object value;

        public TaskResult(boolean failed, Object value) {
            this.failed = failed;
            this.value = value;
        }
    }

    public interface MergerCallback {
        void onAllComplete(HashMap<String, Object> hashMap);

        void onTasksHasError(Throwable th);
    }

    // Fires the callback once every task has reported; any failure reports the last error seen
    public final void notifyIfComplete() {
        boolean flag = true;
        Throwable errValue = null;
        boolean errFlag = false;

        for (String taskId : taskIds) {
            TaskResult result = results.get(taskId);
            // Stops at the first missing id, so nothing fires until every id has an entry.
            if (result == null) {
                flag = false;
                break;
            }
            if (result.failed) {
                errFlag = true;
                // Later failures overwrite errValue, so the error reported is the last failed id
                // in taskIds order, not in order of arrival.
                errValue = (Throwable) result.value;
            }
        }

        // After all ids are present, every further put runs this check again and calls the
        // callback again.
        if (flag) {
            if (errFlag) {
                callback.onTasksHasError(errValue);
                return;
            }

            // At this point every id is present and none failed, so the map gets one value per
            // distinct id. Duplicate ids in the list collapse to one key.
            HashMap<String, Object> hashMap = new HashMap<String, Object>(this.taskIds.size());
            for (String tid : taskIds) {
                TaskResult result = results.get(tid);
                if (result == null || result.failed) {
                    continue;
                }

                hashMap.put(tid, result.value);
            }
            callback.onAllComplete(hashMap);
        }
    }

    public MultiCallbackMerger(String tag, List<String> list, MergerCallback mergerCallback) {
        this.taskIds = list;
        this.results = new HashMap<String, TaskResult>(list.size());
        this.callback = mergerCallback;
        this.tag = tag;
    }

    public void putResult(String taskId, Object value) {
        this.results.put(taskId, new TaskResult(false, value));
        notifyIfComplete();
    }

    public void putError(String taskId, Throwable error) {
        // The error is reported before it is stored, so the report happens even if this id was
        // already filled.
        MonitorReporter.reportErrorForApp(this.tag, "MultiCallbackMerger", "taskId: " + taskId + ", error: " + error);
        this.results.put(taskId, new TaskResult(true, error));
        notifyIfComplete();
    }

}
