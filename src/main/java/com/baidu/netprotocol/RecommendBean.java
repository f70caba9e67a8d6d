package com.baidu.netprotocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Books recommended at the end of a book.
 */
public class RecommendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<RecommendData> recommendList;

	public ArrayList<RecommendData> getRecommendList() {
		return recommendList;
	}

	/**
	 * Parses the result part of a reply. Unknown keys are ignored, absent ones keep their
	 * defaults; null or malformed text gives null.
	 */
	public static RecommendBean getIns(String data) {
		try {
			// Null or bad JSON gives null.
			return new Gson().fromJson(data, RecommendBean.class);
		} catch (JsonSyntaxException e) {
			return null;
		}
	}

	/**
	 * One recommended book: its name, its cover and the action that reads it online.
	 */
	public static class RecommendData implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Public fields are filled directly by Gson. Their names must match the reply's keys.
		 */
		public String bookname;

		public String imgurl;

		public String readOnlineHref;
	}
}
