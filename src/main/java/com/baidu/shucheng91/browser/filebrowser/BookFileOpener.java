/*
 * Decides how the local file browser sorts, filters, labels and opens book files. openFile picks a
 * viewer from the lower-cased file extension. For text-like formats it reads the saved reading
 * position from ReadingRecordDb into the TextViewerActivity intent, and each such read opens and
 * closes favoriteDb around one query. The static helpers split a directory listing into folders
 * and files, sort both with a comparator cached in static fields across calls, and turn them into
 * FileItem rows with icons. currentFile is static state that openFile sets before dispatching and
 * clears in its last statement.
 */
package com.baidu.shucheng91.browser.filebrowser;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.db.OfflineBookPacker;
import com.baidu.shucheng91.bookread.epub.EpubChapter;
import com.baidu.shucheng91.bookread.epub.EpubChapterLoader;
import com.baidu.shucheng91.bookread.pdf.view.PdfViewActivity;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.bookread.umd.UMDContents;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.browser.compressfile.CompressFileActivity;
import com.baidu.shucheng91.browser.iconifiedText.FileItem;
import com.baidu.shucheng91.browser.sort.BookFileComparator;
import com.baidu.shucheng91.browser.sort.FileSizeComparator;
import com.baidu.shucheng91.browser.sort.PinyinComparator;
import com.baidu.shucheng91.browser.sort.SortComparator;
import com.baidu.shucheng91.favorite.model.HistoryEntry;
import com.baidu.shucheng91.favorite.ReadingRecordDb;
import com.baidu.shucheng91.file.FileUtils;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.ndaction.NdActionLauncher;
import com.baidu.zip.ZipJNIInterface;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.XmlUtils;
import com.nd.android.pandareaderlib.d.b.StoragePaths;
import com.nd.android.pandareaderlib.parser.ndb.NdbManager;
import com.nd.android.pandareaderlib.parser.ndb.NdbResource;
import com.nd.android.pandareaderlib.parser.umd.UmdInfo;
import com.nd.android.pandareaderlib.parser.umd.UmdParser;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 读取和加载文件列表
 */
public class BookFileOpener {
	/**
	 * 字体文件目录
	 */
	private static final String fontDir;
	
	static {
		// Built once when the class loads, so ApplicationInit.appContext must already be set;
		// isBrowsableDir compares it with paths after StoragePaths.stripRootPrefix.
		fontDir = File.separator + ApplicationInit.appContext.getString(R.string.font);
	}
	/**
	 * 当前操作的文件，在openFile中赋值
	 */
	public static File currentFile = null;
	/**
	 * 按目录和排序方式获取文件比较器
	 * @param absolutePath 目录路径
	 * @param type 排序的条件
	 */
	public static SortComparator<Object> selectReader(String absolutePath,
			int type) {
		// ndlEnabled is true only when the listed directory is exactly the external or data app
		// directory, compared ignoring case. It is pushed onto the comparator on every call, cache
		// hit included, because one cached comparator serves every directory.
		boolean ndlEnabled = false;
		if (absolutePath.equalsIgnoreCase(
				StoragePaths.getExternalAppDir()) ||
				absolutePath.equalsIgnoreCase(
						StoragePaths.getDataAppDir())) {
			ndlEnabled = true;
		}
		// Outside the writable directory the sort setting is ignored: a request for type 1 there
		// gets a PinyinComparator.
		if (!absolutePath.startsWith(StoragePaths.getWritableDir())) {
			type = 0;
		}
		// Reuse is keyed on the sort type alone, not on the path.
		if (readerType == type && readerCache != null) {
			readerCache.setNdlEnabled(ndlEnabled);
			return readerCache;
		}
		// Type 1 sorts by size, type 2 by book file, and 0 or any other value by pinyin.
		switch (type) {
		case 1:
			readerCache = new FileSizeComparator(new String(absolutePath));
			break;
		case 2:
			readerCache = new BookFileComparator();
			break;
		case 0:
		default:
			readerCache = new PinyinComparator();
			break;
		}
		readerType = type;
		readerCache.setNdlEnabled(ndlEnabled);
		return readerCache;
	}

