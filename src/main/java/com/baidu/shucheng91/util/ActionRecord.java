/*
 * Throttle entry: a target and action id, plus when its blocking window last started and its
 * length in ms.
 */
package com.baidu.shucheng91.util;

class ActionRecord {
	public Object target;
	public int actionId;
	public long timestamp;
	public int interval;

	public boolean isReleased() {
		return (target == null);
	}

	public boolean matches(Object contextObj, int actionId) {
		return (target == contextObj && this.actionId == actionId);
	}

	final ActionRepeatController owner;

	public ActionRecord(ActionRepeatController owner, Object obj, int actionId, int intervalMs) {
		this.owner = owner;
		this.timestamp = 0;
		this.target = obj;
		this.actionId = actionId;
		this.interval = intervalMs;
		timestamp = System.currentTimeMillis();
	}

	public void setInterval(int intervalMs) {
		interval = intervalMs;
	}

	public void refreshTimestamp() {
		timestamp = System.currentTimeMillis();
	}

	/**
	 * A released record always counts as expired; otherwise, e.g., interval 500 set at t still
	 * blocks at t+400 but expires at t+600.
	 */
	public boolean isExpired() {
		return isReleased() || (System.currentTimeMillis() - timestamp > interval);
	}
}
