/*
 * Runs the shelf management screen, where the user selects books to delete, switches between list
 * and cover layouts and picks a sort order. Layout and sort choices are read from and written back
 * to ReadSettings. The layout picks one of two lazily built adapters that share one
 * BookShelfEditor, which holds the selection. onCreate sets the sort label and style buttons
 * before attaching an adapter, then hands the book from the intent to that adapter's removeItem.
 */
package com.baidu.shucheng.ui.shelf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.frame.SlidingBackActivity;
import com.baidu.shucheng.ui.shelf.cover.BookShelfEditor;
import com.baidu.shucheng91.setting.ReadSettings;

import java.util.ArrayList;

public class ShelfManagerActivity extends SlidingBackActivity implements
		View.OnClickListener {

	private BookShelfEditor selectionManager = null;
	/**
	 * Index 0 is reading time, 1 collection time and 2 book name; sort modes map to these in
	 * reverse order.
	 */
	private static final String[] sortLabels = {"按阅读时间排序", "按收藏时间排序", "按书籍名称排序"};
	private ShelfAdapter currentAdapter;
	private ListView bookListView;
	private ImageButton listStyleButton, coverStyleButton;
	private Button deleteButton;
	private TextView styleText, countText, selectAllText, sortText;
	private PopupWindow sortPopup;
	/**
	 * Book file passed in by startWithBookFile and given to the adapter's removeItem after setup;
	 * null when the intent has no extras.
	 */
	private String bookFile;

	private BookCoverAdapter coverAdapter;
	private BookListAdapter listAdapter;

	public static void startWithBookFile(Context context, String bookFile) {
		Intent intent = new Intent(context, ShelfManagerActivity.class);
		intent.putExtra("book_file", bookFile);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			bookFile = bundle.getString("book_file");
		}

		setContentView(R.layout.activity_bookmanager);

		bookListView = (ListView) findViewById(R.id.book_list);
		styleText = (TextView) findViewById(R.id.text_style);
		countText = (TextView) findViewById(R.id.text_num);
		selectAllText = (TextView) findViewById(R.id.btn_all);
		deleteButton = (Button) findViewById(R.id.btn_del);
		Button cancelButton = (Button) findViewById(R.id.btn_cancel);
		coverStyleButton = (ImageButton) findViewById(R.id.cover_style);
		listStyleButton = (ImageButton) findViewById(R.id.list_style);
		LinearLayout layout_sort = (LinearLayout) findViewById(R.id.layout_sort);
		sortText = (TextView) findViewById(R.id.txt_sort);

		selectAllText.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		coverStyleButton.setOnClickListener(this);
		listStyleButton.setOnClickListener(this);
		layout_sort.setOnClickListener(this);

		setupWindow();

		// switchStyle runs with init true here, so it only updates the buttons and settings;
		// setupStatusBarView attaches the adapter just after.
		setSortLabel(ReadSettings.getInstance().getSortMode());

		switchStyle(ReadSettings.getInstance().getShelfStyle(), true);

		setupStatusBarView();
		// currentAdapter is set by the previous call, so it is non-null here.
		currentAdapter.removeItem(bookFile);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Style 1 picks the cover adapter and any other value picks the list adapter. Each adapter is
	 * built on first use and kept, so switching back reuses it with the same selection manager.
	 */
	private void setupStatusBarView() {
		int style = ReadSettings.getInstance().getShelfStyle();
		if (style == 1) {
			if (coverAdapter == null) {
				coverAdapter = new BookCoverAdapter(this,
						getSelectionManager(), true);
			}
			if (currentAdapter != coverAdapter) {
				currentAdapter = coverAdapter;
			}
		} else {
			if (listAdapter == null) {
				listAdapter = new BookListAdapter(this,
						getSelectionManager(), true);
			}
			if (currentAdapter != listAdapter) {
				currentAdapter = listAdapter;
			}
		}

		if (bookListView != null) {
			bookListView.setAdapter(currentAdapter);
		}
	}

	/**
	 * Built lazily so both adapters and the delete dialog share one editor.
	 */
	private BookShelfEditor getSelectionManager() {
		if (selectionManager == null) {
			selectionManager = new BookShelfEditor(this, false);
		}
		return selectionManager;
	}

	@Override
	public void onBlockChanged(boolean isNight) {
		// Reattaches the adapter for the current style, then reloads its items with the given
		// night flag.
		setupStatusBarView();
		if (currentAdapter != null) {
			currentAdapter.reloadItems(isNight);
		}
	}

	public void initFragmentManager() {
		// Clears all selections; called after a sort change.
		if (currentAdapter != null) {
			currentAdapter.unselectAll();
		}
	}

	@Override
	public void onDestroy() {
		// Detaches the adapter before clearing the editor cache and dropping the references.
		bookListView.setAdapter(null);
		currentAdapter = null;
		if (selectionManager != null) {
			selectionManager.clearCache();
			selectionManager = null;
		}
		super.onDestroy();
	}

	private void setSortLabel(int sortMode) {
		// A sort mode maps to a label by position: mode 0 uses the name label, 1 the
		// collection-time label and 2 the reading-time label.
		switch (sortMode) {
			case 0:
				sortText.setText(sortLabels[2]);
				break;
			case 1:
				sortText.setText(sortLabels[1]);
				break;
			case 2:
				sortText.setText(sortLabels[0]);
				break;
			default:
				break;
		}
	}

	public void setupWindow() {
		// Before any editor exists this check is skipped. Later, an empty shelf finishes the
		// screen, and the rest of the method still runs.
		if (selectionManager != null
				&& selectionManager.getBookItems().size() == 0) {
			finish();
		}
		String sel = getResources().getString(R.string.delete_count);
		int nSelised = getSelectionManager().getSelectedCount();
		if (nSelised == 0) {
			deleteButton.setEnabled(false);
		} else {
			deleteButton.setEnabled(true);
		}
		// The count is padded with spaces before being formatted into the delete-count string.
		String text = String.format(sel, " " + nSelised + " ");
		countText.setText(text);
		// The button shows the select-all label unless at least one book is selected and every
		// book is; 3 of 3 selected shows the cancel label.
		if (nSelised == 0
				|| nSelised != selectionManager.getBookItems().size()) {
			selectAllText.setText("全选");
		} else {
			selectAllText.setText("取消全选");
		}
	}

	/**
	 * Persists the style and marks its button selected and unclickable so it cannot be chosen
	 * again; values other than 0 and 1 do nothing. Outside init it rebuilds the adapter through
	 * onBlockChanged(false).
	 */
	private void switchStyle(int style, boolean init) {
		switch (style) {
			case 0:
				ReadSettings.getInstance().setShelfStyle(0);
				styleText.setText(getResources().getString(
						R.string.list_style));
				coverStyleButton.setSelected(false);
				coverStyleButton.setClickable(true);
				listStyleButton.setSelected(true);
				listStyleButton.setClickable(false);
				if (!init) {
					this.onBlockChanged(false);
				}
				break;
			case 1:
				ReadSettings.getInstance().setShelfStyle(1);
				styleText.setText(getResources().getString(
						R.string.cover_style));
				coverStyleButton.setSelected(true);
				coverStyleButton.setClickable(false);
				listStyleButton.setSelected(false);
				listStyleButton.setClickable(true);
				if (!init) {
					this.onBlockChanged(false);
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_all:
				currentAdapter.toggleSelectAll();
				break;
			case R.id.cover_style:
				switchStyle(1, false);
				break;
			case R.id.list_style:
				switchStyle(0, false);
				break;
			case R.id.layout_sort:
				showSortPopup(v);
				break;
			// Maps the tapped label back to its sort mode, the inverse of setSortLabel, then
			// clears the selection and closes the popup.
			case R.id.sort1:
			case R.id.sort2:
				TextView textView = (TextView) v;
				String text = textView.getText().toString();
				if (sortLabels[0].equals(text)) {
					ReadSettings.getInstance().setSortMode(2);
				} else if (sortLabels[1].equals(text)) {
					ReadSettings.getInstance().setSortMode(1);
				} else if (sortLabels[2].equals(text)) {
					ReadSettings.getInstance().setSortMode(0);
				}
				sortText.setText(text);
				initFragmentManager();
				dismissSortPopup();
				break;
			case R.id.btn_del:
				getSelectionManager().showDeleteDialog();
				break;
			case R.id.btn_cancel:
				finish();
				break;
		}
	}

	/**
	 * Offers the two labels that differ from the current one. If the current text matches none,
	 * the first two labels are used, and a shorter list is caught and logged. The focusable popup
	 * opens at the anchor's left edge, 2 pixels above its bottom.
	 */
	private void showSortPopup(View v) {
		View menu = LayoutInflater.from(this).inflate(
				R.layout.shelf_manager_sort_pop, null);
		TextView sort1 = (TextView) menu.findViewById(R.id.sort1);
		TextView sort2 = (TextView) menu.findViewById(R.id.sort2);
		try {
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < sortLabels.length; i++) {
				if (!sortText.getText().toString().equals(sortLabels[i])) {
					list.add(sortLabels[i]);
				}
			}
			sort1.setText(list.get(0));
			sort2.setText(list.get(1));
		} catch (Exception e) {
			e.printStackTrace();
		}
		sort1.setOnClickListener(this);
		sort2.setOnClickListener(this);
		sortPopup = new PopupWindow(menu, getResources()
				.getDimensionPixelOffset(R.dimen.shelf_mgr_sort_width),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		sortPopup.setTouchable(true);
		sortPopup.setTouchInterceptor(new ShelfManagerTouchListener(this));
		sortPopup.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.shelf_mgr_sort_more_bg));

		int[] location = new int[2];
		v.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];

		sortPopup.showAtLocation(v, Gravity.TOP | Gravity.LEFT, x, y
				+ v.getHeight() - 2);
	}

	private void dismissSortPopup() {
		// Does nothing when no popup is open; the reference is dropped after dismissing.
		if (sortPopup != null) {
			sortPopup.dismiss();
			sortPopup = null;
		}
	}
}
