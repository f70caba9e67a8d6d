/*
 * Keeps chapter data in two ways: in-memory maps keyed by book id, which reloadCache fills from
 * the notify-books table and the getters read, and an update path run by BookUpdateTask. That path
 * calls queryChapters for the stored records and fetchNetworkUpdates for the server's view.
 * mergeUpdates then decides which books to write back through saveChapterUpdate. The update path
 * touches only the database, not the three maps, so the getters show new data only after
 * reloadCache runs again. Each database method opens its own NdlDatabase and closes it in a
 * finally block.
 */
package com.baidu.shucheng91.zone;

import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netprotocol.NdChapterUpdateBean;
import com.baidu.netprotocol.NdChapterUpdateBean.ChapterInfo;
import com.baidu.netprotocol.netreader.BDWXResponse;
import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.db.BookRecord;
import com.baidu.shucheng91.bookread.db.NdlDatabase;
import com.baidu.shucheng91.bookread.db.OfflineBookPacker;
import com.baidu.shucheng91.download.BaseDownloader;
import com.baidu.shucheng91.download.DownloadConfig;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.net2.FormPart;
import com.baidu.shucheng91.net2.MultipartBodyBuilder;
import com.nd.android.pandareaderlib.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 书籍章节更新管理器
 * 
 * <p>负责查询和更新书籍的章节信息，与服务器同步书籍更新状态。</p>
 * 
 */
public class ChapterUpdateManager {
	/**
	 * The three caches are filled together by reloadCache from the same row and keyed by the book
	 * id in column 1.
	 */
	private HashMap<String, Integer> chapterCounts = new HashMap<String, Integer>();
	private HashMap<String, Long> updateTimes = new HashMap<String, Long>();
	private HashMap<String, String> lastChapterNames = new HashMap<String, String>();
		
	/**
	 * 获取指定书籍的总章节数
	 * 
	 * @param bookId 书籍ID
	 * @return 章节总数
	 */
	public int getChapterCount(String bookId) {
		// An empty or unknown id gives 0 without a lookup.
		return !TextUtils.isEmpty(bookId) && chapterCounts.containsKey(bookId) ? (Integer) chapterCounts
						.get(bookId) : 0;
	}
	
	/**
	 * 获取指定书籍的最后一章名称
	 * 
	 * @param bookId 书籍ID
	 * @return 最后一章名称，如果不存在则返回空字符串
	 */
	public String getLastChapterName(String bookId) {
		return TextUtils.isEmpty(bookId) ? "" : (chapterCounts
				.containsKey(bookId) ? (String) lastChapterNames.get(bookId)
				: "");
	}
	
	/**
	 * 获取指定书籍的最后更新时间
	 * 
	 * @param bookId 书籍ID
	 * @return 最后更新时间的时间戳，如果不存在则返回0
	 */
	public long getUpdateTime(String bookId) {
		// The key is checked first, so a missing entry yields 0 instead of unboxing null.
		return !TextUtils.isEmpty(bookId) && updateTimes.containsKey(bookId) ? (Long) updateTimes
				.get(bookId) : 0L;
	}
	
	/**
	 * 获取所有书籍的最后更新时间映射
	 * 
	 * @return 书籍ID到更新时间的映射
	 */
	public HashMap<String, Long> getUpdateTimes() {
		// Returns the live map, so changes made by a caller alter the cache itself.
		return updateTimes;
	}
	
	/**
	 * 从缓存中移除指定书籍的记录
	 * 
	 * @param bookId 要移除的书籍ID
	 */
	public void removeBook(String bookId) {
		chapterCounts.remove(bookId);
		updateTimes.remove(bookId);
	}
	
