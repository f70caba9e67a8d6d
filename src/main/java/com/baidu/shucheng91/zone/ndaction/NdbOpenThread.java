/*
 * Opens the temporary NDB file held by a ReadMetaNdAction on a background thread and syncs it into
 * favorites. For type 1 books it builds a TextViewerActivity intent that starts at a chapter
 * offset chosen from the action data's title, or at the saved reading position when a bookmark
 * exists. The intent goes as code 2 to the action's handler, which starts the activity. Code 0 is
 * sent at the end, after either success or a failed-open toast, so the progress dialog is hidden.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.bookread.loader.BookSync;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.favorite.ReadingRecordDb;
import com.baidu.shucheng91.favorite.model.HistoryEntry;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.parser.ndb.NdbManager;
import com.nd.android.pandareaderlib.parser.ndb.layer.DocumentSettings;

class NdbOpenThread extends Thread {
	/** 书籍打开动作 */
	final ReadMetaNdAction action;
	/** 回调数据 */
	final NdActionData2 info;

	NdbOpenThread(ReadMetaNdAction action, NdActionData2 info) {
		super();
		this.action = action;
		this.info = info;
	}

	@Override
	public void run() {
		String name = action.tempFile.getAbsolutePath();
		String index = info.getTitle();
		NdbManager.clearCache();
		NdbManager mgr = NdbManager.open(name);
		if (mgr != null) {
			if (mgr.isValid()) {
				BookSync.syncFavorites(info, action.tempFile
						.getAbsolutePath(), mgr.getSettings(), true, true, true);
				DocumentSettings chapter = mgr.getSettings();
				int type = mgr.getType();
				ReadingRecordDb db = null;
				try {
					db = new ReadingRecordDb();
					db.initDatabase();
					HistoryEntry book = db
							.getBookmarkByFile(name);
					if (type == 1) {
						int pos = 0;
						// 章节序号
						if (!TextUtils.isEmpty(index))// title当前为字符串
						{
							if (TextUtils.isDigitsOnly(index)) {
								pos = Integer.parseInt(index);
							}
						}
						// Clamps the position to 0 through the item count; for example title "12"
						// with 5 items gives 5, which is then used to index the offsets array.
						if (pos > chapter.getItems().size()) {
							pos = chapter.getItems().size();
						} else if (pos < 0) {
							pos = 0;
						}
						long location = chapter.getOffsets()[pos];
						int pages = 0;
						int percent = 0;
						// A saved bookmark for this file overrides the chapter offset: its last
						// read time becomes location, pages the section offset and percent the
						// actual offset.
						if (book != null) {
							location = book.getLastReadTime();
							pages = book.getPages();
							percent = book.getPercent();
						}
						Intent intent = new Intent(action.getActivity(),
								TextViewerActivity.class);
						intent.putExtra("absolutePath", name);
						intent.putExtra("location", location);
						intent.putExtra("sectOffset", pages);
						intent.putExtra("actualOffset", percent);

						if (action.handler != null) {
							action.handler.sendMessage(action.handler
									.obtainMessage(2, intent));
						}
					}
				} catch (Exception e) {
					// Any error while reading the record or building the intent is logged, and the
					// database is still closed in finally.
					Logger.e(e);
				} finally {
					if (db != null)
						db.closeDatabase();
				}
			} else {
				Toaster.showResource(R.string.can_not_open_ndb);
			}
		} else {
			Toaster.showResource(R.string.can_not_open_ndb);
		}
		action.handler.sendEmptyMessage(0);
	}
}
