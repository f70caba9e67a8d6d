package com.baidu.shucheng91.common.threadpool;

/**
 * This is class extends Runnable and use for jobs that plan to execute
 * within ThreadPool.
 *
 * @see Runnable
 * @see FutureTask
 */
public abstract class PriorityRunnable extends PriorityTask implements Runnable {
}
