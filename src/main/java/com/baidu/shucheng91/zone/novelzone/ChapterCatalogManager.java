/*
 * Fetches a book's chapter catalog into a cache file named from a hash of its URL, and parses that
 * file into ChapterInfo arrays. The file is refreshed from the network when the caller forces it,
 * when it is stale or incomplete, or when it was stored under a different login type.
 * fetchCatalogFile backs the old file up to ".bck", downloads with one retry and restores the
 * backup if both attempts fail. parseCatalog then fills instance fields such as page counts,
 * caption and buy-message format, which the getters and buildPaymentEntity read afterwards.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.text.TextUtils;

import com.baidu.netprotocol.BookChapterCatalogBean;
import com.baidu.netprotocol.netreader.BDWXResponse;
import com.baidu.netprotocol.netreader.NetReader;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.bookread.db.BookRecord;
import com.baidu.shucheng91.bookread.text.PiratedBookManager;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.common.UrlUtils;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.download.DownloadProgressListener;
import com.baidu.shucheng91.favorite.ReadingRecordDb;
import com.baidu.shucheng91.payment.PaymentEntity;
import com.baidu.shucheng91.payment.SimplePaymentEntity;
import com.baidu.shucheng91.file.FileUtils;
import com.baidu.shucheng91.zone.ChapterUpdateManager;
import com.baidu.shucheng91.zone.ResTypeParser;
import com.baidu.shucheng91.zone.login.UserInfoManager;
import com.baidu.shucheng91.zone.push.PushManager2;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.PathUtils;
import com.nd.android.pandareaderlib.util.StringUtil;
import com.nd.android.pandareaderlib.d.a.Md5Hasher;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;
import java.util.List;

public class ChapterCatalogManager {
	
	/**
	 * Set by parseCatalog and used as the payment subject; null until a catalog has been parsed.
	 */
	private String buyMessageFormat; 
	private DownloadProgressListener downloadListener = new CatalogDownloadListener(this);
	
	/**
	 * Package-private so CatalogDownloadListener can write it while downloadCatalog runs.
	 */
	int downloadProgress = 0;
	private int pageSize;
	private int recordNum;
	/**
	 * Paging defaults before any page info is parsed, page 1 of 1; parseCatalog and
	 * updatePageInfoFromPush overwrite them.
	 */
	private int pageNum = 1;
	private int pageIndex = 1;
	private boolean notMultiple = true;

	private boolean full;
	
	private int bookLicense = 0;

	private String caption;
	
	private String coinText = null;
	private String subscribeText = null;

	public ChapterInfo[] loadChapters(String catalogUrl, String bookId, String catalogId) {
		return loadChapters(catalogUrl, bookId, catalogId, false);
	}
	
	//备份目录
	public static boolean backupCatalog(String catalogUrl, String catalogId) {
		// The cache name is the temp directory, the hasher's digest of the URL, the catalog id and
		// ".xml". Renaming that file to the same name plus ".bck" takes it out of use. Returns
		// false when the file is absent or the rename fails.
		StringBuffer filePath = new StringBuffer(catalogUrl);
		Md5Hasher hasher = new Md5Hasher();
		String tempDir = StoragePaths.getReadablePath("/temp/", 20971520L);
		String filename = new StringBuffer(tempDir).append(hasher.hashString(filePath.toString())).append(catalogId).append(".xml").toString();
		String cacheFile = PathUtils.resolvePath(filename);
		File catalogFile = new File(cacheFile);	
		
		if (catalogFile.exists()) {
			File dest = new File(cacheFile + ".bck");
			return catalogFile.renameTo(dest);
		}
		
		return false;
	}
	
	/**
	 * Takes the first file in the temp directory ending in catalogId + ".xml.bck". When the
	 * network is up, the backup is deleted so a fresh download replaces it. Offline, the backup is
	 * renamed back by cutting off ".bck".
	 */
	public static boolean restoreCatalogBackup(String catalogId) {
		String tempDir = new String(StoragePaths.getReadablePath("/temp/", 20971520L));
		
		File dir = new File(tempDir);
		if (dir.exists() && dir.isDirectory()) {
			File[] backup = dir.listFiles(new BackupFileFilter(catalogId));
			
			if (0 < backup.length) {
				File bckFile = backup[0];
				if (DownloadManager.isNetworkAvailable()) {
					return bckFile.delete();
				}
				
				String filePath = bckFile.getAbsolutePath();
				filePath = filePath.substring(0, filePath.lastIndexOf(".bck"));
				
				return bckFile.renameTo(new File(filePath));
			}
		}
		
		return false;
	}
	
	/**
	 * Returns null when no cache file could be obtained. Otherwise it returns the parsed chapters,
	 * which are also null when the file was corrupt and got deleted.
	 */
	public ChapterInfo[] loadChapters(String catalogUrl, String bookId, String catalogId, boolean forceNet) {		
		
		String cacheFile = fetchCatalogFile(catalogUrl, bookId, catalogId, forceNet);
		if (TextUtils.isEmpty(cacheFile)) {
			return null;
		}
		File catalogFile = new File(cacheFile);
		return parseCatalog(catalogFile, bookId,  catalogId, ResTypeParser.parseResType(catalogUrl));
	}
	
	/**
	 * Goes through fetchCatalogFile, so it may download the catalog as a side effect; 0 means no
	 * file is available.
	 */
	public long getCatalogModifiedTime(String catalogUrl, String bookId, String catalogId) {
		String cacheFile = fetchCatalogFile(catalogUrl, bookId, catalogId, false);
		if (TextUtils.isEmpty(cacheFile)) {
			return 0;
		}
		return new File(cacheFile).lastModified();
	}

	/**
	 * Synchronized so that the backup, delete and download steps of two calls on one manager
	 * cannot interleave on the same file.
	 */
	public synchronized String fetchCatalogFile(String catalogUrl, String bookId, String catalogId,
			boolean forceNet) {
		Logger.debug(new StringBuilder("parseChapter:").append(catalogUrl).toString());
		
		// The raw, unresolved path keys the login-type check and the saved read position; the
		// resolved path is the file actually read and written.
		String rawCacheFile = buildCacheFilePath(catalogUrl, bookId, catalogId);
		String cacheFile = PathUtils.resolvePath(rawCacheFile);
		// A refresh is also forced when the stored login type for this path differs from the
		// current one, or when a free chapter lacks a zip URL.
		forceNet = forceNet || hasCatalogChanged(rawCacheFile);
		forceNet = forceNet || isCatalogIncomplete(rawCacheFile);

		File catalogFile = null;
		File backupFile	= null;

		try {
			catalogFile = new File(cacheFile);		

			// Offline, an existing cache file is used as it is, and a forced refresh fails with a
			// network-error toast.
			if (DownloadManager.isNetworkAvailable()) {
				// Always false when forceNet is set; the file is then deleted below, and that
				// alone triggers the download.
				boolean expired = isCatalogStale(forceNet, catalogFile);

				// A non-empty old catalog is copied aside before deletion so that a failed
				// download can fall back to it.
				if ((forceNet || expired) && catalogFile.exists() && catalogFile.length() > 0) {
					backupFile = new File(cacheFile + ".bck");

					FileUtils.copyFile(catalogFile, backupFile);

					catalogFile.delete();
				}
				
				ResultMessage msg = null;
				
				if ( !catalogFile.exists() || 0 == catalogFile.length() || expired) {
					msg = downloadCatalog(catalogUrl, cacheFile, true, -1, downloadListener);					
					// A non-zero status means failure: the partial file is deleted and the
					// download is tried exactly once more.
					if (0 != msg.getStatus()) {
						catalogFile.delete();				
						msg = downloadCatalog(catalogUrl, cacheFile, true, -1, downloadListener);
						if (0 != msg.getStatus()) {
							catalogFile.delete();
							
							// After two failures the old copy is put back, and the reference is
							// cleared so the cleanup below leaves the restored file alone.
							if (forceNet || expired) {
								if (null != backupFile && backupFile.exists()) {
									FileUtils.copyFile(backupFile, catalogFile);	
									backupFile.delete();

									backupFile = null;
								}
							}

						}
					}
				}

				// A backup still present here means a download succeeded, so the copy is
				// discarded.
				if (null != backupFile && backupFile.exists()) {
					backupFile.delete();
				}

				// The read position is saved for this path and login type only after a successful
				// download.
				if (null != msg && 0 == msg.getStatus()) {
					ChapterListManager.saveReadPosition(rawCacheFile, UserInfoManager.getCurrentUserInfo().getLoginType(), bookId);
				}

			} else if (forceNet) {
				Toaster.showResource(R.string.network_error);
				return null;
			} else if (!catalogFile.exists() ||
					!catalogFile.isFile()) {
				return null;
			}
		} catch (Exception e) {
			// Any exception, including a failed copy, yields null so callers treat the catalog as
			// unavailable.
			Logger.error(e);
			return null;
		}
		return cacheFile;
		
	}

	/**
	 * Blocks until DownloadManager returns a ResultMessage; fetchCatalogFile treats status 0 as
	 * success.
	 */
	private synchronized ResultMessage downloadCatalog(String catalogUrl, String cacheFile, boolean isBook, int bookSource, DownloadProgressListener listener) {
		DownloadManager downloadManager = DownloadManager.getInstance();
		return downloadManager.download(catalogUrl, cacheFile, isBook, bookSource, listener);
	}
	
	/**
	 * Builds a purchase for one chapter from its ids, name and price. A free, unlicensed chapter
	 * gets count 1 with the coin text. A zero-priced licensed chapter, or any chapter of a piracy
	 * book, gets count 4; all others get 8, both with the subscribe text. The subject comes from
	 * the last parsed buy-message format, so a catalog must be parsed first.
	 */
	public PaymentEntity buildPaymentEntity(ChapterInfo chapterInfo, String url, int giftInfo, boolean isPiracyBook) {
		
		PaymentEntity entity = new SimplePaymentEntity();
		entity.setProductId(chapterInfo.getBookId());
		entity.setPayOrderId(chapterInfo.getChapterId());
		entity.setGoodsName(chapterInfo.getNovelBkCrid());
		entity.setGoodsDesc(chapterInfo.getChapterName());
		
		int coin = chapterInfo.getCoin();

		if(coin == 0 && chapterInfo.isLicensed() == false){
			entity.setPayChannel(getCoinText());
			entity.setCount(1);
		}else if(coin == 0 && chapterInfo.isLicensed() == true){
			entity.setPayChannel(getSubscribeText());
			entity.setCount(4);
		}else if(isPiracyBook){
			entity.setPayChannel(getSubscribeText());
			entity.setCount(4);
		}else {
			entity.setPayChannel(getSubscribeText());
			entity.setCount(8);
		}
		
		entity.setGoodsPrice(Integer.toString(coin));
		entity.setNotifyUrl(url);
		entity.setPayWay(6);
		entity.setSubject(buyMessageFormat);
		entity.setRemark(chapterInfo.getBuyMessageValue());
		entity.setTradeState(giftInfo);
		entity.setAttach("true");

		return entity;
	}
	
	public String getCoinText(){
		return coinText;
	}
	
	public String getSubscribeText(){
		return subscribeText;
	}
	
	public int getPageIndex() {
		return pageIndex;
	}
	
	public int getRecordNum() {
		return recordNum;
	}

	public int getPageNum() {
		return pageNum;
	}
	
	public int getDownloadProgress() {
		return downloadProgress;
	}
	
	public String getBuyMessageFormat() {
		return buyMessageFormat;
	}
	
	public String getCaption() {
		return caption;
	}
	
	public int getPageSize(){
		return pageSize;
	}
	
	public boolean isNotMultiple() {
		return notMultiple;
	}

	public boolean isFull() {
		return full;
	}
	
	/**
	 * Returns false when a reload is forced or the file is empty; otherwise it checks the file's
	 * age against its lifetime. NetReader records are walked only to reach the page-info block,
	 * and the discarded string reads must keep matching the file layout. A catalog whose pageNum
	 * is at least its pageSize counts as ended.
	 */
	private boolean isCatalogStale(boolean forceReload, File catalogFile) {
		if (!forceReload && catalogFile != null && catalogFile.exists() && catalogFile.length() > 0) {
			long time = System.currentTimeMillis();
			
			boolean isEnd = false;
			
			NetReader netReader = new NetReader(FileUtils.readFileBytes(catalogFile));
			if (netReader != null && netReader.headCheck()) {
				if (0 != netReader.readInt()) {				
					netReader.recordBegin();
					{ 
						if (0 != netReader.readInt()) {
							netReader.recordBegin();
							
							netReader.readString();
							netReader.readString();
							netReader.readString();
							netReader.readString();
							netReader.readString();

							int pageListLen = netReader.readInt();
							for (int i = 0; i < pageListLen; ++i) {
								netReader.recordBegin();

								netReader.readString();
								netReader.readString();
								netReader.readString();
								netReader.readString();
								netReader.readString();
								netReader.readString();
								netReader.readString();
								netReader.readString();
								
								netReader.recordEnd();
							}
							
							int hasPageInfo = netReader.readInt();
							if (hasPageInfo > 0) {
								netReader.recordBegin();
								
								netReader.readInt();
								netReader.readInt();
								// These locals shadow the fields of the same names; the fields are
								// not changed here.
								int pageNum = netReader.readInt();
								int pageSize = netReader.readInt();
								
								netReader.recordEnd();
								
								if (pageNum >= pageSize) {
									isEnd = true;
								}
							}
							
							netReader.recordEnd();
						}
					}
					netReader.recordEnd();		  								
				}			
			}				

			// 86400000 ms is 24 hours, and 86400000 * 7 / 84 is 7200000 ms, or 2 hours; the
			// product stays within int range. An ended catalog therefore expires after 2 hours and
			// any other catalog after 24.
			long expired = isEnd ? 86400000 * 7 / 84 : 86400000;
			return time - catalogFile.lastModified() > expired;
		}
		
		return false;
	}

	/**
	 * Returns null for a missing or empty file. Returns null and deletes the file when the
	 * response code is non-zero or the result is empty. Otherwise each catalog entry becomes a
	 * ChapterInfo at its own index, and a null entry leaves a null slot that callers must
	 * tolerate.
	 */
	private ChapterInfo[] parseCatalog(File catalogFile, String bookId, String catalogId, int chapterType) {
		ChapterInfo[] chapters = null;
		if (catalogFile != null && catalogFile.exists() && catalogFile.length() > 0) {
			ChapterInfo chapterInfo = null;
			ChapterInfo[] chapterArray = null;
			
			BDWXResponse response = null;
			// 如果目录文件损坏，则删除文件然后跳到“失败”分支
			response = new BDWXResponse(FileUtils.readFileBytes(catalogFile));
			if (response != null && response.getCode() == 0) {
				if (!StringUtil.isEmpty(response.getResult())) {
					BookChapterCatalogBean catalog = BookChapterCatalogBean.getIns(response.getResult());
					// These fields outlive the call and are read later by the getters and
					// buildPaymentEntity.
					buyMessageFormat = catalog.getBuymessageformat();
					caption = catalog.getCaption();
					
					bookLicense = catalog.getBookLicense();
					
					List<BookChapterCatalogBean.Chapter> chapterList = catalog.getPageList();
					if (chapterList != null && chapterList.size() > 0) {
						int size = chapterList.size();
						chapterArray = new ChapterInfo[size];
						for (int i=0; i<size; i++) {
							BookChapterCatalogBean.Chapter chapter = chapterList.get(i);
							if (chapter != null) {
								chapterInfo = new ChapterInfo();
								chapterArray[i] = chapterInfo;
								chapterInfo.setChapterIndex(i);
								chapterInfo.setBookId(bookId);
								chapterInfo.setCatalogId(catalogId);
								chapterInfo.setChapterId(chapter.getChapter_id());
								chapterInfo.setChapterName(chapter.getChapter_name());
								chapterInfo.setLicensed(chapter.getLicense());
								chapterInfo.setZipUrl(chapter.getZip_url());
								chapterInfo.setCoin(chapter.getCoin());
								chapterInfo.setNovelBkCrid(chapter.getNovel_bkid_crid());
								chapterInfo.setCoinOriginal(chapter.getCoin_original());
								chapterInfo.setBuyMessageValue(chapter.getBuymessagevalue());
							}
						}
					}
					
					// Without page info, the previous paging values or the defaults stay in place.
					if(catalog.getPageinfo() != null){
						recordNum = catalog.getPageinfo().getRecordnum();
						pageSize = catalog.getPageinfo().getPagesize();
						pageIndex = catalog.getPageinfo().getPageindex();
						pageNum = catalog.getPageinfo().getPagenum();
					}
						
					notMultiple = (catalog.getBookismulity() == 0);

					full = (catalog.getIsfull() == 1);
					
					boolean isPirate = (catalog.getIspiracy() == 1);
					String pirateUrl = catalog.getPiracy_link();
					int giftInfo = catalog.getCoinimg();
					
					boolean isSpecial = false;
					
					// Every chapter gets this catalog's page index and gift type. Any special
					// chapter suppresses the push-based record-count update below.
					if(chapterArray != null && chapterArray.length > 0) {
						int length = chapterArray.length;
						for (int i=0; i<length; i++) {
							ChapterInfo info = chapterArray[i];
							if (info != null) {
								info.setPageIndex(pageIndex);
								info.setGiftType(giftInfo);
								if (info.isSpecialChapter()) {
									isSpecial = true;
								}
							}
						}
					}
					
					String pirateMessage = catalog.getPiracy_msg();
					if (!isSpecial) {
						updatePageInfoFromPush(bookId);
					}
					
					PiratedBookManager.getInstance().savePiratedBook(bookId, isPirate, pirateUrl, pirateMessage);
					
					// Only URLs whose resource type parses to 5 save a chapter-update entry
					// carrying the record count.
					if (chapterType == 5) {
						submitReadRecord(catalogId, bookId, recordNum);
					}				
				} else {
					catalogFile.delete();
				}
				
			} else {
				catalogFile.delete();
			}
			
			chapters = chapterArray;
		}
		
		return chapters;
	}

	/**
	 * Raises recordNum to this book's chapter count from push info when that count is larger; it
	 * never lowers recordNum.
	 */
	private void updatePageInfoFromPush(String bookId) {
		BookRecord pushBook = PushManager2.queryChapterPushInfo(bookId);
		if (pushBook == null) {
			return;
		}
		
		if (recordNum < pushBook.chapterNum) {
			recordNum = pushBook.chapterNum;
			// pageSize comes from the last page info; pageNum is only recomputed when it is positive.
			// Example: recordNum 45 with pageSize 20 gives pageNum 3.
			if (pageSize > 0) {
				pageNum = recordNum / pageSize + 1;
			}
		}
	}

	private void submitReadRecord(String catalogId, String bookId, int recordNum) {
		ChapterUpdateManager updateManager = new ChapterUpdateManager();		
		// The timestamp is passed in seconds, hence the division by 1000.
		updateManager.saveChapterUpdate(catalogId, bookId, "", true, recordNum, 0, System.currentTimeMillis() / 1000, "", false);
	}

	/**
	 * The URL keeps only its book parameters and has "&ver=26" appended before hashing, so
	 * changing that value renames every cache file and existing caches are no longer found.
	 */
	public static String buildCacheFilePath(String catalogUrl, String bookId, String catalogId){
		StringBuffer rawCatalogUrl = new StringBuffer(UrlUtils.keepBookParams(catalogUrl));
		rawCatalogUrl.append("&");
		rawCatalogUrl.append("ver=");
		rawCatalogUrl.append(26);
		
		Md5Hasher hasher = new Md5Hasher();

		String filename = new StringBuffer(StoragePaths.getReadablePath("/temp/CatalogCache1/", 20971520L)).append(hasher.hashString(rawCatalogUrl.toString())).append(catalogId).append(".xml").toString();
		return filename;
	}
	
	/**
	 * A value from ReadingRecordDb for this path that differs from the current login type forces a
	 * refresh. Database errors count as unchanged, and the database is closed either way.
	 */
	private boolean hasCatalogChanged(String rawCacheFile){
		boolean flag = false;
		int currentUserId = UserInfoManager.getCurrentUserInfo().getLoginType();
		ReadingRecordDb readingRecord = new ReadingRecordDb();
		try {
			readingRecord.initDatabase();
			
			int userId = readingRecord.getChapterVipLevel(rawCacheFile);
			if(currentUserId != userId){
				flag = true;
			}
			
		} catch (Exception e) {
			// treated as unchanged
		} finally {
			readingRecord.closeDatabase();
		}
		
		return flag;
	}
	
	/**
	 * A catalog is incomplete when some chapter with license 0 has no zip URL. A missing or empty
	 * file, or one with a non-zero response code, is not incomplete.
	 */
	private boolean isCatalogIncomplete(String cacheFile) {
		boolean incomplete = false;
		
		File catalogFile = new File(cacheFile);
		if (catalogFile.exists() && catalogFile.length() > 0) {
			BDWXResponse response = new BDWXResponse(FileUtils.readFileBytes(catalogFile));
			if (response.getCode() == 0 && !TextUtils.isEmpty(response.getResult())) {
				BookChapterCatalogBean catalog = BookChapterCatalogBean.getIns(response.getResult());
				List<BookChapterCatalogBean.Chapter> chapterList = catalog.getPageList();
				if (chapterList != null && chapterList.size() > 0) {
					int size = chapterList.size();
					for (int i=0; i<size; i++) {
						BookChapterCatalogBean.Chapter chapter = chapterList.get(i);
						if (chapter.getLicense() == 0 && TextUtils.isEmpty(chapter.getZip_url())) {
							incomplete = true;
							break;
						}
					}
				}
			}
		}
		
		return incomplete;
	}
}
