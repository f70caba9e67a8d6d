package com.baidu.shucheng91.common.threadpool;

/**
 * The natural order puts the higher priority first, so PriorityBlockingQueue takes the larger
 * priority values first.
 */
public class PriorityTask implements Comparable {

    private int priority;
    private int subPriority;

    @SuppressWarnings("unchecked")
    @Override
    public int compareTo(Object another) {
        // The cast throws ClassCastException for any argument that is not a PriorityTask.
        return comparePriority((PriorityTask) another);
    }

    /**
     * Create empty PriorityTask with priority and sub priority set to 0.
     */
    public PriorityTask() {
        this(0);
    }

    /**
     * Creates new PriorityTask with priority set by priority and sub priority set to 0.
     *
     * @param priority is the priority of this task.
     */
    public PriorityTask(int priority) {
        this(priority, 0);
    }

    /**
     * @param priority    is the priority of this task.
     * @param subPriority is the sub-priority of this task.
     */
    public PriorityTask(int priority, int subPriority) {
        this.priority = priority;
        this.subPriority = subPriority;
    }

    /**
     * Get the priority of this PriorityTask.
     *
     * @return priority of this PriorityTask
     */
    public int getPriority() {
        return priority;
    }

    /**
     * This method is user for notify that the PriorityTask will be
     * removed from thread pool's queue.
     */
    public void onCancel() {

    }

    /**
     * Compare priority of two PriorityTask instance.
     *
     * @param another instance to be compare.
     * @return -1 if this task has higher priority,
     * 1 if another has higher priority, 0 if they equal.
     */
    public int comparePriority(PriorityTask another) {
        // Example: priority 5 beats 3. With equal priorities, sub-priority 2 beats 1. Equal pairs
        // return 0, and a null argument ranks after this task.
        int ret = 0;
        if (this != another) {
            if (another == null) {
                ret = -1;
            } else if (priority > another.priority) {
                ret = -1;
            } else if (priority < another.priority) {
                ret = 1;
            } else if (subPriority > another.subPriority) {
                ret = -1;
            } else if (subPriority < another.subPriority) {
                ret = 1;
            }
        }

        return ret;
    }
}
