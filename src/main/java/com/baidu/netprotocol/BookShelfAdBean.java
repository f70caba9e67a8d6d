package com.baidu.netprotocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Ads of the shelf: the rotating banners and the scrolling notices.
 */
public class BookShelfAdBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both lists are null when their keys are absent. Callers must check before iterating.
	 */
	private ArrayList<AdvPolling> advPolling;
	private ArrayList<AdvBroadcast> advBroadcast;

	public ArrayList<AdvPolling> getAdvPolling() {
		return advPolling;
	}

	public ArrayList<AdvBroadcast> getAdvBroadcast() {
		return advBroadcast;
	}

	/**
	 * Parses the result part of a reply. Unknown keys are ignored, absent ones keep their
	 * defaults; null or malformed text gives null.
	 */
	public static BookShelfAdBean getIns(String data) {
		try {
			// Null or bad JSON gives null.
			return new Gson().fromJson(data, BookShelfAdBean.class);
		} catch (JsonSyntaxException e) {
			return null;
		}
	}

	/**
	 * One rotating banner; urltype 0 opens the link inside the app.
	 */
	public static class AdvPolling implements Serializable {

		private static final long serialVersionUID = 1L;

		private String title;
		private String imgsrc;
		private String link;
		/**
		 * An absent key gives 0, so the link opens inside the app.
		 */
		private int urltype;
		/**
		 * A long, as sent. Absent gives 0.
		 */
		private long timer;

		public String getTitle() {
			return title;
		}

		public String getImgsrc() {
			return imgsrc;
		}

		public String getLink() {
			return link;
		}

		public int getUrltype() {
			return urltype;
		}

		public long getTimer() {
			return timer;
		}
	}

	/**
	 * One scrolling notice; urltype 0 opens the link inside the app.
	 */
	public static class AdvBroadcast implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Names match the reply's keys, the same as in AdvPolling.
		 */
		private String title;
		private String icon;
		private String link;
		private int urltype;
		private int type;

		public String getTitle() {
			return title;
		}

		public String getIcon() {
			return icon;
		}

		public String getLink() {
			return link;
		}

		public int getUrltype() {
			return urltype;
		}

		public int getType() {
			return type;
		}
	}
}
