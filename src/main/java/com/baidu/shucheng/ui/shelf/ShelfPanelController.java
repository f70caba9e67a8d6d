/*
 * Builds and refreshes the bookshelf's top panel: a read-progress strip showing up to two recent
 * reading-history entries followed by advertisement items, plus a broadcast text bar. reloadShelf
 * drives the flow: refreshHistory turns the history database into historyForms, loadBookShelfAd
 * fetches ads asynchronously into adForms through ShelfAdLoadCallback, and rebuildItems merges
 * both lists into the one formEntity bound to a lazily created progress view. createView must run
 * first, since binding needs shelfView, broadcastPanel and layoutParams from setupView. Clicks
 * come back through ShelfStyleClickHandler to openBook, and release tears down the views and
 * loaders.
 */
package com.baidu.shucheng.ui.shelf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.netprotocol.FormEntity;
import com.baidu.netprotocol.FormEntity.StyleForm;
import com.baidu.netprotocol.FormEntity.StyleForm100;
import com.baidu.netprotocol.NdDataConst.AlignType;
import com.baidu.netprotocol.NdDataConst.FormStyle;
import com.baidu.netprotocol.NdDataConst.FrameUserDoType;
import com.baidu.netprotocol.netreader.BDWXResponse;
import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.bookread.pdf.view.PdfViewActivity;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.bookread.umd.UMDContents;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.common.RequestBuilder;
import com.baidu.shucheng91.common.imagecache.DataLoader;
import com.baidu.shucheng91.common.imagecache.DrawableLoader;
import com.baidu.shucheng91.common.imagecache.LoadType;
import com.baidu.shucheng91.favorite.ReadingRecordDb;
import com.baidu.shucheng91.favorite.model.HistoryEntry;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.ndaction.NdActionLauncher;
import com.baidu.shucheng91.zone.novelzone.ChapterPageLoader;
import com.baidu.shucheng91.zone.style.BitmapCache;
import com.baidu.shucheng91.zone.style.FormViewPool;
import com.baidu.shucheng91.zone.style.view.FormView;
import com.baidu.shucheng91.zone.style.view.StyleLinearScrollingFormView;
import com.baidu.shucheng91.zone.style.view.StyleReadProgressFormView;
import com.baidu.shucheng91.zone.style.view.StyleTopTxtFormView;
import com.baidu.shucheng91.zone.style.view.StyleActionListener;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ShelfPanelController {
	/**
	 * Delivers refresh requests to ShelfMessageHandler; it is created with the default
	 * constructor, so messages run on the thread that built this controller.
	 */
	private Handler handler;
	/**
	 * Shared options passed to every bind call of both panel views.
	 */
	private Bundle viewOptions;
	BookShelfFragment host;
	BaseActivity activity;
	private ReadingRecordDb historyDbHelper;
	/**
	 * Entries from the last history query, kept only to detect whether a new query changed
	 * anything.
	 */
	private ArrayList<HistoryEntry> historyItems=null;
	private HistoryEntry currentItem = null;

	/**
	 * Update times keyed by the chapter name that is stored as each history item's id, in seconds
	 * since the epoch.
	 */
	private HashMap<String, Long> updateTimes;
	private BitmapCache drawableObserver;
	private FormViewPool styleViewBuilder;
	private DataLoader dataPullover;
	private DrawableLoader drawablePullover;
	private StyleActionListener styleClickListener;
	private FormView formView;
	/**
	 * The combined item list for the read-progress view: history items first, then ads; rebuilt in
	 * place by rebuildItems.
	 */
	private FormEntity formEntity;
	/**
	 * Package-visible and refilled by ShelfAdLoadCallback on each successful ad load.
	 */
	ArrayList<StyleForm> adForms;
	private ArrayList<StyleForm> historyForms;

	private StyleReadProgressFormView readProgressView;
	private ViewGroup broadcastPanel;
	View shelfView;
	private ViewGroup.LayoutParams layoutParams;
	ShelfHistoryClickListener historyClickListener;

	public ShelfPanelController(BookShelfFragment host, Bundle shelf) {
		handler = new ShelfMessageHandler(this);
		styleClickListener = new ShelfStyleClickHandler(this);

		this.host = host;
		activity = (BaseActivity) this.host.getActivity();
		historyDbHelper = new ReadingRecordDb();

		dataPullover = new DataLoader();
		drawablePullover = new DrawableLoader();

		styleViewBuilder = new FormViewPool();
		formEntity = new FormEntity();

		historyForms = new ArrayList<StyleForm>();
		adForms = new ArrayList<StyleForm>();

		historyItems= new ArrayList<HistoryEntry>();

		viewOptions = new Bundle();
		viewOptions.putInt("item_list_index", 0);
		viewOptions.putBoolean("view_page_support_damping", true);

		formEntity.dataItemList = new ArrayList<StyleForm>();
		formEntity.style = FormStyle.READ_PROGRESS;
		formEntity.alignType = AlignType.CENTER;
	}

	/**
	 * Either part can run alone: the history refresh rebinds at once, while the ad request rebinds
	 * later from its callback.
	 */
	public void reloadShelf(boolean forceHistory, boolean reloadAd) {
		if (forceHistory) {
			refreshHistory();
			rebuildItems();
		}

		if (reloadAd) {
			loadBookShelfAd();
		}
	}

	public View createView() {
		shelfView = View.inflate(activity,
				R.layout.activity_bookshelf, null);
		setupView(shelfView);
		return shelfView;
	}

	/**
	 * Must run before any ad or history binding, since showBroadcastEntity adds to broadcastPanel
	 * and showReadProgress uses layoutParams.
	 */
	void setupView(View sv) {
		// 广播条 实例化控件
		broadcastPanel = (ViewGroup) sv.findViewById(R.id.panel_broadcast);

		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		reloadShelf(true, true);
	}

	private void loadBookShelfAd() {
		String defaultId = NetParameters.getBookShelfAdvUrl();
		requestAdvData(null, defaultId);
	}

	/**
	 * Rebuilds historyForms only when the newest entries differ from the stored ones, and returns
	 * whether it did; reloadShelf still calls rebuildItems either way.
	 */
	private boolean refreshHistory() {
		boolean dataModified = false;
		ArrayList<HistoryEntry> items = queryRecentHistory();
		if (isSameHistory(items, historyItems) == false) {
			historyItems.clear();
			for (int i = 0; i < items.size(); i++) {
				historyItems.add(items.get(i));
			}

			historyForms.clear();
			if (historyItems!=null && !historyItems.isEmpty()) {
				for (int i = 0; i < historyItems.size(); i++) {
					currentItem = historyItems.get(i);
					StyleForm100 item = new StyleForm100();
					item.id = currentItem.getChapterName();

					// Without a book path the title comes from the file name: "/a/b/Book.txt"
					// gives "Book". A name with no '.' is kept whole.
					if(TextUtils.isEmpty(currentItem.getBookPath())){
						item.title = currentItem.getName().substring(currentItem.getName().lastIndexOf("/") + 1);
						if(item.title.lastIndexOf('.') >= 0){
							item.title=item.title.substring(0,item.title.lastIndexOf('.'));
						}
					}else{
						item.title = AppUtils.extractBookName(currentItem.getBookPath());
					}

					item.bookName = item.title;
					item.bookPath = currentItem.getName();
					item.percent = currentItem.getCount();
					item.coverImgPath = "";
					item.readTime = currentItem.getBookName();
					item.currentChapterIndex = currentItem.getSectionOffset();
					item.historyData = currentItem;

					// A non-empty map fills updateTime only for ids it contains, converting
					// seconds to milliseconds; a null or empty map sets an empty string. Example:
					// 90 seconds gives 90000 ms before formatting in the default time zone.
					if(updateTimes!=null&&updateTimes.size()>0){
						if(updateTimes.containsKey(item.id)){
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							long lt = updateTimes.get(item.id);
							String date = sdf.format(new Date(lt*1000));
							item.updateTime=date;
						}
					}
					else {
						item.updateTime="";
					}

					historyForms.add(item);
				}
			}

			dataModified = true;
		}

		return dataModified;
	}

	/**
	 * Posts message 1 instead of refreshing directly, so the history reload runs on the handler's
	 * thread.
	 */
	public void requestRefresh() {
		handler.sendEmptyMessage(1);
	}

	/**
	 * Copies the history items and then the ad items into the shared formEntity, so ads always
	 * follow history; called after either list changes.
	 */
	final void rebuildItems() {
		formEntity.dataItemList.clear();
		for(int i=0;i<historyForms.size();i++){
			formEntity.dataItemList.add(historyForms.get(i));
		}

		for(int i=0;i<adForms.size();i++){
			formEntity.dataItemList.add(adForms.get(i));
		}

		bindEntity(formEntity);
	}

	/**
	 * Visibility comes from the shared formEntity rather than fe; the only caller passes
	 * formEntity, so both agree. The first call creates the view through showReadProgress.
	 */
	private void bindEntity(FormEntity fe) {
		if(readProgressView!=null){
			if(formEntity==null||formEntity.dataItemList==null
					||formEntity.dataItemList.size()<=0){
				readProgressView.setVisibility(View.GONE);
			}
			else{
				readProgressView.setVisibility(View.VISIBLE);
			}

			readProgressView.bind(fe, viewOptions);
		}
		else {
			showReadProgress(fe);
		}
	}

	/**
	 * Creates the broadcast view once, choosing its class from the first entity's style; later
	 * calls only rebind the existing view with the new entity.
	 */
	final void showBroadcastEntity(FormEntity fe) {
		if (formView == null) {
			if (fe.style == FormStyle.TOP_TXT) {
				formView = new StyleTopTxtFormView(activity);
			}
			else if (fe.style == FormStyle.LINEAR_SCROLLING){
				formView = new StyleLinearScrollingFormView(activity);
			}

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			 layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			 broadcastPanel.addView(formView, layoutParams);

			formView.setStyleViewBuilder(styleViewBuilder);
			formView.setDataPullover(dataPullover);
			formView.setDrawablePullover(drawablePullover);
			formView.setStyleDrawableObserver(drawableObserver);

			formView.setOnStyleClickListener(styleClickListener);
		}

		formView.bind(fe, viewOptions);
	}

	/**
	 * Inserts the view as the first child of shelfView, which must be a ViewGroup, so it sits
	 * before the layout's own children; auto turning is enabled with a 5000 ms interval.
	 */
	private synchronized void showReadProgress(FormEntity fe) {
		if (readProgressView == null) {
			readProgressView = new StyleReadProgressFormView(activity);
			readProgressView.setAutoTurnNext(true, 5000);
			readProgressView.setPadding(0, 0, 0, 0);

			((ViewGroup) shelfView).addView(readProgressView, 0,
					layoutParams);

			readProgressView.setStyleViewBuilder(styleViewBuilder);
			readProgressView.setDataPullover(dataPullover);
			readProgressView.setDrawablePullover(drawablePullover);
			readProgressView.setStyleDrawableObserver(drawableObserver);

			readProgressView.setOnStyleClickListener(styleClickListener);
		}

		readProgressView.bind((Object) fe, viewOptions);
		if(formEntity==null||formEntity.dataItemList==null
				||formEntity.dataItemList.size()<=0){
			readProgressView.setVisibility(View.GONE);
		}
		else{
			readProgressView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads up to two rows, starting from the cursor's last row and moving backwards; with five
	 * rows it returns rows four and three, counting from zero, in that order. A database that
	 * fails to open gives an empty list, and an exception keeps the rows read so far. The cursor
	 * and the database are closed in every case.
	 */
	private ArrayList<HistoryEntry> queryRecentHistory() {
		ArrayList<HistoryEntry> items = new ArrayList<HistoryEntry>();
		Cursor cursor = null;
		try {
			do {
				if (historyDbHelper.initDatabase() == false) {
					break;
				}
				cursor = historyDbHelper.queryHistoryOrdered(false);
				// at most the two most recent records
				int count = cursor.getCount();
				if(count>2){
					count = 2;
				}

				cursor.moveToLast();

				for (int i = 0; i < count; i++) {
					HistoryEntry item = new HistoryEntry();
					String fileName = cursor.getString(0);
					// Uses the stored path when no existing file is found for it.
					String existingName = StoragePaths
							.findExistingFile(fileName);
					if (existingName == null) {
						existingName = fileName;
					}

					item.setName(existingName);
					item.setCount(cursor.getInt(7));
					item.setCreateTime(cursor.getLong(5));
					item.setLastReadTime(cursor.getLong(2));
					item.setDescription(cursor.getString(1));
					item.setPages(cursor.getInt(3));
					item.setPercent(cursor.getInt(15));
					item.setCoverUrl(cursor.getString(8));
					item.setSectionOffset(cursor.getInt(9));
					item.setBookName(cursor.getString(13));
					item.setBookPath(cursor.getString(14));
					item.setStatus(cursor.getInt(4));
					item.setChapterName(cursor.getString(11));

					items.add(item);

					cursor.moveToPrevious();
				}

			} while (false);
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			if (historyDbHelper != null) {
				historyDbHelper.closeCursor(cursor);
				historyDbHelper.closeDatabase();
			}
		}

		return items;
	}

	/**
	 * Compares element by element with contentEquals, so the same entries in a different order
	 * count as different; two empty lists count as the same.
	 */
	private boolean isSameHistory(ArrayList<HistoryEntry> listA,
			ArrayList<HistoryEntry> listB) {
		boolean same = false;
		do {
			if (listA.size() != listB.size()) {
				break;
			}

			same = true;
			for (int i = 0; i < listA.size(); i++) {
				if (listA.get(i).contentEquals(listB.get(i)) == false) {
					same = false;
					break;
				}
			}
		} while (false);

		return same;
	}


	/**
	 * Does nothing after release, which nulls dataPullover; otherwise it loads asynchronously with
	 * a cache file under the download directory and hands the result to a new ShelfAdLoadCallback.
	 */
	private void requestAdvData(FrameUserDoType type, String url) {
		if (dataPullover != null) {
			String targetName = StoragePaths.resolvePath("/download/bookshelf_toppanel/data.dat");

			dataPullover.loadAsync(LoadType.ACT, 1021,
					RequestBuilder.build(url), BDWXResponse.class, null,
					targetName, new ShelfAdLoadCallback(this), false);
		}
	}


	/**
	 * Records the entry's chapter state, then either launches a bookshelf entry by its book path
	 * or opens the local file with a reader chosen by its extension.
	 */
	void openBook(HistoryEntry item){
		String chapterName = item.getChapterName();
		if (TextUtils.isEmpty(chapterName) == false) {
			BookshelfManager.markTitle(item.getName(),
					chapterName);
		} else {
			BookshelfManager.clearPathState(item.getName());
		}

		// Entries with a book path go to the launcher and notify historyClickListener; only
		// entries without a book path are opened as local files.
		if (item.getBookPath() != null && !item.getBookPath().equals("")) {
			NdActionLauncher.obtain(activity).launchFavorite(item);
			if (historyClickListener!=null) {
				historyClickListener.openItem(item);
			}
		} else {
			File cfile = new File(item.getName());
			if (!cfile.exists()) {
				Toaster.showResource(R.string.common_message_fileNotExist);
			} else {
				String file = item.getName();
				// Takes the text from the last dot, lower-cased: '/a/Book.TXT' gives '.txt'. With
				// no dot the whole path is used, which matches no branch, so nothing opens; the
				// same holds for any unlisted extension.
				final String extension = file.substring(Math.max(0, file.lastIndexOf('.'))).toLowerCase();// 获取文件的类型
				Bundle bundle = new Bundle();
				if (extension.equals(".txt")) {
					Intent intent = new Intent(activity, TextViewerActivity.class);
					bundle.putString("absolutePath", item.getName());
					bundle.putLong("location", item.getLastReadTime());
					bundle.putInt("sectOffset", item.getPages());
					bundle.putInt("actualOffset", item.getPercent());
					intent.putExtras(bundle);
					// Only the plain-text branch resets the chapter page loader before starting
					// the viewer.
					ChapterPageLoader.reset();
					activity.startActivity(intent);

				} else if (extension.equals(".html") || extension.equals(".htm")) {
					Intent intent = new Intent(activity, TextViewerActivity.class);
					bundle.putString("absolutePath", item.getName());
					bundle.putLong("location", item.getLastReadTime());
					bundle.putInt("sectOffset", item.getPages());
					bundle.putInt("actualOffset", item.getPercent());
					intent.putExtras(bundle);
					activity.startActivity(intent);

				} else if (extension.equals(".chm")) {
					Intent intent = new Intent(activity, TextViewerActivity.class);
					bundle.putString("absolutePath", item.getName());
					bundle.putLong("location", item.getLastReadTime());
					bundle.putInt("sectOffset", item.getPages());
					bundle.putInt("actualOffset", item.getPercent());
					// The chm and epub branches also pass the saved section offset as the chapter
					// index.
					bundle.putInt("chapterIndex", item.getSectionOffset());
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} else if (extension.endsWith(".umd")) {
					Intent intent = new Intent(activity, UMDContents.class);
					intent.putExtra("absolutePath", item.getName());
					intent.putExtra("from", "FileBrowser");
					activity.startActivity(intent);
				} else if (extension.endsWith(".epub")) {
					Intent intent = new Intent(activity, TextViewerActivity.class);
					bundle.putString("absolutePath", item.getName());
					bundle.putLong("location", item.getLastReadTime());
					bundle.putInt("sectOffset", item.getPages());
					bundle.putInt("actualOffset", item.getPercent());
					bundle.putInt("chapterIndex", item.getSectionOffset());
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} else if (extension.endsWith(".pdf")) {
					PdfViewActivity.openWithPlugin(activity, file, item.getSectionOffset());
				}
			}
		}
	}

	/**
	 * Releases both views and the loaders; afterwards dataPullover is null, so later ad requests
	 * are skipped.
	 */
	public void release(){
		if (readProgressView != null) {
			readProgressView.release();
		}
		if (formView != null) {
			formView.release();
		}

		if (styleViewBuilder != null) {
			styleViewBuilder.clear();
			styleViewBuilder = null;
		}

		if (dataPullover != null) {
			dataPullover.cancel();
			dataPullover = null;
		}

		if (drawablePullover != null) {
			drawablePullover.clearPending();
			drawablePullover.clearCache();
			drawablePullover.cancelAll();
			drawablePullover = null;
		}

		if (drawableObserver != null) {
			drawableObserver.recycleAll();
			drawableObserver = null;
		}
	}

	/**
	 * Stores the map for later history refreshes and updates the existing history items in place,
	 * using the same seconds-based rule as refreshHistory; the panel is rebound only when isUpdate
	 * is true.
	 */
	public void updateTimes(final HashMap<String, Long> updateTimes,boolean isUpdate){
		this.updateTimes = updateTimes;

		for (int i = 0; i < historyForms.size(); i++) {
			// The cast holds because refreshHistory only puts StyleForm100 items into
			// historyForms.
			StyleForm100 item = (StyleForm100) historyForms.get(i);
			if(updateTimes!=null&&updateTimes.size()>0){
				if(updateTimes.containsKey(item.id)){
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					long lt = updateTimes.get(item.id);
					String date = sdf.format(new Date(lt*1000));
					item.updateTime=date;
				}
			}
			else {
				item.updateTime="";
			}
		}

		if(isUpdate) {
			rebuildItems();
		}
	}

	public void setHistoryClickListener(ShelfHistoryClickListener historyClickListener) {
		this.historyClickListener = historyClickListener;
	}
}
