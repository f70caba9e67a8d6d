package com.baidu.netprotocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a book's chapter catalog.
 */
public class BookChapterCatalogBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Field names are the reply's keys as Gson reads them. Renaming a field leaves it at its
	 * default.
	 */
	private String caption;
	private String buymessageformat;
	private int bookLicense;
	private int bookismulity;
	private int isfull;
	private int ispiracy;
	private String piracy_link;
	private String piracy_msg;
	private int coinimg;
	/**
	 * Null when the reply has no pageList key.
	 */
	private ArrayList<Chapter> pageList;
	private PageInfo pageinfo;

	public String getCaption() {
		return caption;
	}

	public String getBuymessageformat() {
		return buymessageformat;
	}

	public int getBookLicense() {
		return bookLicense;
	}

	public int getBookismulity() {
		return bookismulity;
	}

	public int getIsfull() {
		return isfull;
	}

	public int getIspiracy() {
		return ispiracy;
	}

	public String getPiracy_link() {
		return piracy_link;
	}

	public String getPiracy_msg() {
		return piracy_msg;
	}

	public int getCoinimg() {
		return coinimg;
	}

	public ArrayList<Chapter> getPageList() {
		// Returns the parsed list itself, so changes to it show in this bean.
		return pageList;
	}

	public PageInfo getPageinfo() {
		// Null when the reply has no pageinfo key.
		return pageinfo;
	}

	/**
	 * Parses the result part of a reply. Unknown keys are ignored, absent ones keep their
	 * defaults; null or malformed text gives null.
	 */
	public static BookChapterCatalogBean getIns(String data) {
		try {
			// Bad JSON gives null. A valid reply of another shape gives a bean with empty fields.
			return new Gson().fromJson(data, BookChapterCatalogBean.class);
		} catch (JsonSyntaxException e) {
			return null;
		}
	}

	/**
	 * One chapter of the catalog.
	 */
	public static class Chapter implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Ids are kept as text, exactly as sent.
		 */
		private String chapter_id;
		private String chapter_name;
		private int license;
		private String zip_url;
		private int coin;
		private String coin_original;
		private String novel_bkid_crid;
		private String buymessagevalue;

		public String getChapter_id() {
			return chapter_id;
		}

		public String getChapter_name() {
			return chapter_name;
		}

		public int getLicense() {
			return license;
		}

		public String getZip_url() {
			return zip_url;
		}

		public int getCoin() {
			return coin;
		}

		public String getCoin_original() {
			return coin_original;
		}

		public String getNovel_bkid_crid() {
			return novel_bkid_crid;
		}

		public String getBuymessagevalue() {
			return buymessagevalue;
		}
	}

	/**
	 * Paging of the catalog.
	 */
	public static class PageInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Lower-case keys, unlike BaseNdData.Pagination. Absent values are 0.
		 */
		private int recordnum;
		private int pagesize;
		private int pageindex;
		private int pagenum;

		public int getRecordnum() {
			return recordnum;
		}

		public int getPagesize() {
			return pagesize;
		}

		public int getPageindex() {
			return pageindex;
		}

		public int getPagenum() {
			return pagenum;
		}
	}
}
