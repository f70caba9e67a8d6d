/*
 * Models one download task and what happens once it finishes. It stores the category code, display
 * name, source link, save path, status, engine task key and a few flags. Static helpers convert
 * category codes to and from localized labels and build a save path under a per-category folder.
 * handleDownloadComplete dispatches on the category code to open, install, unpack or announce the
 * finished file. The object is Parcelable so it can travel in Intents, and it is a Binder whose
 * asBinder returns itself. readFromParcel and writeToParcel must keep the same field order.
 */
package com.baidu.shucheng91.download;

import android.app.Activity;
import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.browser.compressfile.ZipCompressFile;
import com.baidu.shucheng91.common.ActivityStack;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.plugin.PlugInDetailActivity;
import com.baidu.shucheng91.plugin.PlugInUtils;
import com.baidu.shucheng91.setting.color.FontFolder;
import com.baidu.shucheng91.setting.color.TypefaceActivity;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.util.NumberChecker;
import com.baidu.shucheng91.file.FileUtils;
import com.baidu.shucheng91.zone.ndaction.NdActionLauncher;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class DownloadData extends Binder implements Parcelable, IDownloadData {
	/**
	 * Every label is read from ApplicationInit.appContext when the class is first loaded, so that
	 * context must already be set by then.
	 */
	public static final String labelSoftware = ApplicationInit.appContext
			.getString(R.string.label_software);
	public static final String labelTheme = ApplicationInit.appContext
			.getString(R.string.label_theme);
	public static final String labelRing = ApplicationInit.appContext
			.getString(R.string.label_ring);
	public static final String labelWallpaper = ApplicationInit.appContext
			.getString(R.string.label_wallpaper);
	public static final String labelNovel = ApplicationInit.appContext
			.getString(R.string.label_novel);
	public static final String labelMagazine = ApplicationInit.appContext
			.getString(R.string.label_magazine);
	public static final String labelMessage = ApplicationInit.appContext
			.getString(R.string.label_message);
	public static final String labelBook = ApplicationInit.appContext
			.getString(R.string.label_book);
	public static final String labelCartoon = ApplicationInit.appContext
			.getString(R.string.label_cartoon);
	public static final String labelNews = ApplicationInit.appContext
			.getString(R.string.label_news);
	public static final String labelTypeface = ApplicationInit.appContext
			.getString(R.string.label_typeface);

	/**
	 * These are category codes stored in the type field. Codes 2 and 6 have no constant, and 0 is
	 * the fallback for anything unrecognized.
	 */
	private static final int TYPE_OTHER = 0;
	private static final int TYPE_SOFTWARE = 1;
	private static final int TYPE_RING = 3;
	private static final int TYPE_WALLPAPER = 4;
	private static final int TYPE_NOVEL = 5;
	private static final int TYPE_MAGAZINE = 7;
	private static final int TYPE_MESSAGE = 8;
	private static final int TYPE_BOOK = 9;
	private static final int TYPE_CARTOON = 10;
	private static final int TYPE_NEWS = 11;
	private static final int TYPE_TYPEFACE = 12;
	private static final int TYPE_SHAKESHARE_IN = 13;
	private static final int TYPE_PLUGIN = 14;//插件
	private static final int TYPE_THIRD_PARTY_SOFTWARE = 15;//第三方软件
	private static final int TYPE_THIRD_PARTY_PLUGIN = 16;//第三方插件

	/**
	 * Code 17 has no label mapping, so getLabelByType returns the "other" label for it, and
	 * buildFilePath puts its files at the storage root.
	 */
	private static final int DOWNLOAD_TYPE_TTS_CACHE = 17;

	/**
	 * A numeric string is parsed as the code directly, so "9" gives TYPE_BOOK. Otherwise the
	 * string is compared with each localized label in turn. An empty or unmatched string returns
	 * 0. The shake-share label is not checked, so getLabelByType(13) does not round-trip through
	 * this method.
	 */
	public static int getTypeByLabel(String labelStr) {
		int type = 0;
		if (TextUtils.isEmpty(labelStr)) {
			return type;
		}
		if (NumberChecker.isNumeric(labelStr)) {
			type = Integer.valueOf(labelStr);
		} else if (ApplicationInit.appContext.getString(R.string.label_novel)
				.equals(labelStr)) {
			type = TYPE_NOVEL;
		} else if (ApplicationInit.appContext.getString(R.string.label_book)
				.equals(labelStr)) {
			type = TYPE_BOOK;
		} else if (ApplicationInit.appContext.getString(R.string.label_cartoon)
				.equals(labelStr)) {
			type = TYPE_CARTOON;
		} else if (ApplicationInit.appContext
				.getString(R.string.label_magazine).equals(labelStr)) {
			type = TYPE_MAGAZINE;
		} else if (ApplicationInit.appContext
				.getString(R.string.label_software).equals(labelStr)) {
			type = TYPE_SOFTWARE;
		} else if (ApplicationInit.appContext.getString(R.string.label_ring)
				.equals(labelStr)) {
			type = TYPE_RING;
		} else if (ApplicationInit.appContext
				.getString(R.string.label_wallpaper).equals(labelStr)) {
			type = TYPE_WALLPAPER;
		} else if (ApplicationInit.appContext
				.getString(R.string.label_message).equals(labelStr)) {
			type = TYPE_MESSAGE;
		} else if (ApplicationInit.appContext.getString(R.string.label_news)
				.equals(labelStr)) {
			type = TYPE_NEWS;
		} else if (ApplicationInit.appContext
				.getString(R.string.label_typeface).equals(labelStr)) {
			type = TYPE_TYPEFACE;
		} else if (ApplicationInit.appContext.getString(R.string.label_plugin)
				.equals(labelStr)) {
			type = TYPE_PLUGIN;
		} else if (ApplicationInit.appContext
				.getString(R.string.label_third_software).equals(labelStr)) {
			type = TYPE_THIRD_PARTY_SOFTWARE;
		} else if (ApplicationInit.appContext
				.getString(R.string.label_third_plug).equals(labelStr)) {
			type = TYPE_THIRD_PARTY_PLUGIN;
		}
		return type;
	}

	/**
	 * Starts from the "other" label and replaces it only for known codes. TYPE_OTHER and unlisted
	 * codes such as 17 keep the default.
	 */
	public static String getLabelByType(int type) {
		String label = ApplicationInit.appContext
				.getString(R.string.label_other);
		if (TYPE_NOVEL == type) {
			label = ApplicationInit.appContext.getString(R.string.label_novel);
		} else if (TYPE_MAGAZINE == type) {
			label = ApplicationInit.appContext
					.getString(R.string.label_magazine);
		} else if (TYPE_BOOK == type) {
			label = ApplicationInit.appContext.getString(R.string.label_book);
		} else if (TYPE_CARTOON == type) {
			label = ApplicationInit.appContext.getString(R.string.label_cartoon);
		} else if (TYPE_MESSAGE == type) {
			label = ApplicationInit.appContext
					.getString(R.string.label_message);
		} else if (TYPE_SOFTWARE == type) {
			label = ApplicationInit.appContext
					.getString(R.string.label_software);
		} else if (TYPE_RING == type) {
			label = ApplicationInit.appContext.getString(R.string.label_ring);
		} else if (TYPE_WALLPAPER == type) {
			label = ApplicationInit.appContext
					.getString(R.string.label_wallpaper);
		} else if (TYPE_NEWS == type) {
			label = ApplicationInit.appContext.getString(R.string.label_news);
		} else if (TYPE_TYPEFACE == type) {
			label = ApplicationInit.appContext
					.getString(R.string.label_typeface);
		} else if (TYPE_SHAKESHARE_IN == type) {
			label = ApplicationInit.appContext
					.getString(R.string.shakeshare_in_label);
		} else if (TYPE_PLUGIN == type) {
			label = ApplicationInit.appContext.getString(R.string.label_plugin);
		} else if (TYPE_THIRD_PARTY_SOFTWARE == type) {
			label = ApplicationInit.appContext
					.getString(R.string.label_third_software);
		} else if (TYPE_THIRD_PARTY_PLUGIN == type) {
			label = ApplicationInit.appContext.getString(R.string.label_third_plug);
		}
		return label;
	}

	/**
	 * Code 0 gets the fixed folder name "download" rather than the localized "other" label. Every
	 * other code uses its label, so 5 gives the novel label as the folder name.
	 */
	public static String getTypeDirName(int type) {
		String label = "download";// 默认的
		if (type != TYPE_OTHER) {
			label = getLabelByType(type);
		}
		return label;
	}

	/**
	 * Codes 13 and 17 resolve to the bare separator, so their files sit in the readable root. All
	 * other codes get a subfolder named by getTypeDirName.
	 */
	public static String buildFilePath(String header, int type) {
		// 生成文件路径
		String xPath = (File.separator);
		if (type != TYPE_SHAKESHARE_IN && type != DOWNLOAD_TYPE_TTS_CACHE) {
			xPath = getTypeDirName(type) + File.separator;
		}
		String readablePath = StoragePaths.getReadablePath(xPath,
				20971520L);
		StringBuffer buffer = new StringBuffer(
				readablePath);
		Object fileName;
		// Chooses a file name that stays inside readablePath. An empty header becomes the current
		// time in milliseconds. A header that resolves inside the folder is kept as is. Otherwise
		// only its last path segment is used, if that is non-empty and inside. If neither works,
		// the current time is used. For example, "../x.txt" escapes the folder, so "x.txt" is used
		// instead.
		if (TextUtils.isEmpty(header)) {
			fileName = System.currentTimeMillis();
		} else if (isInsideDir(readablePath, readablePath + header)) {
			fileName = header;
		} else {
			String baseName = new File(header).getName();
			fileName = !TextUtils.isEmpty(baseName) && isInsideDir(readablePath, readablePath + baseName)
					? baseName : System.currentTimeMillis();
		}
		buffer.append(fileName);
		String urlPath = new String(buffer);
		return urlPath;
	}

	/**
	 * Both paths are canonicalized, so ".." and symlinks are resolved. A trailing separator is
	 * then added to the base, so "/a/b" does not count as containing "/a/bc". Any IOException is
	 * treated as "outside".
	 */
	private static boolean isInsideDir(String dir, String path) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return target.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	// 生成文件路径
	public String getDefaultFilePath() {
		// Passes the name field as the header and the type field as the category.
		return buildFilePath(getHeader(), getState());
	}

	// 下载结束调用
	public void handleDownloadComplete() {
		// Without a save path there is no file to act on, so no toast or dialog is shown.
		if (TextUtils.isEmpty(getSavePath())) {
			return;
		}
		final Context ctx = ApplicationInit.appContext;
		switch (getState()) {
		// The referer link is resolved through extractContent and launched in the root activity.
		// The APK is then installed if the priority field is 1, or if the title text equals the
		// install-immediately label.
		case TYPE_SOFTWARE:
			BaseActivity baseActivity = ActivityStack.getInstance().getRoot();
			if (baseActivity != null) {
				NdActionLauncher.obtain(baseActivity).launchUrl(
						extractContent(baseActivity, getReferer()), true);
			}
			if (getSleepTime() == 1 || ctx.getString(R.string.label_install_immediately).equals(getTitle())) {
				AppUtils.installApk(ctx, getSavePath());
			}
			break;
		case TYPE_NOVEL:
		case TYPE_MAGAZINE:
		case TYPE_BOOK:
		case TYPE_CARTOON:
		case TYPE_SHAKESHARE_IN:
			// A shake-share task whose state field is 1 only shows a toast and skips the
			// download-end dialog.
			if (getState() == TYPE_SHAKESHARE_IN && getProgress() == 1) {
				Toaster.showFormatted(R.string.software_download_end, getHeader());
				break;
			}
			BaseActivity activity2 = ActivityStack.getInstance().getRoot();
			// The dialog is shown only on a root activity that is still alive.
			if (activity2 != null && !activity2.isFinishing()) {
				activity2.showDownloadEndDialog(this);
			}
			break;
		case TYPE_TYPEFACE:
			// An open TypefaceActivity that matches this task takes over the finished file.
			// Otherwise the zip is extracted into the font folder. The toast prefers the result's
			// title, then the success text when status is 0, and otherwise the failure text.
			BaseActivity activity = ActivityStack.getInstance().find(new TypefaceActivityFilter(this));
			if (activity != null && activity instanceof TypefaceActivity) {
				((TypefaceActivity) activity).startDownload(this);
			} else {
				ResultMessage resultMessage = null;
				if (new File(getSavePath()).exists()) {
					resultMessage = ZipCompressFile.extractToResult(getSavePath(), FontFolder.fontDir, getHeader());
				}
				String resultTitle = null;
				String msg = ctx.getString(R.string.download_fail);
				if (resultMessage != null) {
					resultTitle = resultMessage.getTitle();
					if (resultMessage.getStatus() == 0) {
						msg = ctx.getString(R.string.hite_download_typeface, getHeader());
					}
				}
				Toaster.showShort(!TextUtils.isEmpty(resultTitle) ? resultTitle : msg);
			}
			break;
		case TYPE_PLUGIN:
			// The plugin library folder is created first, because both the activity branch and the
			// zip branch may write into it.
			new File(PlugInUtils.libDir).mkdirs();
			activity = ActivityStack.getInstance().find(new PluginDetailActivityFilter(this));
			if (activity != null && activity instanceof PlugInDetailActivity) {
				((PlugInDetailActivity) activity).onDownloadComplete(this);
			} else {
				// An .apk is moved to the listen-APK path and installed from there. The extension
				// check uses the default locale's lowercase.
				if (getSavePath().toLowerCase(Locale.getDefault()).endsWith(".apk")) {
					File apkFile = new File(getSavePath());
					if (apkFile.exists() && apkFile.isFile()) {
						File installFile = new File(PlugInUtils.getListenApkPath());
						apkFile.renameTo(installFile);
						AppUtils.installApk(ctx, installFile.getAbsolutePath());
					}
				} else if (getSavePath().toLowerCase(Locale.getDefault()).endsWith(".zip")) {
					// The -90 status stands until extraction replaces it. The archive is extracted
					// in place (no destination or name is given). The first entry in its listing
					// is then copied from the archive's folder into the plugin library. For
					// example, a save path of "/sd/p/a.zip" gives the source folder "/sd/p/".
					ResultMessage resultMessage = new ResultMessage(-90);
					if (this != null) {
						if (new File(this.getSavePath()).exists()) {
							ZipCompressFile zf = new ZipCompressFile(getSavePath());
							String unZipInfo = getSavePath().substring(0, getSavePath().lastIndexOf(File.separator))
									+ File.separator;
							String fileName = (String) zf.getFileList().get(0);
							Logger.debug("unZipInfo: " + unZipInfo + fileName);
							resultMessage = ZipCompressFile.extractToResult(getSavePath(), null, null);
							if (resultMessage.getStatus() == 0) {
								// 插件安装成功
								FileUtils.copyPath(unZipInfo + fileName, PlugInUtils.libDir + fileName);
								Toaster.showFormatted(R.string.plugin_install_success, getHeader());
							} else {
								Toaster.showFormatted(R.string.plugin_install_fail, getHeader());
							}
						} else {
							Toaster.showFormatted(R.string.plugin_install_fail, getHeader());
						}
					}
				}
			}
			break;
		// Third-party software needs no action after download.
		case TYPE_THIRD_PARTY_SOFTWARE:
			break;
		case TYPE_THIRD_PARTY_PLUGIN:
			// Only .zip files are handled; they are extracted directly into the plugin library.
			// The end dialog is shown only when the root activity is a live TextViewerActivity.
			// Any exception, including from extraction, is logged and produces the failure toast.
			if (getSavePath().toLowerCase(Locale.getDefault()).endsWith(".zip")) {
				try {
					new ZipCompressFile(getSavePath())
							.extractAll(PlugInUtils.libDir);
					Toaster.showFormatted(R.string.plugin_install_success, getCleanTitle());
					BaseActivity activity3 = ActivityStack.getInstance().getRoot();
					if (activity3 != null && !activity3.isFinishing() && activity3 instanceof TextViewerActivity) {
						activity3.showDownloadEndDialog(this);
					}
				} catch (Exception e) {
					Logger.e(e);
					Toaster.showFormatted(R.string.plugin_install_fail, getCleanTitle());
				}
			}
			break;
		case DOWNLOAD_TYPE_TTS_CACHE:
			// Strips the ".ndl" suffix to get a book title. split takes a regex, so "book.ndl"
			// yields "book". The length guard keeps the original header if the split returns no
			// parts.
			String title = getHeader();
			if (!TextUtils.isEmpty(title) && title.endsWith(".ndl")) {
				String[] split = title.split(".ndl");
				if (split != null && split.length > 0) {
					title = split[0];
				}
			}
			// With no usable title, only the added-to-shelf message is shown.
			if (TextUtils.isEmpty(title)) {
				Toaster.showResource(R.string.addshelfbooksuccess);
			} else {
				String downloadSuccess = ctx.getString(R.string.separator_download_book, title);
				Toaster.showShort(downloadSuccess + ctx.getString(R.string.addshelfbooksuccess));
			}
			break;
		default:
			// Covers TYPE_OTHER, ring, wallpaper, message, news and any unlisted code.
			Toaster.showFormatted(R.string.software_download_end, getHeader());
			break;
		}
	}

	/**
	 * The resolver must be prepared before resolve is called. Any exception is logged and yields
	 * an empty string, which is then passed to launchUrl as is.
	 */
	private String extractContent(Activity ctx, String url) {
		String path = "";
		try {
			PluginPathResolver pluginPathResolver = new PluginPathResolver(ctx);
			pluginPathResolver.prepare();
			path = pluginPathResolver.resolve(url);
		} catch (Exception e) {
			Logger.e(e);
		}
		return path;
	}

	/**
	 * Accessor names do not match the fields they touch, so go by the field. Here it is the
	 * priority field, which handleDownloadComplete treats as an install-now flag when it is 1.
	 */
	@Override
	public int getSleepTime() {
		return priority;
	}

	@Override
	public void setSleepTime(int priority) {
		this.priority = priority;
	}

	/**
	 * Reads and writes the progress field.
	 */
	@Override
	public int getConnectTimeout() {
		return progress;
	}

	@Override
	public void setConnectTimeout(int progress) {
		this.progress = progress;
	}

	/**
	 * Reads the extraInfo field, the same field setExtraInfo writes.
	 */
	@Override
	public String getFileName() {
		return extraInfo;
	}

	@Override
	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	/**
	 * This pair holds the status field, which DownloadManagerService uses as the task's lifecycle
	 * code. The field starts at -1.
	 */
	@Override
	public int getRetryCount() {
		return status;
	}

	@Override
	public void setReadTimeout(int status) {
		this.status = status;
	}

	/**
	 * This pair holds the savedPath field. The service appends ".temp" to it while the transfer is
	 * running.
	 */
	@Override
	public String getSavePath() {
		return savedPath;
	}

	@Override
	public void setUserAgent(String savedPath) {
		this.savedPath = savedPath;
	}

	/**
	 * This pair holds the cookie field.
	 */
	@Override
	public String getCookie() {
		return cookie;
	}

	@Override
	public void setReferer(String cookie) {
		this.cookie = cookie;
	}

	/**
	 * This pair holds the type field, the category code used by every switch and by the path and
	 * label helpers.
	 */
	@Override
	public int getState() {
		return type;
	}

	@Override
	public void setRetryCount(int type) {
		this.type = type;
	}

	/**
	 * This pair holds the buttonText field, which may be null until set.
	 */
	@Override
	public String getTitle() {
		return buttonText;
	}

	@Override
	public void setFileName(String buttonText) {
		this.buttonText = buttonText;
	}

	/**
	 * This pair holds the id field, which the service uses as the task identifier for lookups and
	 * notifications.
	 */
	@Override
	public String getUrl() {
		return id;
	}

	@Override
	public void setSavePath(String id) {
		this.id = id;
	}

	/**
	 * This pair holds the name field, used as the file-name header and as the display name in
	 * toasts.
	 */
	@Override
	public String getHeader() {
		return name;
	}

	@Override
	public void setCookie(String name) {
		this.name = name;
	}

	/**
	 * This pair holds the referer field, which the service passes to the transfer engine as the
	 * address to fetch.
	 */
	@Override
	public String getReferer() {
		return referer;
	}

	@Override
	public void setTitle(String referer) {
		this.referer = referer;
	}

	/**
	 * This pair holds the url field.
	 */
	@Override
	public String getUserAgent() {
		return url;
	}

	@Override
	public void setHeader(String url) {
		this.url = url;
	}

	/**
	 * Holds the taskKey field: the id returned by the transfer engine and the key into the
	 * service's taskMap. It stays -1 until a transfer starts.
	 */
	@Override
	public final int getPriority() {
		return taskKey;
	}

	@Override
	public final void setPriority(int taskKey) {
		this.taskKey = taskKey;
	}

	/**
	 * This pair holds the message field, which is null by default.
	 */
	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public void setUrl(String message) {
		this.message = message;
	}

	/**
	 * This pair holds the state field. For shake-share tasks, the value 1 changes how completion
	 * and queueing behave.
	 */
	@Override
	public int getProgress() {
		return state;
	}

	@Override
	public void setState(int state) {
		this.state = state;
	}

	public int getExtraFlag() {
		return extraFlag;
	}

	public void setExtraFlag(int extraFlag) {
		this.extraFlag = extraFlag;
	}

	/**
	 * The object is its own Binder, so asBinder returns this.
	 */
	@Override
	public IBinder asBinder() {
		return this;
	}

	/**
	 * Defaults: the ints are 0 except taskKey and status, which start at -1. The strings are ""
	 * except buttonText and message, which start as null.
	 */
	private int type;
	private String buttonText;
	private int progress;
	private int taskKey = -1;
	private String id = "";
	private String name = "";
	private String referer = "";
	private String url = "";
	private String cookie = "";
	private String savedPath = "";
	private int status = -1;
	private String extraInfo = "";
	private int priority = 0;
	private String message = null;
	private int state = 0;

	/**
	 * 保存额外标志
	 */
	private int extraFlag = 0;

	/**
	 * Leaves every field at its declared default.
	 */
	public DownloadData() { 
	}

	/**
	 * Rebuilds a task from a Parcel written by writeToParcel.
	 */
	public DownloadData(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Returns 0 because no field is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcelable needs this public static CREATOR to rebuild instances from a Parcel.
	 */
	public static final Creator<DownloadData> CREATOR = new DownloadDataCreator();

	/**
	 * Fields are read in exactly the order writeToParcel writes them. A new field must be added at
	 * the same position in both methods, or every later value will shift.
	 */
	public void readFromParcel(Parcel in) {
		taskKey = in.readInt();
		type = in.readInt();
		buttonText = in.readString();
		message = in.readString();
		id = in.readString();
		name = in.readString();
		cookie = in.readString();
		referer = in.readString();
		url = in.readString();
		savedPath = in.readString();
		status = in.readInt();
		extraInfo = in.readString();
		progress = in.readInt();
		priority = in.readInt();
		state = in.readInt();
		extraFlag = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(taskKey);
		dest.writeInt(type);
		dest.writeString(buttonText);
		dest.writeString(message);
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(cookie);
		dest.writeString(referer);
		dest.writeString(url);
		dest.writeString(savedPath);
		dest.writeInt(status);
		dest.writeString(extraInfo);
		dest.writeInt(progress);
		dest.writeInt(priority);
		dest.writeInt(state);
		dest.writeInt(extraFlag);
	}

	/**
	 * 获得处理后的title，第三方插件类型时去掉其中的数字
	 */
	public String getCleanTitle() {
		// The regex removes every digit run together with an optional leading minus. For example,
		// "Voice-12pack3" becomes "Voicepack". Other categories return the header unchanged,
		// including null or empty.
		String header = getHeader();
		if (!TextUtils.isEmpty(header)) {
			if (getState() == TYPE_THIRD_PARTY_PLUGIN) {
				header = header.replaceAll("-?\\d+", "");
			}
		}
		return header;
	}
}
