/*
 * A PriorityCallable that also carries a ResultCallback. Cancelling drops the callback, so results
 * posted afterwards have a null callback and handleMessage skips them.
 */
package com.baidu.shucheng91.common.imagecache;

import com.baidu.shucheng91.common.threadpool.PriorityCallable;

/**
 * Priority task
 */
public abstract class PriorityTask<O> extends PriorityCallable<O> {
	private ResultCallback<O> callback;

	public PriorityTask(int primaryPriority, int secondPriority, ResultCallback<O> callback) {
		super(primaryPriority, secondPriority);
		this.callback = callback;
	}
	
    public ResultCallback<O> getCallback() {
    	return callback;
    }
	
	@Override
	public void onCancel() {
		super.onCancel();
		callback = null;
	}

}
