package com.baidu.shucheng91.common.threadpool;

import java.util.concurrent.FutureTask;

/**
 * This class extends FutureTask implements Comparable so it can be placed in
 * PriorityQueue.
 *
 * @param <V> the result type of method <tt>get</tt>
 * @see FutureTask
 * @see Comparable
 */
public class PriorityFutureTask<V> extends FutureTask<V> implements Comparable {

    /**
     * The wrapped task that supplies the priority. It becomes null once the task completes, so
     * later calls fall back to defaults.
     */
    private PriorityTask task;


    @Override
    public int compareTo(Object another) {
        // The cast throws ClassCastException if the queue holds a task that is not a
        // PriorityFutureTask.
        return comparePriority((PriorityFutureTask<V>) another);
    }

    /**
     * Create a new PriorityFutureTask around a PriorityCallable.
     *
     * @param callable will be run on executor.
     */
    public PriorityFutureTask(PriorityCallable<V> callable) {
        super(callable);
        // The callable is kept as a PriorityTask so the executor queue can rank this future by it.
        task = callable;
    }

    /**
     * Create a new PriorityFutureTask around a PriorityRunnable and specific result.
     *
     * @param runnable will be run on executor.
     * @param result   is the result obtained when this task completes.
     */
    public PriorityFutureTask(PriorityRunnable runnable, V result) {
        super(runnable, result);
        // The runnable is kept as a PriorityTask for ranking, while FutureTask also wraps it for
        // execution.
        task = runnable;
    }

    /**
     * Get the priority of this task to rank in executor's queue.
     *
     * @return priority of this task.
     */
    public int getPriority() {
        // After done() clears the task, this reports priority 0, so a finished task never matches
        // a nonzero priority cancel.
        return task != null ? task.getPriority() : 0;
    }

    /**
     * Notify that this task will be removed from executor's queue.
     */
    public void release() {
        if (task != null) {
            // This gives the task a chance to react before the pool drops it from the queue.
            task.onCancel();
        }
    }

    /**
     * Compare priority of two PriorityFutureTask instance.
     *
     * @param another instance to be compare.
     * @return -1 if this task has higher priority, 1 if another has higher priority,
     * 0 if they equal.
     * @see PriorityTask
     */
    public int comparePriority(PriorityFutureTask<V> another) {
        // Identical instances compare equal, and a null argument ranks after this task.
        int ret = 0;
        if (this != another) {
            if (another == null) {
                ret = -1;
            } else if (task != null && another.task != null) {
                // If either side has already finished and lost its task, the result stays 0 and
                // the two rank as equal.
                ret = task.comparePriority(another.task);
            }
        }

        return ret;
    }

    @Override
    protected void done() {
        super.done();
        // The reference is dropped after completion so the finished future no longer holds the
        // task.
        task = null;
    }
}
