/*
 * Abstract callback with two outcomes, success or failure, neither carrying data.
 */
package com.baidu.shucheng91.listener;

public abstract class ReadCallback {
    public abstract void onSuccess();
    public abstract void onFailure();
}
