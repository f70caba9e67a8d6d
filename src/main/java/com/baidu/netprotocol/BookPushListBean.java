package com.baidu.netprotocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Update push switch of each book on the shelf.
 */
public class BookPushListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when the reply has no bookPushInfoList key.
	 */
	private ArrayList<BookPushInfo> bookPushInfoList;

	public ArrayList<BookPushInfo> getBookPushInfoList() {
		return bookPushInfoList;
	}

	/**
	 * Parses the result part of a reply. Unknown keys are ignored, absent ones keep their
	 * defaults; null or malformed text gives null.
	 */
	public static BookPushListBean getIns(String data) {
		try {
			return new Gson().fromJson(data, BookPushListBean.class);
		} catch (JsonSyntaxException e) {
			return null;
		}
	}

	/**
	 * One book's switch, keyed by its id.
	 */
	public static class BookPushInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		private String bookId;
		/**
		 * Read as a JSON boolean. An absent key gives false, which is off.
		 */
		private boolean status;

		public String getBookId() {
			return bookId;
		}

		public boolean isStatus() {
			return status;
		}
	}
}
