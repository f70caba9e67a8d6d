package com.baidu.netprotocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Entries recommended on the account page.
 */
public class SlideRecommandBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when the reply has no such key.
	 */
	private ArrayList<RecommandEntry> pandaRecommandInfoList;

	public ArrayList<RecommandEntry> getPandaRecommandInfoList() {
		return pandaRecommandInfoList;
	}

	/**
	 * Parses the result part of a reply. Unknown keys are ignored, absent ones keep their
	 * defaults; null or malformed text gives null.
	 */
	public static SlideRecommandBean getIns(String data) {
		try {
			return new Gson().fromJson(data, SlideRecommandBean.class);
		} catch (JsonSyntaxException e) {
			return null;
		}
	}

	/**
	 * One entry; urltype 0 is a store address that gets the common parameters.
	 */
	public static class RecommandEntry implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Gson matches keys to these field names exactly, so renaming a field stops it being read.
		 */
		private String title;
		private String content;
		private String href;
		private int urlType;
		private long id;
		private int type;
		private String imgSrc;

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getHref() {
			return href;
		}

		public int getUrlType() {
			return urlType;
		}

		/** The entry's id; with its type it keys the read marks. */
		public long getID() {
			return id;
		}

		public int getType() {
			return type;
		}

		public String getImgSrc() {
			return imgSrc;
		}
	}
}
