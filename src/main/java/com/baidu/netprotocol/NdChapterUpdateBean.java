package com.baidu.netprotocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Latest chapter of each book asked about.
 */
public class NdChapterUpdateBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<ChapterInfo> pandaChapterInfoList;

	public ArrayList<ChapterInfo> getPandaChapterInfoList() {
		return pandaChapterInfoList;
	}

	/**
	 * Parses the result part of a reply. Unknown keys are ignored, absent ones keep their
	 * defaults; null or malformed text gives null.
	 */
	public static NdChapterUpdateBean getIns(String data) {
		try {
			return new Gson().fromJson(data, NdChapterUpdateBean.class);
		} catch (JsonSyntaxException e) {
			return null;
		}
	}

	/**
	 * Update state of one book; status 0 means nothing is known.
	 */
	public static class ChapterInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		private String bookID;
		private String bookName;
		private int status;
		private boolean full;
		private int chapterNum;
		private String lastUpdateTime;
		private String lastChapterName;
		private String href;

		public String getBookID() {
			return bookID;
		}

		public String getBookName() {
			return bookName;
		}

		public int getStatus() {
			return status;
		}

		public boolean isFull() {
			return full;
		}

		public int getChapterNum() {
			return chapterNum;
		}

		public String getLastUpdateTime() {
			return lastUpdateTime;
		}

		public String getLastChapterName() {
			return lastChapterName;
		}

		public String getHref() {
			return href;
		}
	}
}