	private static SortComparator<Object> readerCache = null;

	/**
	 * Starts at 1 while readerCache is null, so the first call builds a comparator whatever type
	 * is asked for.
	 */
	private static int readerType = 1;
	private Activity activity;

	private FileFilter[] filters;

	private FileFilter defaultFilter;

	private ReadingRecordDb favoriteDb;

	private ReadSettings settings;

	/**
	 * 文件路径为key,读取地址为value
	 */
	public HashMap<String, String> urlCache = new HashMap<String, String>();


	private BookFileOpener(Activity activity) {
		this.activity = activity;
		settings = ReadSettings.getInstance();
		favoriteDb = new ReadingRecordDb();
		// Entry i of the list_file_local_search array becomes the suffix filter for index i. Entry
		// 0 gets no filter, because getFilter sends index 0 to defaultFilter.
		String[] subFilters = activity.getResources().getStringArray(
				R.array.list_file_local_search);
		int c = subFilters.length;
		filters = new FileFilter[c];
		// Starts at 1, so filters[0] stays null; for a 4-entry array only filters[1] to filters[3]
		// are built.
		for (int i = 1; i < c; ++i) {
			filters[i] = new SuffixFileFilter(subFilters[i]);
		}
		defaultFilter = new FileBrowseFilter();
	}

	public static BookFileOpener create(Activity activity) {
		return new BookFileOpener(activity);
	}

	public static BookFileOpener create(Activity activity, boolean flag) {
		return new BookFileOpener(activity, flag);
	}

	/**
	 * flag参数不起作用
	 * 
	 * @param activity
	 */
	private BookFileOpener(Activity activity, boolean flag) {
		this(activity);
	}

	public File[] listFilesByName(File parent, String name, boolean recursive) {
		FileFilter filter = new ContentSearchFilter(name);

		return FileUtils.listFilesRecursive(parent, filter, true);
	}

	/**
	 * Index 0 or below gives FileBrowseFilter; an index at or past the array length throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public FileFilter getFilter(int index) {
		if (index > 0)
			return filters[index];
		return defaultFilter;
	}

	public File[] listFilesByType(File parent, int index, boolean recursive) {

		return FileUtils.listFilesRecursive(parent, getFilter(index), recursive);
	}

	/**
	 * Only stops a listing running in FileUtils; urlCache and the static comparator cache are left
	 * as they are.
	 */
	public void resetCache() {
		FileUtils.stopSearching();
	}

