/*
 * Throttles repeated actions: a call is allowed only when its action has no record or the record's
 * interval has passed since it was last allowed. A lazily created singleton holds the records plus
 * a counter, repeatIntervalMs, that valid recording calls update. DestroyThread samples that
 * counter and drops the singleton, with its records, once it stops growing. Every public entry
 * point synchronizes on DEFAULT_ACTION_ID, which the destroy thread also locks.
 */
package com.baidu.shucheng91.util;

import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;

public class ActionRepeatController {
	private ArrayList<ActionRecord> actionRecords = null;
	private long repeatIntervalMs = 1000L;
	/**
	 * Serves both as the shared lock and as the target object of every record made through the
	 * public methods.
	 */
	final static Integer DEFAULT_ACTION_ID = 0;
	final static int MAX_REPEAT_INTERVAL = 1000 * 20;
	static ActionRepeatController INSTANCE = null;

	private ActionRepeatController() {
		actionRecords = new ArrayList<ActionRecord>();
		actionRecords.clear();
		Logger.debug("ViewActionRepeatControllor Create");
	}

	/**
	 * This path takes the same lock as checkAndRecord. An unexpired record keeps its old timestamp.
	 */
	public static void recordAction(int actionID, int intervalMs) {
		synchronized (DEFAULT_ACTION_ID) {
			getInstance().updateInterval(intervalMs);
			getInstance().incrementInterval();
			ActionRecord record = getInstance().findRecord(DEFAULT_ACTION_ID, actionID);
			if (record == null) {
				record = getInstance().createRecord(DEFAULT_ACTION_ID, actionID, intervalMs);
				getInstance().addRecord(record);
			} else {
				if (record.isExpired()) {
					record.refreshTimestamp();
					record.setInterval(intervalMs);
				}
			}
		}
	}

	public static boolean checkAndRecord(int actionID, int intervalMs) {
		return checkAndRecord(DEFAULT_ACTION_ID, actionID, intervalMs);
	}

	public static boolean isActionAllowed(int actionID) {
		return isAllowed(DEFAULT_ACTION_ID, actionID);
	}

	private static boolean isAllowed(Object obj, int actionID) {
		synchronized (DEFAULT_ACTION_ID) {
			boolean bRet = true;
			ActionRecord record = getInstance().findRecord(obj, actionID);
			if (record == null) {
				bRet = true;
			} else {
				bRet = record.isExpired();
			}
			return bRet;
		}
	}

	private static boolean checkAndRecord(Object obj, int actionID, int intervalMs) {
		synchronized (DEFAULT_ACTION_ID) {
			// Out-of-range intervals (zero, negative or above 20000 ms) or a null target skip
			// throttling and report the action as allowed without recording it.
			if (intervalMs <= 0 || obj == null || intervalMs > ActionRepeatController.MAX_REPEAT_INTERVAL) {
				Logger.error("isActionEnable error input");
				return true;
			}

			getInstance().updateInterval(intervalMs);
			getInstance().incrementInterval();

			ActionRecord record = getInstance().findRecord(obj, actionID);
			if (record == null) {
				record = getInstance().createRecord(obj, actionID, intervalMs);
				getInstance().addRecord(record);
				return true;
			}

			if (!record.isExpired()) {
				Logger.debug("obj.hashCode() : " + obj.hashCode() + " actionID: " + actionID + " check disable ");
				return false;
			}
			record.refreshTimestamp();
			record.setInterval(intervalMs);
			return true;
		}
	}

	/**
	 * Example: at 1000, intervalMs 300 gives 1500 > 1000, so the value becomes 600; intervalMs 150
	 * leaves it at 1000.
	 */
	private void updateInterval(int intervalMs) {
		if ((intervalMs * 5) > repeatIntervalMs) {
			repeatIntervalMs = intervalMs * 2;
		}
	}

	/**
	 * Compares the live counter with a value sampled earlier; true means it has grown since, which
	 * DestroyThread treats as recent activity.
	 */
	final boolean isExpired(long updateTime) {
		long interval = INSTANCE.getInterval();
		return interval > updateTime;
	}

	final long getInterval() {
		return repeatIntervalMs;
	}

	private final void incrementInterval() {
		repeatIntervalMs += 1;
	}

	private void addRecord(ActionRecord record) {
		if (record == null || actionRecords == null) {
			return;
		}
		actionRecords.add(record);
	}

	private ActionRecord createRecord(Object obj, int actionID, int intervalMs) {
		return new ActionRecord(this, obj, actionID, intervalMs);
	}

	/**
	 * Linear scan returning the first record whose target is the same object (identity, not
	 * equals) and whose id matches; null when none.
	 */
	private ActionRecord findRecord(Object obj, int actionID) {
		ActionRecord record = null;
		int recordCount = actionRecords.size();
		for (int i = 0; i < recordCount; i++) {
			if (actionRecords.get(i).matches(obj, actionID)) {
				record = actionRecords.get(i);
				break;
			}
		}
		return record;
	}

	/**
	 * Creating the instance also starts its reaper thread. Every caller holds the DEFAULT_ACTION_ID lock.
	 */
	private static ActionRepeatController getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ActionRepeatController();
			INSTANCE.startDestroyThread();
		}
		return INSTANCE;
	}

	private void startDestroyThread() {
		new DestroyThread(this).start();
	}
}
