/*
 * Single-method callback signalling that a task has finished.
 */
package com.baidu.shucheng91.zone.purchase;

public interface TaskListener {
    void onFinished();
}
