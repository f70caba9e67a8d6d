package com.baidu.netprotocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import java.io.Serializable;

/**
 * Reply to switching the chapter update push of a book: the new status (1 on) and a message.
 */
public class ChapterPushSetBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Only 1 means on. An absent key gives 0, which reads as off.
	 */
	private int actionNewStatus;
	private String message;

	public int getActionNewStatus() {
		return actionNewStatus;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Parses the result part of a reply. Unknown keys are ignored, absent ones keep their
	 * defaults; null or malformed text gives null.
	 */
	public static ChapterPushSetBean getIns(String data) {
		try {
			// Null or bad JSON gives null.
			return new Gson().fromJson(data, ChapterPushSetBean.class);
		} catch (JsonSyntaxException e) {
			return null;
		}
	}
}
