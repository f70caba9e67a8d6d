package com.baidu.netprotocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import java.io.Serializable;

/**
 * Ad shown in the reader: its image, its link and how the link opens (0 in app, 1 in a browser).
 */
public class BookReaderAdBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imageUrl;
	private String linkUrl;
	/**
	 * An absent key gives 0, so the link opens in the app.
	 */
	private int openType;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public int getOpenType() {
		return openType;
	}

	/**
	 * Parses the result part of a reply. Unknown keys are ignored, absent ones keep their
	 * defaults; null or malformed text gives null.
	 */
	public static BookReaderAdBean getIns(String data) {
		try {
			// Null or bad JSON gives null.
			return new Gson().fromJson(data, BookReaderAdBean.class);
		} catch (JsonSyntaxException e) {
			return null;
		}
	}
}
