package com.baidu.netprotocol;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.netprotocol.netreader.BDWXResponse;
import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.imagecache.DataLoader;
import com.baidu.shucheng91.common.imagecache.LoadType;
import com.baidu.shucheng91.share.SharePanel;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Synchronous fetches of the small server data the screens ask for (sign in, plug-in lists),
 * and the local state kept about them. The fetches block: call them off the main thread.
 */
public class NdDataHelper {

	/**
	 * Renaming this file forgets the stored sign time.
	 */
	private static final String PREFS_NAME = "nd_data_helper";

	private static final String KEY_LAST_SIGN_TIME = "last_sign_time";

	/** Plug-in types with a list on the server. */
	public static final int PLUGIN_TYPE_PDF = 1;

	public static final int PLUGIN_TYPE_FONT = 2;

	private static final int TAG_LOAD = 1021;

	private static SharedPreferences prefs() {
		return ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void setLastSignTime(long time) {
		// commit writes synchronously, so needSignIn sees the new time at once.
		prefs().edit().putLong(KEY_LAST_SIGN_TIME, time).commit();
	}

	/** True unless the user has signed in today (local time). */
	public static boolean needSignIn() {
		// The default 0 is a day long past, so a user who never signed in is asked to.
		long last = prefs().getLong(KEY_LAST_SIGN_TIME, 0L);
		return !isSameDay(last, System.currentTimeMillis());
	}

	static boolean isSameDay(long time1, long time2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(time1);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(time2);
		// Days follow the device time zone. 23:59 and 00:01 of the next day differ, and so does
		// the same day in another year.
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	/** Whether the share panel may be offered after a purchase: once a day, until shared. */
	public static boolean needPopShare() {
		return SharePanel.isShareAllowedToday();
	}

	/** Sends the daily sign in; null when nothing came back. */
	public static BDWXResponse getSignResponse() {
		return load(NetParameters.getSignUrl());
	}

	/** Sends the daily sign in; null when it failed. */
	public static SignBean getSignDataBean() {
		BDWXResponse response = getSignResponse();
		// Code 0 is success. Any other code, or no reply, gives null.
		if (response != null && response.getCode() == 0) {
			return SignBean.getIns(response.getResult());
		}
		return null;
	}

	/** One page of the font list; null when it could not be had. */
	public static PlugInBean getTypefaceList(int pageIndex, int pageSize) {
		BDWXResponse response = load(NetParameters.getPluginFontUrl(pageIndex, pageSize));
		if (response != null && response.getCode() == 0) {
			return PlugInBean.getIns(response.getResult());
		}
		return null;
	}

	/**
	 * The plug-in of the given type (the first of its list). The list is kept in a temporary file
	 * once fetched, so later calls, and {@link #hasSingleData}, need no network. Null for a type
	 * without a list, or when the list could not be had or is empty.
	 */
	public static PlugInBean getPlugInDataOnly(int type) {
		File cache = getPlugInTmpFile(type);
		if (cache == null) {
			return null;
		}
		// The kept list is tried first. The network is used only when it is missing or unusable.
		PlugInBean bean = readPlugInTmp(cache);
		if (bean == null) {
			BDWXResponse response = load(getPlugInListUrl(type));
			if (response != null && response.getCode() == 0) {
				bean = PlugInBean.getIns(response.getResult());
				// Only lists with a first item are kept, so an empty reply is fetched again next
				// time.
				if (hasData(bean)) {
					writeTmp(cache, response.getResult());
				}
			}
		}
		return hasData(bean) ? bean : null;
	}

	/** Whether the plug-in of this type is already known locally (see {@link #getPlugInDataOnly}). */
	public static boolean hasSingleData(int type) {
		File cache = getPlugInTmpFile(type);
		// Reads and parses the whole file on every call.
		return cache != null && readPlugInTmp(cache) != null;
	}

	/** Forgets the plug-in lists kept by {@link #getPlugInDataOnly}. */
	public static void clearPlugInTmp() {
		for (int type : new int[] { PLUGIN_TYPE_PDF, PLUGIN_TYPE_FONT }) {
			File cache = getPlugInTmpFile(type);
			if (cache != null && cache.exists()) {
				cache.delete();
			}
		}
	}

	private static String getPlugInListUrl(int type) {
		switch (type) {
		case PLUGIN_TYPE_PDF:
			return NetParameters.getPluginPDFUrl(1, 0);
		case PLUGIN_TYPE_FONT:
			return NetParameters.getPluginFontUrl(1, 0);
		default:
			return null;
		}
	}

	private static File getPlugInTmpFile(int type) {
		// A type with no list also has no file. The public methods then return null or false, or
		// skip it.
		if (getPlugInListUrl(type) == null) {
			return null;
		}
		// One file per type, for example "/temp/plugin_2.tmp" for fonts.
		return new File(StoragePaths.getReadablePath("/temp/plugin_" + type + ".tmp", 0L));
	}

	private static boolean hasData(PlugInBean bean) {
		ArrayList<PlugInBean.PlugInData> list = bean != null ? bean.getDataList() : null;
		// The first item must be non-null too, because getPlugInDataOnly's callers use it.
		return list != null && !list.isEmpty() && list.get(0) != null;
	}

	private static PlugInBean readPlugInTmp(File file) {
		// A missing path, a directory or an empty file all count as nothing kept.
		if (!file.isFile() || file.length() == 0) {
			return null;
		}
		byte[] data = new byte[(int) file.length()];
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			int read = 0;
			// read may return fewer bytes than asked. The loop stops when the buffer is full or at
			// end of stream, and decodes only what was read.
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			PlugInBean bean = PlugInBean.getIns(new String(data, 0, read, "UTF-8"));
			// A file that parses but has no first item counts as absent.
			return hasData(bean) ? bean : null;
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	private static void writeTmp(File file, String text) {
		// Empty text is never written, so a kept file is never empty by intent.
		if (TextUtils.isEmpty(text)) {
			return;
		}
		FileOutputStream out = null;
		try {
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			out = new FileOutputStream(file);
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			// Removing a partly written file keeps a truncated list from being read later.
			file.delete();
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	private static BDWXResponse load(String url) {
		// No URL means no request. Unknown plug-in types end here.
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		// Blocks until the reply is parsed. Null means nothing usable came back.
		return new DataLoader(android.os.Looper.getMainLooper()).load(LoadType.ACT, TAG_LOAD, url, BDWXResponse.class);
	}
}
