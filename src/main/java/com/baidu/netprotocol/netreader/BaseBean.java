/*
 * Abstract holder for the action id, application id and next-update interval that its subclasses
 * share, with static helpers that read a flag as a boolean.
 */
package com.baidu.netprotocol.netreader;

import android.util.Log;

import java.util.Locale;

public abstract class BaseBean {
	private static String TAG = BaseBean.class.getSimpleName();
	private String ActionID;
	private String ApplicationID;
	private int NextUpdateTimeSpan;
	
	public String getActionID() {
		return ActionID;
	}
	public void setActionID(String actionID) {
		ActionID = actionID;
	}
	public String getApplicationID() {
		return ApplicationID;
	}
	public void setApplicationID(String applicationID) {
		ApplicationID = applicationID;
	}
	public int getNextUpdateTimeSpan() {
		return NextUpdateTimeSpan;
	}
	public void setNextUpdateTimeSpan(int nextUpdateTimeSpan) {
		NextUpdateTimeSpan = nextUpdateTimeSpan;
	}
	
	protected static boolean parseBoolean(String obj) {
		boolean value = false;
		
		try {
			// True for "1" or for "true" in any letter case; a null obj makes toLowerCase throw,
			// which is logged and yields false.
			value = "1".equals(obj) || "true".equals(obj.toLowerCase(Locale.getDefault()));
		} catch (Exception e) {
			Log.e(TAG, "$$  [parseBoolean]: " + obj);
		}
		
		return value;
	}
	
	/**
	 * Only exactly 1 counts as true; 0, 2 or -1 all give false.
	 */
	public static boolean parseBoolean(int obj) {
		return obj == 1;
	}
	
}
