/*
 * Shows a PDF's outline as a flat list whose rows expand and collapse in place, and lets the user
 * jump to a section. initTitleAndTabs reads the intent extras and builds the starting list from
 * OutlineData around the item at sectOffset. It must run before setupWindow, which binds
 * outlineItems and currentIndex to chapterList. Tapping a leaf either opens the PDF viewer through
 * the plugin or returns the page index to the caller. Tapping a parent splices its children into
 * the list or removes them, then recomputes the highlighted row.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.shucheng.ui.frame.ActivityType;
import com.baidu.shucheng91.bookread.pdf.OutlineData;
import com.baidu.shucheng91.bookread.pdf.OutlineItem;
import com.baidu.shucheng91.common.content.ContentActivity;

import java.util.ArrayList;

public class PdfInfoActivity extends ContentActivity {

	/**
	 * Page index from the intent, or -1 when the extra is missing; it picks the current item and
	 * is sent as chapterIndex in the bookmark args.
	 */
	private int sectOffset;
	private OutlineAdapter adapter = null;
	private String filePath = null;
	private OutlineItem currentItem;
	/**
	 * Visible rows in display order; an expanded item's children sit directly after it.
	 */
	private ArrayList<OutlineItem> outlineItems = new ArrayList<OutlineItem>();
	private int currentIndex;
	
	@Override
	public ActivityType getActivityType() {
		return ActivityType.pdf_info;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleAndTabs();
		setupWindow();
	}

	private void initTitleAndTabs() {
		filePath = getIntent().getStringExtra("absolutePath");
		sectOffset = getIntent().getIntExtra("sectOffset", -1);
		currentItem = OutlineData.getOutlineItem(sectOffset);
		OutlineData.asOutlineItemList(outlineItems, currentItem);
		// Stays -1 when the current item is null or not among the visible rows.
		currentIndex = findIndex(currentItem);
	}
	
	private int findIndex(OutlineItem item) {
		return outlineItems != null && item != null ? outlineItems.indexOf(item) : -1;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void initFragmentManager() {
		super.initFragmentManager();
	}

	@Override
	protected void setupWindow() {
		super.setupWindow();
		switchTabLayout(2);
		selectSecondTab(0);
		// Content state 1 marks an empty outline and 0 a filled one.
		setContentState(outlineItems == null || outlineItems.isEmpty() ? 1 : 0);
		floorLayout.setVisibility(View.GONE);
		adapter = new OutlineAdapter(this, outlineItems, currentIndex);
		chapterList.setAdapter(adapter);
		// Scrolls to the current row only when a section was passed in, so an outline opened
		// without one starts at the top.
		if (sectOffset != -1) {
			chapterList.setSelection(currentIndex);
			chapterList.requestFocus();
		}
	}

	@Override
	protected boolean setupStatusBarView() {
		// Finishes the same way as the back button, returning the intent's key_end_content_list
		// value (default 0) as the result code.
		setResult(getIntent().getIntExtra("key_end_content_list", 0));
		finish();
		return true;
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		setResult(getIntent().getIntExtra("key_end_content_list", 0));
		finish();
	}

	@Override
	protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		if (outlineItems == null || outlineItems.isEmpty()) {
			return;
		}
		OutlineItem item = outlineItems.get(position);
		if (item == null) {
			return;
		}
		// A leaf has no children to show, so a tap navigates to its page and closes this screen.
		if (item.hasSubItem == false) {
			if (getIntent().getBooleanExtra("isFromExternal", false)) {
				PdfViewActivity.openWithPlugin(PdfInfoActivity.this, filePath, item.pageIndex);
			} else {
				Intent intent = new Intent();
				intent.putExtra("sectOffset", item.pageIndex);
				intent.putExtra("absolutePath", filePath);
				setResult(RESULT_OK, intent);
			}
			finish();
			return;
		}
		if (item.hasSubItem && !item.isExpanded) {
			ArrayList<OutlineItem> items = OutlineData.getOutlineItems(item);
			if (items != null && !items.isEmpty()) {
				// Inserting at position + 1 puts the children just under their parent; isExpanded
				// is set only when children were found, so an item with none stays collapsed.
				outlineItems.addAll(position + 1, items);
				item.isExpanded = true;
			}
		} else if (item.isExpanded) {
			// collect every descendant of the collapsed item
			ArrayList<OutlineItem> removedItems = new ArrayList<OutlineItem>();
			// Works in one pass because descendants always follow their ancestors: for A, B (child
			// of A), C (child of B), B is added first, so C matches through removedItems.
			for (OutlineItem bean : outlineItems) {
				if (bean != null) {
					if (bean.parentItem == item
							|| removedItems.contains(bean.parentItem)) {
						removedItems.add(bean);
					}
				}
			}
			outlineItems.removeAll(removedItems);
			item.isExpanded = false;
		}
		if (adapter != null) {
			// Expanding or collapsing shifts indices, so the highlight is looked up again and set
			// to -1 when the current item is now hidden.
			adapter.setSelectedIndex(outlineItems.contains(currentItem) ? findIndex(currentItem) : -1);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemLongClick(parent, view, position, id);
	}

	@Override
	protected void onContentResume() {
		super.onContentResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onBeforeTabSwitch(int index) {
		super.onBeforeTabSwitch(index);
	}

	@Override
	protected void onAfterTabSwitch(int index) {
		super.onAfterTabSwitch(index);
	}

	@Override
	protected Bundle getBookmarkArgs() {
		Bundle args = new Bundle();
		// Bookmark args use the file path as bookName and sectOffset as chapterIndex, with no url
		// or chapter name.
		args.putInt("type", 1);
		args.putString("bookName", filePath);
		args.putString("bookID", getIntent().getStringExtra("markBookId"));
		args.putString("url", null);
		args.putInt("chapterIndex", sectOffset);
		args.putString("chapterName", null);
		return args;
	}

}
