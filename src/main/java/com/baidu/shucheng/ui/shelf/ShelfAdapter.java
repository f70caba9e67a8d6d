/*
 * Adapts the book list held by BookShelfEditor for a shelf management screen and drives its
 * selection mode. The editor owns the items, and the adapter reads counts and items from it. The
 * adapter loads a folder into the editor when the editor is empty or a reload is forced, and it
 * refreshes through a listener registered on the editor. Selection changes go to the editor, after
 * which the hosting ShelfManagerActivity rebuilds its window.
 */
package com.baidu.shucheng.ui.shelf;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.shucheng.ui.shelf.cover.BookItem;
import com.baidu.shucheng.ui.shelf.cover.BookShelfEditor;
import com.nd.android.pandareaderlib.d.b.StoragePaths;
import com.baidu.shucheng91.util.AppUtils;

import java.io.File;

public class ShelfAdapter extends BaseAdapter {

	protected int columns = 3;
	protected int currentPage = 0;
	protected int rowIndex = 0;
	protected String rowTag = "TAG_ROW_BOOKVIEW";
	protected int itemPadding = 0;
	protected int itemHeight = 0;
	protected View.OnLongClickListener longClickListener = new ShelfItemLongClickListener(
			this);

	protected View.OnClickListener clickListener = new ShelfItemClickListener(this);

	protected Activity activity;
	protected BookShelfEditor manager;
	protected LayoutInflater inflater;
	protected boolean editMode;
	protected boolean notAllSelected;

	public ShelfAdapter(Activity context, BookShelfEditor manager,
			boolean edit) {
		this.activity = context;
		this.manager = manager;
		editMode = edit;
		// With a null editor the adapter reports zero items and skips every load.
		if (manager != null) {
			manager.addListener(new ShelfAdapterDataListener(this));
		}
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		scanFolder(new File(StoragePaths.getWritableDir()), false);
		itemPadding = AppUtils.dpToPx(context, 12.0F);
		itemHeight = AppUtils.dpToPx(context, 60.0F);
	}

	/**
	 * The editor must be non-null here, because getFolder is called before scanFolder checks for
	 * null.
	 */
	public void reloadItems(boolean force) {
		scanFolder(manager.getFolder(), force);
		notifyDataSetChanged();
	}

	public void unselectAll() {
		manager.setAllSelected(false);
	}

	private void scanFolder(File folder, boolean force) {
		if (manager == null) {
			return;
		}

		// An existing list is kept unless forced, so construction loads the writable directory
		// only when the editor starts empty.
		if (manager.getBookItems().size() == 0 || force) {
			manager.loadFolder(folder);
		}
	}

	@Override
	public int getCount() {
		return manager == null ? 0 : manager.getBookItems().size();
	}

	@Override
	public Object getItem(int position) {
		return manager == null ? null : manager.getBookItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	/**
	 * 点击全选或全选
	 */
	public void toggleSelectAll() {
		try {
			// Any unselected item selects everything; only a fully selected list is cleared.
			// Example: three items with one unselected give true, so all become selected, and
			// pressing again gives false. An empty list also gives false.
			notAllSelected = false;
			for (int i = 0; i < manager.getBookItems().size(); i++) {//遍历
				if (!((BookItem) manager.getBookItems().get(i)).isSelected()) {
					notAllSelected = true;
					break;
				}
			}
			manager.setAllSelected(notAllSelected);
			((ShelfManagerActivity) activity).setupWindow();
			this.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 选中一本本地书籍
	 */
	public void removeItem(String file) {
		if (!TextUtils.isEmpty(file) && manager != null) {
			manager.toggleSelected(file);
			((ShelfManagerActivity) activity).setupWindow();
			this.notifyDataSetChanged();
		}
	}
}
