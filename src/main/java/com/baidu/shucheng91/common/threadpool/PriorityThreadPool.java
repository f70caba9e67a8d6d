package com.baidu.shucheng91.common.threadpool;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * This class extends ThreadPoolExecutor so that Tasks can be prioritized
 * <p/>
 * This class support calling submit with Runnable and Callable.
 *
 * @see ThreadPoolExecutor
 */
public class PriorityThreadPool extends ThreadPoolExecutor {

    /**
     * The queue must be a PriorityBlockingQueue so that the PriorityFutureTask wrappers are
     * ordered by priority.
     */
    public PriorityThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, PriorityBlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    /**
     * After creating a runnable job, you will want to remember if and how you
     * ran it. This is why you push it to the pool. Here it is saved into a
     * runnable future.
     *
     * @param runnable is the task instance.
     * @return the runnable future.
     * @throws NullPointerException     if the runnable is null.
     * @throws IllegalArgumentException if the runnable not a PriorityRunnable
     */
    @Override
    public Future<?> submit(Runnable runnable) {

        // Only PriorityRunnable is accepted, because a plain task wrapped by the base class would
        // not be Comparable in the priority queue.
        if (runnable == null) {
            throw new NullPointerException();
        }
        if (!(runnable instanceof PriorityRunnable)) {
            throw new IllegalArgumentException();
        }
        // The future result is always null here. The returned future is the very object queued, so
        // it can be canceled.
        PriorityFutureTask<Object> pft = new PriorityFutureTask<Object>((PriorityRunnable) runnable, null);
        execute(pft);
        return pft;
    }

    /**
     * Executes the given task sometime in the future. The task may execute in
     * a new thread or in an existing pooled thread. If the task cannot be
     * submitted for execution, either because this executor has been shutdown
     * or because its capacity has been reached, the task is handled by the
     * current RejectedExecutionHandler.
     * <p/>
     * After creating a runnable job, you will want to remember if and how you
     * ran it. This is why you push it to the pool. Here it is saved into a
     * runnable future.
     *
     * @param runnable is the task instance.
     * @param result   will be result of the future.
     * @param <T>      type of the result.
     * @return the runnable future.
     * @throws NullPointerException if the runnable is null.
     */
    @Override
    public <T> Future<T> submit(Runnable runnable, T result) {
        if (runnable == null) {
            throw new NullPointerException();
        }
        // The same restriction as submit(Runnable) applies here: anything that is not a
        // PriorityRunnable raises IllegalArgumentException.
        if (!(runnable instanceof PriorityRunnable)) {
            throw new IllegalArgumentException();
        }
        PriorityFutureTask<T> pft = new PriorityFutureTask<T>((PriorityRunnable) runnable, result);
        execute(pft);
        return pft;
    }

    /**
     * Executes the given task sometime in the future. The task may execute in
     * a new thread or in an existing pooled thread. If the task cannot be
     * submitted for execution, either because this executor has been shutdown
     * or because its capacity has been reached, the task is handled by the
     * current RejectedExecutionHandler.
     *
     * @param callable is the task instance.
     * @param <T>      type of return value of the task.
     * @return a Future that represents pending completion of the task, and
     * whose <tt>get()</tt> method will return the task's result.
     * @throws NullPointerException if the callable is null.
     */
    @Override
    public <T> Future<T> submit(Callable<T> callable) {

        if (callable == null) {
            throw new NullPointerException();
        }
        // Callables must be PriorityCallable so the wrapper can read their priority.
        if (!(callable instanceof PriorityCallable)) {
            throw new IllegalArgumentException();
        }
        PriorityFutureTask<T> pft = new PriorityFutureTask<T>((PriorityCallable) callable);
        execute(pft);

        return pft;
    }


    /**
     * this method is used for finding and removing pending
     * <code>PriorityFutureTask</code> object from queue.
     * Thread pool remove the task before it's been running.
     *
     * @param priority is the priority that is used to search and remove the task.
     */
    public void cancelByPriority(int priority) {
        // Only queued tasks are seen. Tasks already taken by a worker thread are not affected.
        BlockingQueue<Runnable> queue = getQueue();
        if (queue != null && queue instanceof PriorityBlockingQueue<?>) {
            // The PriorityBlockingQueue iterator walks a snapshot, so removing entries inside the
            // loop does not throw ConcurrentModificationException.
            for (Runnable o : queue) {
                if (o != null && o instanceof PriorityFutureTask<?>) {
                    PriorityFutureTask<?> tempFuture = (PriorityFutureTask<?>) o;
                    int taskPriority = tempFuture.getPriority();
                    if (taskPriority == priority) {
                        // The task is notified before removal, so onCancel runs even if a worker
                        // takes the task first and remove then finds nothing.
                        tempFuture.release();
                        remove(tempFuture);
                    }
                }
            }
        }
    }

    /**
     * Search and remove all <code>PriorityFutureTask</code> object from queue
     * currently. Thread pool remove the task before it's been running.
     */
    public void cancelAll() {
        // Every queued PriorityFutureTask is released and removed, whatever its priority.
        BlockingQueue<Runnable> queue = getQueue();
        if (queue != null && queue instanceof PriorityBlockingQueue<?>) {

            // The iterator is a snapshot, so removing through the executor during the walk is
            // allowed.
            Iterator<Runnable> iterator = queue.iterator();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    Runnable tempRun = iterator.next();
                    if (tempRun != null && tempRun instanceof PriorityFutureTask<?>) {
                        PriorityFutureTask<?> tempFuture = (PriorityFutureTask<?>) tempRun;
                        tempFuture.release();
                        remove(tempFuture);
                    }
                }
            }
        }
    }

}