	/**
	 * 从数据库重新加载缓存数据
	 * 
	 * <p>从本地数据库读取所有通知书籍的章节信息、更新时间和最后一章名称，
	 * 加载到内存缓存中。</p>
	 * 
	 * @return 如果加载成功返回true，失败返回false
	 */
	public boolean reloadCache() {
		boolean result = true;
		Cursor cursor = null;
		try {
			// The outer try covers a failure while creating the database object, which the inner
			// finally cannot reach.
			NdlDatabase db = new NdlDatabase(ApplicationInit.appContext);
			try {
				db.openDatabase();
				cursor = db.queryNotifyBooks();
				// Clearing comes after the query, so if opening or querying throws, the maps keep
				// their old contents.
				chapterCounts.clear();
				updateTimes.clear();
				if (cursor != null) {
					int size = cursor.getCount();
					if (size > 0) {
						cursor.moveToFirst();
						int i = 0;
						for (; i < size; ++i) {
							String bookId = cursor.getString(1);
							// Column 8 is the total chapter count, column 4 the update time and
							// column 9 the last chapter name.
							int totalNum = cursor.getInt(8);
							chapterCounts.put(bookId, totalNum);
							long updateTime = cursor.getLong(4);
							updateTimes.put(bookId, updateTime);
							String lastChapterName = cursor.getString(9);
							lastChapterNames.put(bookId, lastChapterName);
							cursor.moveToNext();
						}
					}
				}
			} catch (Exception e) {
				Logger.error(e);
				result = false;
			} finally {
				db.closeCursor(cursor);
				db.closeDatabase();
			}
		} catch (Exception e) {
			Logger.error(e);
			result = false;
		}
		return result;
	}
	
	/**
	 * 异步检查指定书籍的更新状态
	 * 
	 * <p>在后台线程中执行更新检查操作，包括从本地数据库查询和从服务器获取最新章节信息。
	 * 检查完成后会通过{@link UpdateCallback}通知调用者。</p>
	 * 
	 * @param bookId 书籍ID
	 * @param listener 更新完成回调
	 */
	public void checkUpdatesAsync(String bookId, UpdateCallback listener) {
		// Each call starts a new thread, so overlapping calls run their checks side by side.
		BookUpdateTask task = new BookUpdateTask(this, bookId, listener);
		task.start();
	}
	