	/**
	 * 打开一个文件
	 * 
	 * @param file
	 */
	public void openFile(File file) {
		// When the space check fails, the method returns before touching currentFile or the
		// bookshelf state.
		if (!AppUtils.checkAvailableSpace(1024L, R.string.availale_not_enough_shelf)) {
			return;
		}
		currentFile = file;
		if (file == null || !file.exists()) {
			Toaster.showResource(R.string.file_not_exist);
		} else {
			// Lower-cased in the default locale so the extension tests ignore case. Branches are
			// tried in order, and a name that matches none of them opens nothing but still reaches
			// clearFileState.
			String filename = file.getName().toLowerCase(Locale.getDefault());
			String absolutePath = file.getAbsolutePath();
			if (endsWithAny(filename, R.array.fileEndingText)) {
				openTextWithList(absolutePath,null);
			} else if (endsWithAny(filename, R.array.fileEndingHTML)) {
				// HTML files open with the sorted paths of their sibling HTML files, so the viewer
				// gets the whole set.
				ArrayList<String> fileList = listSortedPaths(file,
						R.array.fileEndingHTML);
				openTextWithList(absolutePath, fileList);
			} else if (endsWithAny(filename, R.array.fileEndingUMD)) {
				// A result of 0 from UmdParser.parse means the file could not be read.
				if (UmdParser.parse(absolutePath, new UmdInfo()) == 0) {
					Toaster.showResource(R.string.file_parser_fail);
					return;
				} else {
					Intent i = new Intent(activity, UMDContents.class);
					i.putExtra("absolutePath", absolutePath);
					i.putExtra("from", "FileBrowser");
					activity.startActivity(i);
				}
			} else if (isChm(filename)) {
				// CHM opens through openTextChaper with a null chapter, so only the whole-file
				// history lookup runs.
				openTextChaper(absolutePath, null);
			} else if (isEpub(filename)) {
				// EPUB goes through openChapterChecked, which launches only if the chapter to
				// resume has a file on disk.
				openChapterChecked(absolutePath, null);
			} else if (filename.endsWith(".ndb")) {
				// 打开时NdbManager把正文写到temp/下，阅读器读的就是它
				NdbManager ndb = NdbManager.open(absolutePath);
				// A null manager and an invalid one get the same toast.
				if (ndb == null || !ndb.isValid()) {
					Toaster.showResource(R.string.can_not_open_ndb);
				} else {
					openTextWithList(absolutePath, null);
				}
			} else if (OfflineBookPacker.isNdlFile(filename)) {
				// .ndl packages are not read locally; the read URL in their BookInfo.xml is
				// launched instead.
				openOnlineBook(absolutePath);
			} else if (isPdf(filename)) {
				openPdf(absolutePath);
			} else if (isArchive(filename)) {
				// Zip and rar archives open in the archive browser, which lists their books.
				Intent i = new Intent(activity, CompressFileActivity.class);
				i.putExtra("compressfilepath", absolutePath);
				activity.startActivity(i);
			}
		}
		// Runs after every branch except the early returns.
		BookshelfManager.clearFileState(file);
		currentFile = null;
	}

