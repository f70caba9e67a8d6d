/*
 * Shows the chapter list of a UMD book twenty chapters per list page and opens the text reader at
 * a chosen chapter. onCreate parses the file named by the absolutePath extra into bookParser and
 * into the static chapterOffsets and chapterList2. setupWindow then either forwards straight to
 * TextViewerActivity (when opened from the file browser on a type-1 file) or starts
 * ChapterLoadThread, whose handler selects the chapter matching the intent's offsets. The static
 * lookups findChapterIndex, adjacentChapterIndex and getChapterName read those static fields, so
 * they depend on a UMDContents having parsed a book first. The previous and next buttons wrap
 * around at the ends.
 */
package com.baidu.shucheng91.bookread.umd;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.browser.iconifiedText.IconifiedItem;
import com.baidu.shucheng91.browser.iconifiedText.IconifiedListAdapter;
import com.baidu.shucheng91.common.ActivityStack;
import com.baidu.shucheng91.common.content.ContentActivity;
import com.baidu.shucheng91.favorite.ReadingRecordDb;
import com.baidu.shucheng91.favorite.model.HistoryEntry;
import com.nd.android.pandareaderlib.parser.umd.UmdBook;
import com.nd.android.pandareaderlib.parser.umd.UmdBookParser;
import com.nd.android.pandareaderlib.parser.umd.UmdChapterList;
import com.nd.android.pandareaderlib.parser.umd.UmdReader;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class UMDContents extends ContentActivity {
	/**
	 * Start offset of each chapter; findChapterIndex's scan assumes ascending order. It is static
	 * so the reader's static lookups can use it.
	 */
	private static int[] chapterOffsets;
	/**
	 * Chapter entries indexed like chapterOffsets; list page p shows entries (p - 1) × 20 through
	 * p × 20 - 1.
	 */
	private static UmdChapterList chapterList2;

	/**
	 * True when setupWindow forwarded straight to the reader instead of loading the list.
	 */
	private boolean resumed2;
	/**
	 * Value returned by UmdReader.read; only 1 lets item clicks and setupWindow open the reader.
	 */
	private int fileType = 0;
	private UmdBook bookParser = new UmdBook();
	private String filePath = null;

	private boolean noChapters = false;
	private boolean returnToViewer = false;

	private String source = null;

	/**
	 * Result code set instead of starting a new reader when returnToViewer is true.
	 */
	public static int RESULT_CLOSE = 3;

	private IconifiedListAdapter listAdapter = null;
	private int chapterCount = 0;
	/**
	 * One-based number of the list page being shown.
	 */
	private int currentPage = 1;

	/**
	 * Row within targetPage to highlight, set by jumpToOffset; -1 before any jump.
	 */
	private int selectedIndex = -1;
	/**
	 * List page holding the jumped-to chapter; the highlight is applied only while currentPage
	 * equals it.
	 */
	private int targetPage = -1;

	/**
	 * Created while the activity is being constructed, so its messages run on that thread's
	 * looper.
	 */
	Handler handler6 = new ChapterHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The book is parsed before setupWindow, because the handler that setupWindow may trigger
		// reads chapterOffsets.
		setTheme(R.style.ListScrollBar);

		clearFirstTabSelection();

		setupWindow();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Looks up the saved reading record for this path and passes its getLastReadTime, getPages and
	 * getPercent values to the reader as location, sectOffset and actualOffset, using zeros when
	 * there is no record. The reader is started with request code 1001, whose result
	 * onActivityResult handles. Returns false when the conditions don't hold, so setupWindow loads
	 * the list instead.
	 */
	private boolean initTitleAndTabs() {
		boolean result = false;
		if (source != null && source.equals("FileBrowser") && fileType == 1) {
			ReadingRecordDb db = new ReadingRecordDb();
			db.initDatabase();

			HistoryEntry entry = db.getBookmarkByFile(filePath);
			long offset = 0l;
			int sectOffset = 0;
			int actualOffset = 0;
			if (entry != null) {
				offset = entry.getLastReadTime();
				sectOffset = entry.getPages();
				actualOffset = entry.getPercent();
			}
			db.closeDatabase();

			Intent intent = new Intent(this, TextViewerActivity.class);
			intent.putExtra("from", "FileBrowser");
			intent.putExtra("absolutePath", filePath);

			intent.putExtra("location", offset);
			intent.putExtra("sectOffset", sectOffset);
			intent.putExtra("actualOffset", actualOffset);
			startActivityForResult(intent, 1001);
			result = true;
		}

		return result;
	}

	/**
	 * Finds the chapter containing curOffset + flag and returns the start offset, not the index,
	 * of the previous chapter (flag 1) or the next one (flag 2). It returns -1 at either end, when
	 * no chapter is found, or for any other flag. Example: with starts {0, 100, 250}, curOffset
	 * 120 and flag 2, position 122 is in chapter 1, so the result is 250.
	 */
	public static int adjacentChapterIndex(long curOffset, int flag) {
		int result = -1;

		int index = findChapterIndex(curOffset, flag);

		if (index != -1) {
			switch (flag) {
			case 1:
				if (index > 0) {
					result = chapterOffsets[index - 1];
				}
				break;
			case 2:
				if (index < chapterOffsets.length) {
					if (index + 1 < chapterOffsets.length) {
						result = chapterOffsets[index + 1];
					}
				}
				break;
			}
		}

		return result;

	}

	/**
	 * Returns an empty string when no chapter matches; exceptions are logged and also give an
	 * empty string.
	 */
	public static String getChapterName(long offset) {
		String result = "";
		int index = findChapterIndex(offset, 0);
		try {
			if (index != -1 && index < chapterList2.size()) {
				result = chapterList2.get(index).getName();
			}
		} catch (Exception e) {
			Logger.e(e);
		}
		return result;
	}

	/**
	 * Parse failures are logged and leave the static chapter offsets empty.
	 */
	private void clearFirstTabSelection() {
		// Requires the launching Intent to carry extras with absolutePath.
		Bundle extras = getIntent().getExtras();
		filePath = new String(extras.getString("absolutePath"));
		source = extras.getString("from");

		try {
			// Only the parse call on this object matters; UmdReader.read then fills bookParser. An
			// exception from either call lands in the catch, where chapterList2 still takes
			// whatever chapters bookParser holds.
			UmdBookParser pageFactory = new UmdBookParser(filePath);
			pageFactory.parse();

			fileType = UmdReader.read(filePath, bookParser);
			chapterOffsets = bookParser.chapterOffsets;
			chapterList2 = bookParser.getChapters();
		} catch (Exception e) {
			Logger.e(e);
			chapterOffsets = new int[0];
			chapterList2 = bookParser.getChapters();
		}
	}



	/**
	 * Clamps the page to the last page and rebuilds the list only when the page changes. With 45
	 * chapters, 45 / 20 + 1 = 3 and 45 % 20 ≠ 0, so page 7 becomes 3. With 40 chapters, page 3 ≥ 3
	 * and 40 % 20 = 0, so it becomes 2. With zero chapters the clamp yields 0.
	 */
	public void gotoPage(int page) {
		int pageNo = page;
		if (pageNo <= 0) {
			pageNo = 1;
		}
		if (pageNo >= (bookParser.getChapters().size() / 20 + 1)) {
			if (bookParser.getChapters().size() % 20 == 0) {
				pageNo = bookParser.getChapters().size() / 20;
			} else {
				pageNo = bookParser.getChapters().size() / 20 + 1;
			}
		}
		if (pageNo != currentPage) {
			currentPage = pageNo;
			updatePageLabel(currentPage);
			clearSecondTabSelection();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Converts an absolute chapter index into a list page and row, so index 47 becomes page 3, row
	 * 7. An index of -1 gives page 1 and row -1, because Java's remainder keeps the sign. The
	 * paging floor is shown only when there are more than 20 chapters.
	 */
	final void jumpToOffset(int absoluteIndex) {
		targetPage = absoluteIndex / 20 + 1;
		currentPage = targetPage;
		selectedIndex = absoluteIndex % 20;
		
		updatePageLabel(currentPage);
		clearSecondTabSelection();
		if(currentPage == targetPage) {
			chapterList.setSelection(selectedIndex);
			chapterList.requestFocus();
		}
		selectFirstTab(0);
		setContentState(0);
		if (bookParser.getChapterCount() > 20) {
			floorLayout.setVisibility(View.VISIBLE);
		} else {
			floorLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * The total page count is the chapter count divided by 20, rounded up: 45 gives 3 and 40 gives
	 * 2. Only the exact-multiple branch also writes pageJumpText.
	 */
	private void updatePageLabel(int pageNo) {
		if (bookParser.getChapters().size() % 20 == 0) {
			updatePageInfo(pageNo, bookParser.getChapters().size()/20);
			pageJumpText.setText(pageNo + "/" + (bookParser.getChapters().size() / 20));
		} else {
			updatePageInfo(pageNo, bookParser.getChapters().size()/20 + 1);
		}
	}

	/**
	 * Rebuilds the adapter with up to 20 chapter names for currentPage. index counts up from
	 * (currentPage - 1) × 20 + 1, stops once it passes chapterCount, and reads chapterList2 at
	 * index - 1, so page 3 of 45 chapters shows entries 40 to 44. An empty list shows one
	 * placeholder row and sets noChapters, which makes item clicks open at location 0.
	 */
	private void clearSecondTabSelection() {
		chapterCount = chapterList2.size();

		List<IconifiedItem> list = new ArrayList<IconifiedItem>();
		int index = (currentPage - 1) * 20;
		if (!chapterList2.isEmpty()) {
			for (int i = 0; i < 20; i++) {
				index++;
				if (index > chapterCount) {
					break;
				}
				IconifiedItem item = new IconifiedItem(
						chapterList2.get(index - 1).getName(), null);
				list.add(item);
			}
		} else {
			noChapters = true;
			list.add(new IconifiedItem(getString(R.string.no_chapter), null));
		}
		listAdapter = new IconifiedListAdapter(this);
		listAdapter.setItems(list);
		chapterList.setAdapter(listAdapter);
		// A fresh adapter replaces the old one, so the saved highlight has to be reapplied
		// whenever the target page is shown again.
		if (currentPage == targetPage) {
			listAdapter.setSelectedPosition(selectedIndex);
		}
	}

	/**
	 * Returns the index of the chapter containing totalOffset + offset, or -1.
	 */
	static int findChapterIndex(long totalOffset, int offset) {
		long tempOffset = totalOffset + (long) offset;
		int result = -1;
		int length = chapterOffsets.length;
		int max = length - 1;
		// Scans for the first start offset at or beyond the position. An exact match returns that
		// chapter and any other match returns the chapter before it; a position past the last
		// start returns the last chapter. With starts {0, 100, 250}: 100 gives 1, 50 gives 0, 300
		// gives 2 and a negative position gives 0. An empty array gives -1.
		for (int i = 0; i < length; i++) {
			if (tempOffset <= chapterOffsets[i]) {
				if (tempOffset == chapterOffsets[i] || i == 0) {
					result = i;
				} else {
					result = i - 1;
				}
				break;
			} else if (i == max) {
				if (tempOffset >= chapterOffsets[max]) {
					result = max;
					break;
				}
			}
		}

		if (result == -1) {
			if (max >= 0 && offset == 1 && tempOffset >= chapterOffsets[max]) {
				result = max;
			}
		}

		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The reader answers request 1001 with result 1000 and the totalOffset and offset extras,
		// and the list then jumps to that chapter. Any other result for 1001 closes this list as
		// well.
		if (requestCode == 1001) {
			if (resultCode == 1000) {
				long offset = data.getLongExtra("totalOffset", 0);
				int sectOffset = data.getIntExtra("offset", 0);

				jumpToOffset(findChapterIndex(offset, sectOffset));
			} else {
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initFragmentManager() {
		super.initFragmentManager();
	}

	@Override
	protected void setupWindow() {
		super.setupWindow();
		// Runs from onCreate after parsing, so chapterOffsets is ready before the background
		// thread posts to handler6.
		resumed2 = initTitleAndTabs();
		if (!resumed2) {
			new ChapterLoadThread(this).start();
		} 
	}

	@Override
	protected boolean setupStatusBarView() {
		return super.setupStatusBarView();
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		finish();
	}

	@Override
	protected void onPrevPageClick(View v) {
		super.onPrevPageClick(v);
		// Steps back one page; from page 1 it jumps to the chapter count / 20 + 1, so 45 chapters
		// give page 3.
		if (currentPage > 1) {
			currentPage--;
			updatePageLabel(currentPage);
			clearSecondTabSelection();
		} else {
			currentPage = (bookParser.getChapters().size() / 20 + 1);
			updatePageLabel(currentPage);
			clearSecondTabSelection();
		}
	}

	@Override
	protected void onNextPageClick(View v) {
		super.onNextPageClick(v);
		// Advances while chapters remain beyond this page and otherwise wraps to page 1. With 45
		// chapters, page 2 goes to 3 because 40 < 45, and page 3 goes to 1 because 60 ≥ 45.
		if (currentPage * 20 < bookParser.getChapters().size()) {
			currentPage++;
			updatePageLabel(currentPage);
			clearSecondTabSelection();
		} else {
			currentPage = 1;
			updatePageLabel(currentPage);
			clearSecondTabSelection();
		}
	}

	@Override
	protected void onJumpPage(final String pageNoStr) {
		super.onJumpPage(pageNoStr);
		// Empty input is ignored. Unparsable text becomes the chapter count / 20 + 1, and the
		// clamp below turns it into the last page when there are chapters.
		if (!pageNoStr.equals("")) {
			int page = currentPage;
			try {
				page = Integer.parseInt(pageNoStr);
			} catch (NumberFormatException nfe) {
				page = bookParser.getChapters().size() / 20 + 1;
				Logger.logException(nfe);
			}
			if (page <= 0) {
				page = 1;
			} else if (page >= (bookParser.getChapters().size() / 20 + 1)) {
				if (bookParser.getChapters().size() % 20 == 0) {
					page = bookParser.getChapters().size() / 20;
				} else {
					page = bookParser.getChapters().size() / 20 + 1;
				}
			}
			gotoPage(page);
		}
	}

	@Override
	protected void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		super.onItemClick(adapter, view, position, id);
		listAdapter.setSelectedPosition(position);
		listAdapter.notifyDataSetChanged();

		// Only type-1 files react to a click, and this activity finishes in both branches.
		if (fileType == 1) {
			if (returnToViewer) {
				setResult(RESULT_CLOSE);
			} else {
				// Finishes any open text reader found through TextViewFilter before the new one
				// starts.
				BaseActivity act = ActivityStack.getInstance().find(new TextViewFilter(this));
				if (act != null) {
					act.finish();
				}

				Intent intent = new Intent(this, TextViewerActivity.class);
				Bundle bundle = new Bundle();
				if (!noChapters) {
					// Absolute chapter index, so page 2, row 5 gives chapter 25.
					int index = (currentPage - 1) * 20 + position;
					bundle.putLong("location", bookParser.getChapterLocation(index));
				} else {
					bundle.putLong("location", 0);
				}
				bundle.putInt("sectOffset", 0);
				bundle.putString("absolutePath", filePath);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1001);
			}
			finish();
		}
	}

	@Override
	protected void onItemLongClick(AdapterView<?> adapter, View view,
			int position, long id) {
		super.onItemLongClick(adapter, view, position, id);
	}

	@Override
	protected void onContentResume() {
		super.onContentResume();
	}

	@Override
	protected Bundle getBookmarkArgs() {
		// Copies the bookmark fields from the launching Intent's extras; type is always 1, and
		// chapterIndex defaults to -1 when the extra is absent.
		Bundle args = new Bundle();
		args.putInt("type", 1);
		args.putString("bookName", getIntent().getStringExtra("filepath"));
		args.putString("bookID", getIntent().getStringExtra("markBookId"));
		args.putString("url", getIntent().getStringExtra("key_primeval_url"));
		args.putInt("chapterIndex", getIntent().getIntExtra("chapterIndex", -1));
		args.putString("chapterName", getIntent().getStringExtra("chapterName"));
		return args;
	}

	@Override
	protected Bundle getBookNoteArgs() {
		Bundle args = new Bundle();

		String filepath = getIntent().getStringExtra("filepath");
		String markBookId = getIntent().getStringExtra("markBookId");
		String url = getIntent().getStringExtra("key_primeval_url");
		int chapterIndex = getIntent().getIntExtra("chapterIndex", -1);
		String chapterName = getIntent().getStringExtra("chapterName");
		// A non-empty filepath extra sends the same book fields as getBookmarkArgs under type 1.
		// Otherwise type 0 is sent, with the booknoteids extra as bookName.
		if (!TextUtils.isEmpty(filepath)) {
			args.putInt("type", 1);
			args.putString("bookName", filepath);
			args.putString("bookID", markBookId);
			args.putString("url", url);
			args.putInt("chapterIndex", chapterIndex);
			args.putString("chapterName", chapterName);
		} else {
			args.putInt("type", 0);
			args.putString("bookName", getIntent().getStringExtra("booknoteids"));
		}
		return args;
	}
}