	/**
	 * Takes the quoted, comma-separated id list built by BookUpdateTask. Returns one entry per
	 * stored book, or null when there are no rows or the query fails, never an empty list.
	 */
	final ArrayList<ChapterUpdateInfo> queryChapters(String bookId) {
		ArrayList<ChapterUpdateInfo> booklist = null;
		NdlDatabase db = new NdlDatabase(ApplicationInit.appContext);
		Cursor cursor = null;
		try {
			db.openDatabase();
			cursor = db.queryBooksByIds(bookId);
			if (cursor != null) {
				int size = cursor.getCount();
				if (size > 0) {
					booklist = new ArrayList<ChapterUpdateInfo>();
					cursor.moveToFirst();
					int i = 0;
					for (; i < size; ++i) {
						// chapterNum is column 7 minus column 8; e.g. 120 and 20 give 100, which
						// mergeUpdates later subtracts from the server count.
						ChapterUpdateInfo info = new ChapterUpdateInfo(this, cursor.getString(1),
								cursor.getLong(4), null, false, cursor.getString(2), 
								cursor.getString(5), cursor.getInt(7) - cursor.getInt(8));
						booklist.add(info);
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			booklist = null;
			Logger.error(e);
		} finally {
			db.closeCursor(cursor);
			db.closeDatabase();
		}
		return booklist;
	}

	/**
	 * Posts the plain id list as the bookids form field and turns each active entry of the reply
	 * into a ChapterUpdateInfo, with times in seconds.
	 */
	final ArrayList<ChapterUpdateInfo> fetchNetworkUpdates(String bookId) {
		ArrayList<ChapterUpdateInfo> mUpateList = null;
		if (!TextUtils.isEmpty(bookId)) {
			String url = NetParameters.getBookUpdateCheckUrl(bookId);
			if (!TextUtils.isEmpty(url)) {
				byte[] data = null;
			    try {
					// If the body cannot be built, the request is still sent, without post data or
					// multipart headers.
					data = MultipartBodyBuilder.buildMultipartBody(new FormPart("bookids", bookId));
				} catch (Exception e) {
					Logger.warn(e);
				}
				BaseDownloader downloader = DownloadManager.create(DownloadConfig.post);
				if (data != null) {
					downloader.setPostData(data);
					downloader.setHeaders(MultipartBodyBuilder.createHeaders());
				}
				data = downloader.request(url, -1);

				if (data != null && data.length > 0) {
					BDWXResponse jsonobj = new BDWXResponse(data);
					// Only a reply code of 0 is read; any other code returns null.
					if (jsonobj != null && jsonobj.getCode() == 0) {
						NdChapterUpdateBean updateBean = NdChapterUpdateBean.getIns(jsonobj.getResult());
						if (updateBean != null) {
							List<ChapterInfo> infoList = updateBean.getPandaChapterInfoList();
							if (infoList != null && !infoList.isEmpty()) {
								// The list is created before filtering, so a reply whose entries
								// are all skipped gives an empty list rather than null.
								mUpateList = new ArrayList<ChapterUpdateInfo>(infoList.size());
								for (ChapterInfo ci : infoList) {
									// Null entries and entries with status 0 are skipped.
									if (ci == null || ci.getStatus() == 0) {
										continue;
									}
									boolean full = ci.isFull();
									long updateTime = 0L;
									int totalCount = ci.getChapterNum();
									try {
										// Slashes become dashes so either separator parses, and
										// the millisecond result is divided by 1000 to give
										// seconds in the default time zone. A parse failure leaves
										// the time at 0, and the entry is still kept.
										String ts = ci.getLastUpdateTime().replace('/', '-');
										updateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
												Locale.getDefault()).parse(ts).getTime() / 1000L;
									} catch (Exception e1) {
										Logger.warn(e1);
									}
									ChapterUpdateInfo pui = new ChapterUpdateInfo(this, ci
											.getBookID(), updateTime, ci
											.getLastChapterName(), full, totalCount);
									pui.href = ci.getHref();
									pui.bookName = ci.getBookName();
									mUpateList.add(pui);
								} // for
							}
						}
					}
				}
			}
		}
		return mUpateList;
	}
	
	/**
	 * Walks the server list against the stored list, both sorted by book id. It saves each server
	 * entry that is newer than its stored copy or that is known only from history; a null or empty
	 * server list does nothing.
	 */
	final void mergeUpdates(HashMap<String, ChapterUpdateInfo> localBookMap, ArrayList<ChapterUpdateInfo> mUpdateList, ArrayList<ChapterUpdateInfo> bookList) {
		if (null != mUpdateList && mUpdateList.size() > 0) {
			// Entries not yet stored are flagged as updated only when their server time is at or
			// after this value.
			long todayMillis = OfflineBookPacker.getTodayMidnightSeconds();
			if (null != bookList && bookList.size() > 0) {
				ChapterUpdateComparator comparator = new ChapterUpdateComparator(this);
				Collections.sort(bookList, comparator);
				Collections.sort(mUpdateList, comparator);
				// i moves through bookList and j through mUpdateList; stored books with no server
				// entry are passed over.
				int i = 0, nbook = bookList.size();
				for (int j = 0, s = mUpdateList.size(); j < s; ++j) {
					ChapterUpdateInfo ui = mUpdateList.get(j);
					if (i < nbook) {
						ChapterUpdateInfo book = bookList.get(i);
						// res is computed once per pass, so only one of the three branches below
						// runs.
						int res = ((String) book.bookId).compareTo((String) ui.bookId);
						if (res == 0) {
							// A stored book is saved only when the server time is strictly newer.
							// Its new-chapter count is the server count minus the stored one, e.g.
							// 105 minus 100 gives 5, or 0 when the stored count is 0.
							if (book.updateTime < ui.updateTime) {
								saveChapterUpdate(book.bookName, book.bookId, book.href, true, ui.chapterNum,
										book.chapterNum == 0 ? 0 : (ui.chapterNum - book.chapterNum), ui.updateTime,
										ui.lastChapterName, true);
							} // if
							++i;
						} // if
						// The stored id sorts first, so i advances and --j makes the loop retry
						// the same server entry. E.g. stored [a, c] and server [b, c]: b meets a,
						// then meets c and is saved from history, and c then meets c.
						if (res < 0) {
							++i;
							--j;
						}
						// The server book has no stored record, so it is saved only if the history
						// map has it, with a new-chapter count of 0.
						if (res > 0) {
							ChapterUpdateInfo bui = localBookMap == null ? null : localBookMap.get(ui.bookId);
							if (null != bui) {
								boolean hasUpdate = ui.updateTime >= todayMillis;
								saveChapterUpdate(bui.bookName, bui.bookId, bui.href, hasUpdate, ui.chapterNum, 0, ui.updateTime, ui.lastChapterName, true);
							}
						}
					} else {
						// Once bookList is used up, the remaining server entries follow the same
						// history rule.
						ChapterUpdateInfo bui = localBookMap == null ? null : (ChapterUpdateInfo) localBookMap.get(ui.bookId);
						if (null != bui) {
							boolean hasUpdate = ui.updateTime >= todayMillis;
							saveChapterUpdate(bui.bookName, bui.bookId, bui.href, hasUpdate, ui.chapterNum, 0, ui.updateTime, ui.lastChapterName, true);
						}
					} // if
				} // for
			} else {
				// With no stored records, every server entry is saved, even one missing from the
				// history map; name and href are empty strings while bui is null.
				ChapterUpdateInfo bui = null;
				for (int i = 0, s = mUpdateList.size(); i < s; ++i) {
					ChapterUpdateInfo ui = (ChapterUpdateInfo) mUpdateList.get(i);
					if (localBookMap != null) {
						bui = (ChapterUpdateInfo) localBookMap.get(ui.bookId);
					}
					String bookName = bui == null ? "" : bui.bookName;
					String href = bui == null ? "" : bui.href;
					boolean hasUpdate = ui.updateTime >= todayMillis;
					saveChapterUpdate(bookName, ui.bookId, href, hasUpdate, ui.chapterNum, 0, ui.updateTime, ui.lastChapterName, true);
				}
			}
		}
	}
	
	/**
	 * 保存章节更新信息到本地数据库
	 * 
	 * @param bookName 书籍名称
	 * @param bookId 书籍ID
	 * @param href 书籍URL链接
	 * @param hasUpdate 是否有更新
	 * @param totalCount 总章节数
	 * @param newCount 新增章节数
	 * @param updateTime 更新时间（Unix时间戳）
	 * @param chapterName 最新章节名称
	 * @param notify 传给数据库保存方法的标志
	 */
	public void saveChapterUpdate(String bookName, String bookId, String href,
			boolean hasUpdate, int totalCount, int newCount, long updateTime, String chapterName, boolean notify) {
		if (!TextUtils.isEmpty(bookId)) {
			// Builds a BookRecord from the arguments with a fixed value of 5 and saves it through
			// a fresh database connection; an empty id skips the save.
			BookRecord bookRecord = new BookRecord((String) null, bookId, bookName, 5, updateTime, href, hasUpdate, totalCount, newCount, chapterName);
			NdlDatabase db = new NdlDatabase(ApplicationInit.appContext);
			try {
				db.openDatabase();
				db.saveRecord(bookRecord, notify);
			} catch (Exception e) {
				// A failed save is logged and dropped, and the caller gets no signal.
				Logger.error(e);
			} finally {
				db.closeDatabase();
			}
		}
	}
}
