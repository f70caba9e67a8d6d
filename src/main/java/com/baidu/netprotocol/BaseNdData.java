package com.baidu.netprotocol;

import java.io.Serializable;
import java.util.Locale;

/**
 * Base of the data read from the store server: the result state and message that every reply
 * carries, and the value conversions shared by all parsers.
 */
public abstract class BaseNdData implements Serializable {

	/**
	 * A fixed value lets cached replies still deserialize after compatible class changes.
	 */
	private static final long serialVersionUID = 1L;

	/** 服务器处理成功的状态值 */
	public static final int RESULT_STATE_SUCCESS = 10000;

	/** resultState (类型：int)：服务器返回的处理状态，10000 为成功 */
	public int resultState;

	/** errMsg (类型：String)：失败时的提示信息 */
	public String errMsg;

	/** nextUpdateTimeSpan (类型：int)：下次更新的间隔(秒)，0 表示未设置 */
	public int nextUpdateTimeSpan;

	public boolean isSuccess() {
		return resultState == RESULT_STATE_SUCCESS;
	}

	/**
	 * Parses a decimal integer, surrounding blanks allowed. Null, empty or malformed text gives
	 * defValue.
	 */
	public static int parseInt(String value, int defValue) {
		if (value == null) {
			return defValue;
		}
		try {
			// " 12 " reads as 12. A value outside the int range is malformed too and gives
			// defValue.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	/**
	 * Absent or unreadable values count as 0.
	 */
	public static int parseInt(String value) {
		return parseInt(value, 0);
	}

	/**
	 * Same rules as parseInt, over the long range.
	 */
	public static long parseLong(String value, long defValue) {
		if (value == null) {
			return defValue;
		}
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	/** "1" and "true" (any case) are true; anything else, null included, is false. */
	public static boolean parseBoolean(String value) {
		if (value == null) {
			return false;
		}
		String v = value.trim();
		// "TRUE" and " true " give true. "0", "yes" and "" give false.
		return "1".equals(v) || "true".equals(v.toLowerCase(Locale.getDefault()));
	}

	/**
	 * 分页信息
	 */
	public static class Pagination implements Serializable {

		private static final long serialVersionUID = 1L;

		/** recordNum (类型：int)：总记录数 */
		public int recordNum;

		/** pageSize (类型：int)：每页记录数 */
		public int pageSize;

		/** pageIndex (类型：int)：当前页(从1开始) */
		public int pageIndex;

		/** pageNum (类型：int)：总页数 */
		public int pageNum;

		public Pagination() {
		}

		/** True while pages after pageIndex remain. */
		public boolean hasNext() {
			// pageIndex counts from 1, so page 3 of 3 has no next. With both values absent (0)
			// this is false.
			return pageIndex < pageNum;
		}

		@Override
		public String toString() {
			return "Pagination [recordNum=" + recordNum + ", pageSize=" + pageSize + ", pageIndex=" + pageIndex
					+ ", pageNum=" + pageNum + "]";
		}
	}
}
