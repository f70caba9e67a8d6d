/*
 * Runnable base that adds a stop() hook, which does nothing unless overridden.
 */
package com.baidu.shucheng91.payment;

public abstract class StoppableRunnable implements Runnable {
    public void stop() {}
}