	/**
	 * 
	 * @param f 收藏
	 */
	public void openFavorite(HistoryEntry f) {
		// Routing: a local resource is handed to the launcher only if it is also remote, and does
		// nothing otherwise. A non-local name with no book path is opened from disk by extension.
		// Any other entry goes to the launcher.
		String name = f.getName();
		NdbResource resource = new NdbResource(name);
		if (resource.isLocal()) {
			if (resource.isRemote()) {
				NdActionLauncher.obtain(activity).launchFavorite(f);
			}
		} else if(f.getBookPath() == null || f.getBookPath().equals("")) {

			File favorite = new File(name);
			if (!favorite.exists()) {
				Toaster.showResource(R.string.common_message_fileNotExist);
			}
			else {
				// .txt, .umd and .pdf are matched on the lower-cased name; .html, .htm, .chm and
				// .epub are matched on the name as stored.
				if (name.toLowerCase(Locale.getDefault()).endsWith(".txt")) {
					// The history fields map to viewer keys this way: last read time goes to
					// location, pages to sectOffset, and percent to actualOffset. The CHM and EPUB
					// branches also pass the section offset as chapterIndex.
					Intent i = new Intent(activity, TextViewerActivity.class);
					Bundle b = new Bundle();
					b.putString("absolutePath", f.getName());
					b.putLong("location", f.getLastReadTime());
					b.putInt("sectOffset", f.getPages());
					b.putInt("actualOffset", f.getPercent());
					i.putExtras(b);
					activity.startActivity(i);
				} else if (f.getName().toLowerCase(Locale.getDefault())
						.endsWith(".umd")) {
					Intent i = new Intent(activity, UMDContents.class);
					i.putExtra("absolutePath", f.getName());
					i.putExtra("from", "FileBrowser");
					activity.startActivity(i);
				} else if (f.getName().endsWith(".html")
						|| f.getName().endsWith(".htm")) {
					Intent i = new Intent(activity, TextViewerActivity.class);
					Bundle b = new Bundle();
					b.putString("absolutePath", f.getName());
					b.putLong("location", f.getLastReadTime());
					b.putInt("sectOffset", f.getPages());
					b.putInt("actualOffset", f.getPercent());
					i.putExtras(b);
					activity.startActivity(i);
				} else if (f.getName().endsWith(".chm")) {
					Intent i = new Intent(activity, TextViewerActivity.class);
					Bundle b = new Bundle();
					b.putString("absolutePath", f.getName());
					b.putLong("location", f.getLastReadTime());
					b.putInt("sectOffset", f.getPages());
					b.putInt("actualOffset", f.getPercent());
					b.putInt("chapterIndex", f.getSectionOffset());
					i.putExtras(b);
					activity.startActivity(i);
				} else if (f.getName().endsWith(".epub")) {
					Intent i = new Intent(activity, TextViewerActivity.class);
					Bundle b = new Bundle();
					b.putString("absolutePath", f.getName());
					b.putLong("location", f.getLastReadTime());
					b.putInt("sectOffset", f.getPages());
					b.putInt("actualOffset", f.getPercent());
					b.putInt("chapterIndex", f.getSectionOffset());
					i.putExtras(b);
					activity.startActivity(i);
				} else if (f.getName().toLowerCase(Locale.getDefault())
						.endsWith(".pdf")) {
					int sectOffset = f.getSectionOffset();
					// PDF resumes at the stored section offset through the plugin viewer.
					PdfViewActivity.openWithPlugin(activity, f.getName(),sectOffset);
				}
			}
		} else  {
			NdActionLauncher.obtain(activity).launchFavorite(f);
		}
	}
	/**
	 * 打开text文件
	 */
	private void openTextWithList(String filename, ArrayList<String> fileList) {
		Intent intent = new Intent(activity, TextViewerActivity.class);
		Bundle args = new Bundle();
		args.putString("from", "filebrowser");
		args.putString("absolutePath", filename);
		// fileList is null for plain text and NDB, so the viewer receives a null list.
		args.putStringArrayList("fileList",fileList);
		Cursor cursor = null;
		try {
			favoriteDb.initDatabase();
			// Only the first history row is used: column 2 gives location, 3 gives sectOffset and
			// 15 gives actualOffset.
			cursor = favoriteDb.queryHistoryByFile(filename);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				args.putLong("location", cursor.getLong(2));
				args.putInt("sectOffset", cursor.getInt(3));
				args.putInt("actualOffset", cursor.getInt(15));
				cursor.close();
			}
		} catch (Exception e) {
			// A failed lookup is logged, and the viewer still opens, without a saved position.
			Logger.e(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			favoriteDb.closeDatabase();
		}
		args.putString("from", "filebrowser");
		intent.putExtras(args);
		activity.startActivity(intent);
	}

