package com.baidu.netprotocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import java.io.Serializable;

/**
 * Result of a daily sign in: status 0 signed now (count is the running day count), 1 already signed.
 */
public class SignBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int status;
	private int count;

	public int getStatus() {
		return status;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Parses the result part of a reply. Unknown keys are ignored, absent ones keep their
	 * defaults; null or malformed text gives null.
	 */
	public static SignBean getIns(String data) {
		try {
			// Gson fills the fields by reflection and matches keys to field names, so renaming a
			// field stops it being read.
			return new Gson().fromJson(data, SignBean.class);
		} catch (JsonSyntaxException e) {
			return null;
		}
	}
}
