package com.baidu.netprotocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the plug-in (PDF engine, fonts...) list.
 */
public class PlugInBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int pageIndex;
	private int pageNum;
	/**
	 * NdDataHelper treats a list without a non-null first item as no data.
	 */
	private ArrayList<PlugInData> dataList;

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageNum() {
		return pageNum;
	}

	public ArrayList<PlugInData> getDataList() {
		return dataList;
	}

	/**
	 * Parses the result part of a reply. Unknown keys are ignored, absent ones keep their
	 * defaults; null or malformed text gives null.
	 */
	public static PlugInBean getIns(String data) {
		try {
			// Null or bad JSON gives null.
			return new Gson().fromJson(data, PlugInBean.class);
		} catch (JsonSyntaxException e) {
			return null;
		}
	}

	/**
	 * One plug-in. type 1 is a native library, 2 a font, others an app.
	 */
	public static class PlugInData implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * A long, so large ids from the reply fit.
		 */
		private long id;
		private String itemId;
		private int type;
		private String name;
		private String packageName;
		/**
		 * Kept as text, as sent. It is not a number of bytes.
		 */
		private String size;
		private String remark;
		private String posterUrl;
		private String downloadUrl;
		/**
		 * Absent gives false. The kept list file holds the reply text, so setUsed is lost when the
		 * list is read again.
		 */
		private boolean used;

		public long getId() {
			return id;
		}

		public String getItemId() {
			return itemId;
		}

		public int getType() {
			return type;
		}

		public String getName() {
			return name;
		}

		public String getPackageName() {
			return packageName;
		}

		public String getSize() {
			return size;
		}

		public String getRemark() {
			return remark;
		}

		public String getPosterUrl() {
			return posterUrl;
		}

		public String getDownloadUrl() {
			return downloadUrl;
		}

		public boolean isUsed() {
			return used;
		}

		public void setUsed(boolean used) {
			this.used = used;
		}
	}
}
