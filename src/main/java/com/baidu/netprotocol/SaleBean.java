package com.baidu.netprotocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Batch purchase offers of a book and its auto buy status.
 */
public class SaleBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Auto buy status. An absent key gives 0.
	 */
	private int status;
	private ArrayList<SaleInfo> pandaMulityWMLInfoList;

	public int getStatus() {
		return status;
	}

	public ArrayList<SaleInfo> getPandaMulityWMLInfoList() {
		return pandaMulityWMLInfoList;
	}

	/**
	 * Parses the result part of a reply. Unknown keys are ignored, absent ones keep their
	 * defaults; null or malformed text gives null.
	 */
	public static SaleBean getIns(String data) {
		try {
			// Null or bad JSON gives null.
			return new Gson().fromJson(data, SaleBean.class);
		} catch (JsonSyntaxException e) {
			return null;
		}
	}

	/**
	 * One offer; discount "-1" means none.
	 */
	public static class SaleInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;
		private String name;
		private int num;
		/**
		 * Text, so "-1" (no discount) is compared as a string.
		 */
		private String discount;
		private String href;

		/**
		 * Gson builds offers through this constructor.
		 */
		public SaleInfo() {
		}

		/**
		 * For offers built in the app rather than parsed.
		 */
		public SaleInfo(String id, String name, int num, String discount, String href) {
			this.id = id;
			this.name = name;
			this.num = num;
			this.discount = discount;
			this.href = href;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getDiscount() {
			return discount;
		}

		public String getHref() {
			return href;
		}
	}
}
