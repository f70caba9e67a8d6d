package com.baidu.netprotocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import java.io.Serializable;

/**
 * Reply to a rewarded user action (a share): the allowance left today and the message to show.
 */
public class ActionBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int limit;
	private String message;

	public int getLimit() {
		return limit;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Parses the result part of a reply. Unknown keys are ignored, absent ones keep their
	 * defaults; null or malformed text gives null.
	 */
	public static ActionBean getIns(String data) {
		try {
			// Gson fills fields by name, so a key renamed on the server leaves its field at 0 or
			// null.
			return new Gson().fromJson(data, ActionBean.class);
		} catch (JsonSyntaxException e) {
			return null;
		}
	}
}