	private void openTextChaper(String absolutePath, String chapter) {
		Cursor cursor = null;
		Intent intent = new Intent(activity, TextViewerActivity.class);
		Bundle args = new Bundle();
		args.putString("from", "filebrowser");
		args.putString("absolutePath", absolutePath);
		try {
			favoriteDb.initDatabase();
			// With a chapter the lookup is per chapter and chapterName is passed too. openFile
			// passes null, so from there only the whole-file branch runs. Column 9 gives
			// chapterIndex in both branches.
			if (chapter != null) {
				args.putString("chapterName", chapter);
				try {
					cursor = favoriteDb.queryHistoryByFileAndChapter(
							absolutePath, chapter);
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						args.putLong("location", cursor.getLong(2));
						args.putInt("sectOffset", cursor.getInt(3));
						args.putInt("actualOffset", cursor.getInt(15));
						args.putInt("chapterIndex", cursor.getInt(9));
					}
				} catch (Exception e) {
					Logger.e(e);
				} finally {
					favoriteDb.closeCursor(cursor);
				}
			} else {
				try {
					cursor = favoriteDb.queryHistoryByFile(absolutePath);
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						args.putLong("location", cursor.getLong(2));
						args.putInt("sectOffset", cursor.getInt(3));
						args.putInt("actualOffset", cursor.getInt(15));
						args.putInt("chapterIndex", cursor.getInt(9));
					}
				} catch (Exception e) {
					Logger.e(e);
				} finally {
					favoriteDb.closeCursor(cursor);
				}
			}
		} catch (Exception e) {
			// The outer catch covers initDatabase; the inner ones cover the queries, so a failed
			// query still reaches closeDatabase.
			Logger.e(e);
		} finally {
			favoriteDb.closeDatabase();
		}
		intent.putExtras(args);
		activity.startActivity(intent);
	}

	/**
	 * 打开epub文件
	 */
	private void openChapterChecked(String filename, String chapters) {

		Cursor cursor = null;
		Intent intent = new Intent(activity, TextViewerActivity.class);
		Bundle args = new Bundle();
		args.putString("from", "filebrowser");
		args.putString("absolutePath", filename);
		try {
			favoriteDb.initDatabase();
			if (chapters != null) {
				args.putString("chapterName", chapters);
				try {
					cursor = favoriteDb.queryHistoryByFileAndChapter(filename,
							chapters);
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						args.putLong("location", cursor.getLong(2));
						args.putInt("sectOffset", cursor.getInt(3));
						args.putInt("actualOffset", cursor.getInt(15));
						args.putInt("chapterIndex", cursor.getInt(9));
					}
				} catch (Exception e) {
					Logger.e(e);
				} finally {
					favoriteDb.closeCursor(cursor);
				}
			} else {
				try {
					cursor = favoriteDb.queryHistoryByFile(filename);
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						args.putLong("location", cursor.getLong(2));
						args.putInt("sectOffset", cursor.getInt(3));
						args.putInt("actualOffset", cursor.getInt(15));
						args.putInt("chapterIndex", cursor.getInt(9));
					}
				} catch (Exception e) {
					Logger.e(e);
				} finally {
					favoriteDb.closeCursor(cursor);
				}
			}
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			favoriteDb.closeDatabase();
		}
		// chapterIndex defaults to 0 when no history row was found, so a book never read is
		// checked at its first chapter. If that chapter file is missing, a toast is shown and
		// nothing launches.
		if (hasChapterFile(filename, args.getInt("chapterIndex", 0))) {
			intent.putExtras(args);
			activity.startActivity(intent);
		} else {
			Toaster.showResource(R.string.file_parser_fail);
		}
	}

	private boolean hasChapterFile(String filename, int page) {
		boolean hasFile = false;
		String path = null;
		boolean toast = false;
		try {
			// When the EPUB cache path is absent, a waiting indicator is shown while the loader is
			// obtained, but only for a BaseActivity. The toast flag records that it is showing, so
			// the finally block hides it on every exit.
			path = EpubChapterLoader.getCachePath(filename);
			if ((null == path || (!(new File(path)).exists()))
					&& (activity instanceof BaseActivity)) {
				((BaseActivity) activity).showWaitingWithFlag(false, 0);
				toast = true;
			}
			EpubChapterLoader loader = EpubChapterLoader.getInstance(filename);
			EpubChapter chapter = loader.getChapter(page);
			if (null == chapter) {
				// An index with no chapter returns false; the finally block still runs and hides
				// the indicator.
				return false;
			}
			// The chapter file is the loader's base path plus the chapter href, under temp/. For
			// example, base "b/" and href "c1.html" resolve from "temp/b/c1.html".
			path = loader.getBasePath() + chapter.getHref();
			path = StoragePaths.resolvePath("temp/" + path);
			File file = new File(path);
			hasFile = file.exists();
		} catch (Exception e) {
			// Any exception leaves hasFile false, so the caller shows the parse-failure toast.
			Logger.e(e);
		} finally {
			if (toast) {
				((BaseActivity) activity).hideWaiting();
			}
		}
		return hasFile;
	}

	private void openPdf(String filename) {
		int sectOffset = 0;
		try {
			favoriteDb.initDatabase();
			// No saved bookmark means the PDF opens at section 0.
			HistoryEntry f = favoriteDb.getBookmarkByFile(filename);
			if (f != null) {// 判断本地有没有保存文件进度
				sectOffset  = f.getSectionOffset();
			}
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			favoriteDb.closeDatabase();
		}
		PdfViewActivity.openWithPlugin(activity, filename,sectOffset);
	}

	/**
	 * 列出并排序当前目录的文件
	 * 
	 * @param file
	 * @param types
	 *            类型,比如text类型,html类型
	 * @return
	 */
	public ArrayList<String> listSortedPaths(File file, int types) {
		// Lists siblings in the parent directory whose names end with an entry of the given
		// resource array; the file itself is included.
		File pfile = file.getParentFile();
		File[] files = pfile.listFiles(new ExtensionFileFilter(this, types));
		ArrayList<String> paths;
		// A null result (parent unreadable) and an empty one both give an empty list.
		if (files == null || files.length <= 0) {
			paths = new ArrayList<String>(0);
		} else {
			int c = files.length;
			paths = new ArrayList<String>(c);
			SortComparator<Object> b = null;
			// If sorting fails, the paths keep listFiles order. reset is called after every sort
			// attempt so the shared cached comparator is handed back.
			try {
				b = BookFileOpener.selectReader(pfile
						.getAbsolutePath(), settings.getSortType());
				Arrays.sort(files, b);
			} catch (Exception e) {
				Logger.e(e);
			} finally {
				if (b != null) {
					b.reset();
				}
			}
			for (int i = 0; i < files.length; ++i) {
				paths.add(files[i].getAbsolutePath());
			}
		}
		return paths;
	}

	public static boolean endsWithAny(String fileName, int resource) {
		if (fileName != null) {
			// The array is read on every call. The name is lower-cased but the entries are not, so
			// only lower-case entries can match: "Book.TXT" matches ".txt".
			String[] exs = ApplicationInit.appContext.getResources().getStringArray(resource);
			for (String ex : exs) {
				if (fileName.toLowerCase(Locale.getDefault()).endsWith(ex))
					return true;
			}
		}
		return false;
	}

	/**
	 * Unlike endsWithAny, these helpers have no null check, so a null name throws
	 * NullPointerException.
	 */
	public static boolean isArchive(String fileName) {
		return fileName.toLowerCase(Locale.getDefault()).endsWith(".zip")
				|| fileName.toLowerCase(Locale.getDefault()).endsWith(".rar");
	}

	public static boolean isEpub(String fileName) {
		return fileName.toLowerCase(Locale.getDefault()).endsWith(".epub");
	}

	public static boolean isChm(String fileName) {
		return fileName.toLowerCase(Locale.getDefault()).endsWith(".chm");
	}

	public static boolean isPdf(String filename) {
		return filename.toLowerCase(Locale.getDefault()).endsWith(".pdf");
	}

	public void openOnlineBook(String absoPath) {
		// The read URL is cached per instance by absolute path, so the package is unzipped only
		// the first time.
		String str = urlCache.get(absoPath);
		if(TextUtils.isEmpty(str)) {
			// Every .ndl extracts to this one shared temp path, overwriting the previous
			// BookInfo.xml.
			String infoFile = StoragePaths.resolvePath("/temp/BookInfo.xml");
			File f = new File(infoFile);
			if(!f.exists()) {
				f.getParentFile().mkdirs();
			}
			
			// The entry is unzipped with GBK as the name encoding. If extraction fails, str stays
			// null and the toast below is shown.
			if(ZipJNIInterface.UnZip(absoPath, "BookInfo.xml", infoFile, "GBK")) {
				try {
					Document doc = XmlUtils.parse(f);
					// An unparsable document and an empty readUrl both show a toast, delete the
					// extracted file and return without launching.
					if(doc == null) {
						Toaster.showResource(R.string.file_parser_fail);
						f.delete();
						return;
					}
					Element root = doc.getDocumentElement();	
					str = XmlUtils.getChildText(root, "readUrl");
					if(TextUtils.isEmpty(str)) {
						Toaster.showResource(R.string.file_parser_fail);
						f.delete();
						return;
					}
					urlCache.put(absoPath, str);
				} catch (Throwable e) {
					// Any error here is logged and falls through to the null check below.
					Logger.e(e);
				}
			}
		}
		if(str == null) {
			Toaster.showResource(R.string.file_parser_fail);
		} else{
			
			NdActionLauncher.obtain(activity).launchUrl(str, false);
		}
	}

	/**
	 * 把文件加入列表项，返回与current相同的文件名
	 * 
	 * @param clearAfterUse 使用之后清空files
	 * @return 当前显示的文件名
	 */
	public static String collectFiles(ArrayList<File> files,
			ArrayList<FileItem> fileList, File current, boolean clearAfterUse) {
		// Returns the name of the listed file whose absolute path equals current's, ignoring case,
		// and only when current exists; otherwise null.
		String currentName =null;
		if (files != null && !files.isEmpty() && fileList != null) {
			String currentCanonicalPath =null;
			if(current!=null && current.exists())
				currentCanonicalPath = current.getAbsolutePath().toLowerCase(Locale.getDefault());
			Iterator<File> iterator = files.iterator();
			while (iterator.hasNext()) {
				File file = (File) iterator.next();
				Drawable icon = getIconForFile(file);
				String path = file.getName();
				String url = file.getAbsolutePath();
				// Files with no icon (unknown type, missing, or not a regular file) get no row,
				// but can still match current.
				if (icon != null) {
					fileList.add(new FileItem(icon, path, url));
				}
				if(!TextUtils.isEmpty(currentCanonicalPath) && currentCanonicalPath.equals(file.getAbsolutePath().toLowerCase(Locale.getDefault()))) {
					currentName = path;
				}
			}
		}
		// Clearing happens even when fileList is null or nothing was added.
		if(clearAfterUse && files!=null) {
			files.clear();
		}
		return currentName;
	}

	/**
	 * 
	 * @param clearAfterUse 使用之后清空files
	 * @return 当前显示的文件名
	 */
	public static String collectFolders(ArrayList<File> files,
			ArrayList<FileItem> fileList, File current,boolean clearAfterUse) {
		String currentName =null;
		if (files != null && !files.isEmpty() && fileList != null) {
			String currentCanonicalPath =null;
			if(current!=null && current.exists())
				currentCanonicalPath = current.getAbsolutePath().toLowerCase(Locale.getDefault());
			Resources resources = ApplicationInit.appContext.getResources();
			// One folder Drawable instance is shared by every folder row.
			Drawable folderIcon= resources.getDrawable(R.drawable.folder);
			Iterator<File> iterator = files.iterator();
			while (iterator.hasNext()) {
				File file = (File) iterator.next();
				// Only browsable directories get a row, and only they can match current.
				if (isBrowsableDir(file)) {
					String path = file.getName();
					String url = file.getAbsolutePath();
					fileList.add(new FileItem(folderIcon, path, url));
					if(!TextUtils.isEmpty(currentCanonicalPath) && currentCanonicalPath.toLowerCase(Locale.getDefault()).equals(file.getAbsolutePath().toLowerCase(Locale.getDefault()))) {
						currentName = path;
					}
				}
			}
		}
		if(clearAfterUse && files!=null) {
			files.clear();
		}
		return currentName;
	}

	/**
	 * 把文件和目录分开并排序
	 * 
	 * @param files
	 *            从目录列出的实际文件列表
	 * @param dirs
	 *            目录
	 * @param ufiles
	 *            文件
	 */
	public static void partitionAndSort(File pane, File[] files, ArrayList<File> ufiles, ArrayList<File> dirs) {
		if (files == null || files.length <= 0 || ufiles == null || dirs == null) {
			return;
		}
		for (File file : files) {
			// Entries that are neither directory nor regular file are dropped.
			if (file.isDirectory()) {
				dirs.add(file);
			} else if (file.isFile()) {
				ufiles.add(file);
			}
		}
		SortComparator<Object> sortComparator = null;
		try {
			// The same comparator, chosen from the pane's path and the saved sort type, orders
			// both lists.
			sortComparator = BookFileOpener.selectReader(
					pane
							.getAbsolutePath(), ReadSettings
							.getInstance().getSortType());
			Collections.sort(dirs, sortComparator);
			Collections.sort(ufiles, sortComparator);
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			sortComparator.reset();
		}
	}

	/**
	 * 文件合并，按设置文件放放上放下
	 * 
	 * @param fileList
	 * @param file
	 * @param dir
	 */
	public static void mergeEntries(ArrayList<FileItem> fileList,
			ArrayList<FileItem> file, ArrayList<FileItem> dir) {
		if (fileList != null) {
			// Order 1 puts files above folders; any other value puts folders first.
			if (ReadSettings.getInstance().getFileListOrder() == 1) {
				if (file != null && !file.isEmpty()) {
					fileList.addAll(file);
				}
				if (dir != null && !dir.isEmpty()) {
					fileList.addAll(dir);
				}
			} else {
				if (dir != null && !dir.isEmpty()) {
					fileList.addAll(dir);
				}
				if (file != null && !file.isEmpty()) {
					fileList.addAll(file);
				}
			}
		}
	}

	/**
	 * 按文件类型获取图标
	 * 
	 * @param file
	 * @return
	 */
	public static Drawable getIconForFile(File file) {
		Drawable drawable = null;
		// Returns null for missing files, directories and unrecognized extensions. Here .ndl is
		// matched by a literal suffix, while openFile uses OfflineBookPacker.isNdlFile.
		if (file != null && file.exists() && file.isFile()) {
			String fileName = file.getName();
			Resources resources = ApplicationInit.appContext.getResources();
			if (endsWithAny(fileName, R.array.fileEndingText)) {
				drawable = resources.getDrawable(R.drawable.text);
			} else if (endsWithAny(fileName, R.array.fileEndingHTML)) {
				drawable = resources.getDrawable(R.drawable.html);
			} else if (isChm(fileName)) {
				drawable = resources.getDrawable(R.drawable.chm);
			} else if (isEpub(fileName)) {
				drawable = resources.getDrawable(R.drawable.epub);
			} else if (endsWithAny(fileName, R.array.fileEndingUMD)) {
				drawable = resources.getDrawable(R.drawable.umd);
			} else if (fileName.toLowerCase(Locale.getDefault()).endsWith(
					".ndl")) {
				drawable = resources.getDrawable(R.drawable.ndl);
			} else if (fileName.toLowerCase(Locale.getDefault()).endsWith(".pdf")) {
				drawable = resources.getDrawable(R.drawable.pdf);
			} else if (isArchive(fileName)) {
				drawable = resources.getDrawable(R.drawable.compress);
			}
		}
		return drawable;
	}

	/**
	 * 能否欣览目录
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isBrowsableDir(File file) {
		boolean canBrowse = false;
		if (file != null && file.exists() && file.isDirectory()
				) {
			String absolutePath = StoragePaths
					.stripRootPrefix(file.getAbsolutePath());
			// Matching is by prefix, so "/temp" also hides "/tempbooks". "/tmp" is matched exactly
			// or as "/tmp/", so "/tmpbooks" stays browsable.
			if (!(absolutePath.startsWith("/temp") ||
					absolutePath.startsWith(fontDir)
					|| absolutePath.equalsIgnoreCase("/tmp")
					|| absolutePath.startsWith("/tmp/") ||
					absolutePath.startsWith("/SettingScheme"))) {
				canBrowse = true;
			}
		}
		return canBrowse;
	}

	/**
	 * 是否为根目录或数据根目录
	 */
	public static boolean isRootDir(File file) {
		// The separator test is true for the path "/". The data root is the concatenation of
		// dataRoot and getFullDataPath, compared ignoring case.
		boolean isDataRoot = File.separator.startsWith(file
				.getAbsolutePath())
				|| (StoragePaths.dataRoot + StoragePaths
						.getFullDataPath()).equalsIgnoreCase(file
				.getAbsolutePath());
		// The path must also be an existing directory.
		return file != null && file.isDirectory() && isDataRoot;
	}

}
