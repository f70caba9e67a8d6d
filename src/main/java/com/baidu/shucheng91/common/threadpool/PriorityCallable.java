package com.baidu.shucheng91.common.threadpool;

import java.util.concurrent.Callable;

/**
 * This is class extends Callable and use for jobs that plan to execute within
 * ThreadPool.
 *
 * @param <V> the result type of method <tt>call</tt>
 * @see Callable
 * @see FutureTask
 */
public abstract class PriorityCallable<V> extends PriorityTask implements Callable<V> {

    /**
     * Creates new PriorityCallable with priority and sub-priority set to 0.
     */
    public PriorityCallable() {
        super();
    }

    /**
     * Creates new PriorityCallable with specific priority and sub-priority.
     *
     * @param priority    is the priority of this callable.
     * @param subPriority is the sub-priority of this callable.
     */
    public PriorityCallable(int priority, int subPriority) {
        // Both values are passed unchanged to PriorityTask, where a higher priority ranks first
        // and sub-priority only breaks ties.
        super(priority, subPriority);
    }
}
