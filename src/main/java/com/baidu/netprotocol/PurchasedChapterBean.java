package com.baidu.netprotocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Chapters of a book the user has bought.
 */
public class PurchasedChapterBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each entry wraps one chapterID, mirroring how the reply nests it.
	 */
	private ArrayList<ChapterIDEntry> chapterIDList;

	public ArrayList<ChapterIDEntry> getChapterIDList() {
		return chapterIDList;
	}

	/**
	 * Parses the result part of a reply. Unknown keys are ignored, absent ones keep their
	 * defaults; null or malformed text gives null.
	 */
	public static PurchasedChapterBean getIns(String data) {
		try {
			// Null or bad JSON gives null.
			return new Gson().fromJson(data, PurchasedChapterBean.class);
		} catch (JsonSyntaxException e) {
			return null;
		}
	}

	public static class ChapterIDEntry implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Null when an entry lacks the key.
		 */
		private String chapterID;

		public String getChapterID() {
			return chapterID;
		}
	}
}
