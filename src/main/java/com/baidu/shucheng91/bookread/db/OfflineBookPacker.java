/*
 * Builds and reads .ndl offline-book packages: zip archives holding a BookInfo.xml metadata file
 * and, when one is found or downloaded, a cover.jpg. packBook fetches details through
 * fetchBookInfo, writes the XML and cover into a temp folder, zips them into a .tmp file that is
 * renamed to the .ndl, adds the result to the bookshelf and reports to an optional Handler.
 * parseBookInfo extracts and reads the XML back, and containsBook uses it to search writable
 * storage for a package of the same book and resource type. The static bookNames map, filled by
 * both paths, backs getBookName.
 */
package com.baidu.shucheng91.bookread.db;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Xml;

import com.baidu.netprotocol.netreader.BDWXResponse;
import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.bookshelf.BookShelfCoversDbHelper;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.bookshelf.Md5Util;
import com.baidu.shucheng91.common.imagecache.DataLoader;
import com.baidu.shucheng91.common.imagecache.LoadType;
import com.baidu.shucheng91.download.DownloadConfig;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.favorite.ReadRecordDatabase;
import com.baidu.shucheng91.favorite.ReadingRecordDb;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.util.NumberChecker;
import com.baidu.shucheng91.file.FileUtils;
import com.baidu.zip.ZipJNIInterface;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.StringUtil;
import com.nd.android.pandareaderlib.util.XmlHelper;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlSerializer;

/**
 * 将图书信息BookInfo.xml和封面打包成ndl文件，并解析ndl中的图书信息。
 */
public class OfflineBookPacker {
    static {
        // Runs at class initialization, so the native library named unzip is loaded before any
        // method here, including the ZipJNIInterface.UnZip calls, executes.
        AppUtils.loadLibrary("unzip");
    }
	private static int bufferSize = 8 * 1024;
    /**
     * Empty array used only as a monitor: DelayedPackThread holds it across its delay and packBook
     * call, while direct calls to packBook don't take it.
     */
    static byte[] LOCK = new byte[0];
    /**
     * Maps a book id to a path whose MD5 names a cached image under Images/; copyCachedCover reads
     * it.
     */
    private static HashMap<String, String> coverNames = new HashMap<String, String>();
    /**
     * Keyed by book id, holding the author string that packBook or parseBookInfo stored for it;
     * getBookName returns these values.
     */
    private static HashMap<String, String> bookNames = new HashMap<String, String>();

    public static final boolean isNdlFile(String resFile){
		return !TextUtils.isEmpty(resFile) && resFile.toLowerCase(Locale.getDefault()).endsWith(".ndl");
	}

    /**
     * Returns true at once when coverPath already holds a non-empty file; otherwise it tries to
     * extract the package's cover.jpg entry into coverPath, decoding entry names as GBK, and
     * returns whether that worked.
     */
    public static boolean hasCoverFile(String ndlPath, String coverPath) {
        File f = new File(coverPath);
        if (f.exists() && f.length() > 0) {
            return true;
        }
        return ZipJNIInterface.UnZip(ndlPath, "cover.jpg", coverPath, "GBK");
    }
	
	/**
	 * 在后台线程中延迟2秒后打包图书
	 */
	public static void packBookAsync(boolean needcover, String fileName, String bookId, int resType, String readUrl, boolean isPersonBook, Handler  callback) {
        // Returns immediately; any Handler result arrives later from the background thread, after
        // the lock wait plus two seconds.
        new DelayedPackThread(needcover, fileName, bookId, resType, readUrl, isPersonBook, callback).start();
	}

	/**
	 * These overloads fill in isPersonBook=false and/or a null callback, and without a Handler no
	 * result message is sent.
	 */
	public static void packBookAsync(boolean needcover, String fileName,String bookId, int resType, String readUrl) {
		packBookAsync(needcover, fileName, bookId, resType, readUrl, false, null);
	}

    public static void packBookAsync(boolean needcover, String fileName,String bookId, int resType, String readUrl,  boolean isPersonBook) {
        packBookAsync(needcover, fileName, bookId, resType, readUrl, isPersonBook, null);
    }

    public static void packBookAsync(boolean needcover, String fileName,String bookId, int resType, String readUrl,     Handler  callback) {
        packBookAsync(needcover, fileName, bookId, resType, readUrl, false, callback);
    }

    /**
     * Returns null when the detail request gives no response, a non-zero code or unparseable JSON,
     * or when any of that throws. On success readUrl is stored through setCoverUrl and resType
     * through setSourceUrl, the same fields parseBookInfo fills from the readUrl and resType tags,
     * which is why containsBook compares resType with getSourceUrl.
     */
    public static BookInfo fetchBookInfo(final String resType, String bookId, String readUrl) {
        BookInfo bookInfo;
        try {
            String url = NetParameters.getBookDetailUrl(bookId);
            DataLoader dataLoader = new DataLoader(Looper.getMainLooper());
            // load returns the response directly, so this blocks the calling thread until the
            // request finishes.
            BDWXResponse rep = dataLoader.load(LoadType.ACT, 7001, url, BDWXResponse.class);
            if (rep == null) {
                return null;
            }
            if (rep.getCode() != 0) {
                return null;
            }
            bookInfo = BookInfo.parseFromJson(rep.getResult());
            if (bookInfo == null) {
                return null;
            }
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
        try {
            bookInfo.setCoverUrl(readUrl);
            bookInfo.setSourceUrl(resType);
        } catch (Exception e) {
            Logger.e(e);
        }
        return bookInfo;
    }



    /**
     * 根据服务器地址，下载图书，
     * 文件打包策略如下：
     * 先在temp目录下生成图书信息BookInfo.xml和cover文件，再打包生成ndl，并且删除原始文件
     * @param needcover 是否强制重新打包
     * @param fileName ndl文件名
     * @param bookId 图书id
     * @param resType 资源类型
     * @param readUrl 资源url
     */
	public static void packBook(boolean needcover, String fileName, String bookId, int resType, String readUrl, boolean isPersonBook, Handler   callback) {
        if (fileName == null || fileName.equals("")) {
			return;
		}
        if (bookId == null || bookId.equals("")) {
            return;
        }
        if (resType == -1) {
            return;
        }
        String writableDir = StoragePaths.getWritableDir();
        // Unless forced, stop without a message when a .ndl under the writable dir already holds
        // this book id and resource type.
        if (!needcover && containsBook(writableDir, bookId, resType + "")) {
			return;
		}

		String bookName = "";
		String author = "";
        String imgUrl = "";
		String introduction = "";
		String updateTime = "";
		String chapterNum = "";
        // The fetch happens before any file is touched; its failure sends 3 here, since this
        // return lies outside the try/finally.
        BookInfo bookInfo = fetchBookInfo(resType + "", bookId, readUrl);
        if (bookInfo == null) {
            if (callback != null) {
                callback.sendMessage(callback.obtainMessage(3));
            }
            return;
        }
		// This outer try exists for its finally, which clears the temp folder and sends 3 on every
		// later exit, including the return for an already packaged book.
		try {
                try {
                    bookName = bookInfo.getBookName();
                    author = bookInfo.getAuthor();
                    imgUrl = bookInfo.getImgUrl();
                    introduction = bookInfo.getIntroduction();
                    updateTime = bookInfo.getUpdateTime();
                    chapterNum = String.valueOf(bookInfo.getChapterNum());

                    //生成BookInfo.xml
                    String xmlContent = "";
                    // Serializes a flat data element with one child per field; parseBookInfo reads
                    // the same tag names, so renaming a tag here needs the same change there.
                    XmlSerializer xmlSerializer = Xml.newSerializer();
                    StringWriter writer = new StringWriter();
                    try {
                        xmlSerializer.setOutput(writer);
                        xmlSerializer.startDocument("UTF-8", null);
                        xmlSerializer.startTag("", "data");

                        xmlSerializer.startTag("", "bookname");
                        xmlSerializer.text(bookName);
                        xmlSerializer.endTag("", "bookname");

                        xmlSerializer.startTag("", "author");
                        xmlSerializer.text(author);
                        xmlSerializer.endTag("", "author");

                        xmlSerializer.startTag("", "bookId");
                        xmlSerializer.text(bookId);
                        xmlSerializer.endTag("", "bookId");

                        xmlSerializer.startTag("", "resType");
                        xmlSerializer.text(String.valueOf(resType));
                        xmlSerializer.endTag("", "resType");

                        xmlSerializer.startTag("", "imgUrl");
                        xmlSerializer.text(imgUrl);
                        xmlSerializer.endTag("", "imgUrl");

                        xmlSerializer.startTag("", "readUrl");
                        String copyResult = readUrl;
                        int loc = 0;
                        // When readUrl has a comma, every occurrence of the text from the last
                        // comma up to, but not including, the final character is removed. Example:
                        // "abc,9" has its last comma at index 3, substring(3, 4) is ",", so all
                        // commas go and "abc9" is written.
                        if((loc = readUrl.lastIndexOf(",")) > -1){
                            copyResult = readUrl.replace(readUrl.substring(loc, readUrl.length() - 1),"");
                        }
                        xmlSerializer.text(copyResult);
                        xmlSerializer.endTag("", "readUrl");

                        xmlSerializer.startTag("", "introduction");
                        xmlSerializer.text(introduction);
                        xmlSerializer.endTag("", "introduction");

                        xmlSerializer.startTag("", "updatetime");
                        xmlSerializer.text(updateTime);
                        xmlSerializer.endTag("", "updatetime");

                        xmlSerializer.startTag("", "chapternum");
                        xmlSerializer.text(chapterNum);
                        xmlSerializer.endTag("", "chapternum");

                        xmlSerializer.endTag("", "data");
                        xmlSerializer.endDocument();
                    } catch (Exception e) {
                        // Errors are only logged, so a partly written document can still be saved
                        // below.
                        Logger.debug(e);
                    }
                    xmlContent = writer.toString();
                    //写入BookInfo.xml
                    String tempPath = StoragePaths.getReadablePath("/temp/" + bookName + "/BookInfo.xml", 20 * 1024 * 1024);

                    // The XML goes under a temp folder named after the fetched book title; the
                    // finally block clears the folder named after fileName. Write errors are only
                    // logged, and the exists check below decides whether packing continues.
                    File tmpFile = new File(tempPath);
                    try {
                        if (!tmpFile.exists()) {
                            tmpFile.getParentFile().mkdirs();
                        }
                        FileOutputStream fileOutputStream = new FileOutputStream(tmpFile);
                        fileOutputStream.write(xmlContent.getBytes());
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } catch (Exception e) {
                        Logger.e(e);
                    }

                    if (tmpFile.exists()) {
                        String fileTempName = "/" + fileName + ".ndl";
                        String targetFile = StoragePaths.findExistingFile(fileTempName);
                        String tmpCoverFile = StoragePaths.resolvePath("/temp/" + bookName + "/cover.jpg");

                        // Three cases. A copy outside the writable dir, or a forced repack,
                        // deletes every copy found. A copy inside the writable dir is parsed to
                        // see whose it is. With no copy, packing goes straight on.
                        if ((!TextUtils.isEmpty(targetFile) && !targetFile.toLowerCase(Locale.getDefault()).startsWith(StoragePaths.getWritableDir().toLowerCase(Locale.getDefault()))) || needcover) {
                            // The lookup is repeated after each delete to catch further copies; a
                            // failed delete breaks out so the loop can't spin on the same path.
                            while (!TextUtils.isEmpty(targetFile)) {
                                File file = new File(targetFile);
                                if (!file.delete()) {
                                    break;
                                }
                                targetFile = StoragePaths.findExistingFile(fileTempName);
                            }
                        } else if (!TextUtils.isEmpty(targetFile)) {
                            BookInfo b = parseBookInfo(targetFile);
                            if (b != null) {
                                // The same id and resource type means this book is already
                                // packaged, so the method returns and the finally still sends 3. A
                                // different owner, or a copy with no resType, gets a numbered name
                                // instead. An unreadable package (b == null) leaves packing to
                                // proceed under the same name.
                                if (!bookId.equalsIgnoreCase(b.getBookId()) || TextUtils.isEmpty(b.getSourceUrl()) || resType != Integer.parseInt(b.getSourceUrl())) {
                                    // 同名ndl属于另一本书时，在文件名后追加序号
                                    int i = 0;
                                    // Tries fileName1, fileName2 and so on until neither name.ndl
                                    // nor /temp/name/cover.jpg exists. For example, if Foo1.ndl
                                    // exists, whoever owns it, and Foo2 is free, it settles on
                                    // Foo2. bookName and fileName both take the new name, so the
                                    // cover path and the cleanup folder follow it.
                                    while (!TextUtils.isEmpty(targetFile) || !TextUtils.isEmpty(tmpCoverFile)) {
                                        i++;
                                        bookName = fileName + String.valueOf(i);
                                        fileTempName = "/" + bookName + ".ndl";
                                        targetFile = StoragePaths.findExistingFile(fileTempName);
                                        tmpCoverFile = StoragePaths.findExistingFile("/temp/" + bookName + "/cover.jpg");
                                    }
                                    fileName = bookName;
                                } else {
                                    return;
                                }
                            }
                        }

                        // The cover path is recomputed with the possibly renamed bookName, and an
                        // existing non-empty cover there is reused.
                        tmpCoverFile = StoragePaths.getReadablePath("/temp/" + bookName + "/cover.jpg", 20 * 1024 * 1024);
                        File dstImageFile = new File(tmpCoverFile);
                        if (!dstImageFile.exists() || dstImageFile.length() == 0) {
                            // A cached cover is copied first. Failing that, the image is
                            // downloaded with one retry, and a non-zero result code deletes the
                            // partial file so the zip step skips the cover.
                            boolean findCover = copyCachedCover(bookId, tmpCoverFile);
                            if (!findCover) {
                                if (DownloadManager.getInstance(DownloadConfig.get).download(imgUrl, tmpCoverFile, true, -1).getResultCode() != 0) {
                                    dstImageFile.delete();
                                    if (DownloadManager.getInstance(DownloadConfig.get).download(imgUrl.toString(), tmpCoverFile, true, -1).getResultCode() != 0) {
                                        dstImageFile.delete();
                                    }
                                }
                            }
                        }

                        String ndlPath = StoragePaths.getReadablePath(fileTempName, 20 * 1024 * 1024);

                        try {
                            // Writing to ndlPath.tmp and renaming afterwards means the .ndl name
                            // appears only once the archive is closed.
                            String zipPath = ndlPath + ".tmp";
                            File zipFile = new File(zipPath);
                            ZipOutputStream output = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile), bufferSize));

                            // Entries go in at the archive root as BookInfo.xml, then cover.jpg if
                            // present; parseBookInfo and hasCoverFile extract them by those names.
                            addToZip(tmpFile, output, "");
                            if (dstImageFile.exists()) {
                                addToZip(dstImageFile, output, "");
                            }
                            output.close();
                            zipFile.renameTo(new File(ndlPath));

                            /* 图书生成成功 */
                            String imagePath = Md5Util.getCoverPath(ndlPath);

                            // The cover is moved to the path Md5Util.getCoverPath derives from the
                            // package. Only when nothing is there yet, and the shelf has no index
                            // state for it, do registration and the success message happen.
                            File imagefile = new File(imagePath);
                            if (imagefile != null && !imagefile.exists()) {
                                dstImageFile.renameTo(imagefile);
                                if (!BookshelfManager.hasIndexState(ndlPath)) {
                                    // The branch is chosen while holding the exitRequested
                                    // monitor. When exitRequested is true, the book is written
                                    // through Md5Util.addBook with fresh database helpers;
                                    // otherwise BookshelfManager.insertBook adds it.
                                    synchronized (TextViewerActivity.exitRequested) {
                                        if (TextViewerActivity.exitRequested) {
                                            Md5Util.addBook(null, null, new File(ndlPath), new BookShelfCoversDbHelper(ApplicationInit.appContext), new ReadRecordDatabase(), new ReadingRecordDb());
                                        } else {
                                            BookshelfManager.insertBook(ndlPath);
                                        }
                                    }
                                    // For a person book, the hasOfflineBook flag in the APPINFO
                                    // preferences is cleared with a synchronous commit.
                                    if (isPersonBook) {
                                        SharedPreferences sharedPreferences = ApplicationInit.appContext.getSharedPreferences("APPINFO", 32768);
                                        SharedPreferences.Editor appInfo = sharedPreferences.edit();
                                        appInfo.putBoolean("hasOfflineBook", false);
                                        appInfo.commit();
                                    }
                                    if (callback != null) {
                                        callback.sendMessage(callback.obtainMessage(1));
                                        // Clearing the local callback keeps the finally block from
                                        // also sending 3 after this success message.
                                        callback = null;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Logger.e(e);
                        }
                    }

                    // Caches the author under the book id for getBookName; this runs even when
                    // BookInfo.xml could not be written.
                    bookNames.put(bookId, author);
                } catch (Exception e) {
                    Logger.debug(e);
                }
		} finally {
            // Cleanup uses fileName, which may hold the numbered name chosen above; each file
            // directly inside the folder is deleted before the folder itself.
            String tempDirName = "/temp/" + fileName;
            String tmpDir = StoragePaths.findExistingFile(tempDirName);

            Logger.debug(tmpDir);

            if (!TextUtils.isEmpty(tmpDir)) {
                File dir = new File(tmpDir);
                if (dir.isDirectory()) {
                    String[] lists = dir.list();
                    for (int i = 0; i < lists.length; i++) {
                        File tmpFile = new File(dir.getAbsolutePath() + "/" + lists[i]);
                        tmpFile.delete();
                    }
                }
                dir.delete();
            }

            // callback is still non-null here unless the success message was already sent.
            if (callback != null) {
                callback.sendMessage(callback.obtainMessage(3));
            }

        }
	}

    /**
     * Depth-first search of writableDir. For each .ndl file, only an empty resolveNdlTitle result
     * or one equal to bookId leads to the parseBookInfo check of both bookId and resType, which is
     * held in sourceUrl. An exception, such as listFiles returning null for an unlistable folder,
     * ends that folder's scan with false, while the parent level keeps scanning its other entries.
     */
    public static boolean containsBook(String writableDir, String bookId, String resType) {
        try {
            File dir = new File(writableDir);
            File[] lists = dir.listFiles();
            for (int i = 0; i < lists.length; i++) {
                if (lists[i].isDirectory()) {
                    if (containsBook(lists[i].getAbsolutePath(), bookId, resType)) {
                        return true;
                    }
                } else {
                    if (isNdlFile(lists[i].getName())) {
                        String id = BookshelfManager.resolveNdlTitle(lists[i].getAbsolutePath());
                        if (TextUtils.isEmpty(id) || id.equals(bookId)) {
                            BookInfo b = parseBookInfo(lists[i].getAbsolutePath());
                            if (b != null && bookId.equals(b.getBookId()) && resType.equals(b.getSourceUrl())) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return false;
    }

	/**
	 * The entry name is rootPath, a separator and the file name, or just the name when rootPath is
	 * blank. Folders recurse with their own name as the new root, so only files get entries. The
	 * name is re-read from its ISO-8859-1 bytes as GB2312, which leaves ASCII names such as
	 * BookInfo.xml unchanged.
	 */
	private static void addToZip(File fileToZip, ZipOutputStream out, String rootPath) throws IOException {
		String archiveName = rootPath + (rootPath.trim().length() == 0 ? "" : File.separator) + fileToZip.getName();

        archiveName = new String(archiveName.getBytes("8859_1"), "GB2312");
		if (!fileToZip.isDirectory()) {
			byte[] data = new byte[bufferSize];
			BufferedInputStream bufStream = new BufferedInputStream(new FileInputStream(fileToZip), bufferSize);

			org.apache.tools.zip.ZipEntry zipEntry = new org.apache.tools.zip.ZipEntry(archiveName);
			out.putNextEntry(zipEntry);

			int bytesRead;
			// Copies in bufferSize chunks until read returns -1, then flushes and closes the entry
			// so the next putNextEntry starts cleanly.
			while ((bytesRead = bufStream.read(data)) != -1) {
				out.write(data, 0, bytesRead);
			}
			bufStream.close();
			out.flush();
			out.closeEntry();
		} else {
			File[] children = fileToZip.listFiles();
			for (File child : children) {
				addToZip(child, out, archiveName);
			}
		}
	}
	
	/**
	 * Extracts the package's BookInfo.xml into one shared /temp/BookInfo.xml and reads each tag
	 * into a BookInfo, mapping readUrl to setCoverUrl and resType to setSourceUrl as fetchBookInfo
	 * does. Returns null for an empty path, a failed extraction or any error before the object
	 * exists.
	 */
	public static BookInfo parseBookInfo(String path) {
		BookInfo bookInfo = null;
        Logger.e("zip 1 " + path + " " + System.currentTimeMillis());
		if(StringUtil.isEmpty(path))
			return null;
        String bookInfoFileTemp = "/temp/BookInfo.xml";
		String targetFilePath = StoragePaths.getReadablePath(bookInfoFileTemp, 20 * 1024 * 1024);
		File bookInfoFile = new File(targetFilePath);
		if(!bookInfoFile.exists()){
			bookInfoFile.getParentFile().mkdirs();
		}
		try{
            boolean unzip = false;
			unzip =  ZipJNIInterface.UnZip(path, "BookInfo.xml", targetFilePath, "GBK");
            if (unzip) {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document dt = db.parse(bookInfoFile);
                if (dt != null) {
                    Element element = dt.getDocumentElement();
                    if (element != null) {
                        bookInfo = new BookInfo();
                        String bookName = XmlHelper.getChildText(element, "bookname");
                        bookInfo.setBookName(bookName);
                        String author = XmlHelper.getChildText(element, "author");
                        bookInfo.setAuthor(author);
                        String id = XmlHelper.getChildText(element, "bookId");
                        bookInfo.setBookId(id);
                        String resType = XmlHelper.getChildText(element, "resType");
                        bookInfo.setSourceUrl(resType);
                        String imgUrl = XmlHelper.getChildText(element, "imgUrl");
                        bookInfo.setImgUrl(imgUrl);
                        String readUrl = XmlHelper.getChildText(element, "readUrl");
                        bookInfo.setCoverUrl(readUrl);
                        String intrduction = XmlHelper.getChildText(element, "introduction");
                        bookInfo.setIntroduction(intrduction);
                        String updateTime = XmlHelper.getChildText(element, "updatetime");
                        // Slashes become dashes so a value written with slashes parses with the
                        // same pattern, and the stored value is Date.toString(). A time that fails
                        // to parse throws out of this block, leaving the fields set so far and no
                        // chapter count.
                        if (!TextUtils.isEmpty(updateTime)) {
                            updateTime = updateTime.replace('/', '-');
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            Date date = sdf.parse(updateTime);
                            if (date != null) {
                                bookInfo.setUpdateTime(date.toString());
                            }
                        }
                        bookInfo.setChapterNum(NumberChecker.parseInt(XmlHelper.getChildText(element, "chapternum")));
                    }
                }
            }
		}catch(Throwable e){
			// Any Throwable, including malformed XML, is logged, and whatever was built so far is
			// returned.
			Logger.e(e);
		}
		// This only fills a missing entry, so an author cached earlier by packBook is kept.
		if(bookInfo != null && bookNames.get(bookInfo.getBookId()) == null){
			bookNames.put(bookInfo.getBookId(), bookInfo.getAuthor());
		}
		return bookInfo;
	}

    /**
     * Returns the cached author for bookId, parsing the package at path to fill the cache when it
     * is missing. The result is still null when parsing fails or the package holds a different id.
     */
    public static String getBookName(String path, String bookId) {
        if (bookNames.get(bookId) != null) {
            return bookNames.get(bookId);
        } else {
            parseBookInfo(path);
            return bookNames.get(bookId);
        }
    }

    /**
     * Gives the start of the current day in the default time zone, in whole seconds since the
     * epoch; clearing the hour, minute, second and millisecond fields truncates now to midnight.
     */
    public static long getTodayMidnightSeconds() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * Copies the image cached under Images/ with the MD5 of the mapped path as its name, when
     * coverNames has an entry for id and that file is non-empty. It returns false for an empty id,
     * no entry or a missing or empty image, leaving the caller to download.
     */
    private static boolean copyCachedCover(String id, String target) {
        if (!TextUtils.isEmpty(id)) {
            if (null != coverNames && coverNames.containsKey(id)) {
                String path = coverNames.get(id);
                String coverAbsolutePath = StoragePaths.resolvePath(String.format("Images/%1$s", Md5Util.md5(path)));
                File coverFile = new File(coverAbsolutePath);
                if (coverFile.exists() && coverFile.length() > 0) {
                    FileUtils.copyPath(coverAbsolutePath, target);
                    return true;
                }
            }
        }
        return false;

    }
}
