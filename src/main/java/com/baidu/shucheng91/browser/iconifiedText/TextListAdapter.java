/*
 * Adapts FileItem entries to plain TextView rows, each showing the item's name with its icon drawn
 * on the left, and highlights one selected position in red. As in IconifiedListAdapter, views
 * tagged "selected" are never reused, and the tag and colors are reset on every bind. setItems
 * must be called before the list asks for a count, because items starts as null.
 */
package com.baidu.shucheng91.browser.iconifiedText;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;

public class TextListAdapter extends BaseAdapter {
	private ArrayList<FileItem> items = null;
	private int selectedPosition = -1;
	private Context context;
	/**
	 * This is only the field default; the constructor overwrites it with 60 dp in pixels, which
	 * becomes each row's fixed height.
	 */
	private int itemHeight = 60;
	
	public TextListAdapter(Context context) {
		itemHeight = AppUtils.dipToPx(60.0f);
		this.context = context;
	}

	public void setItems(ArrayList<FileItem> items) {
		this.items =items;
	}


	@Override
	public int getCount() {
		return items.size();
	}
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SdCardPath")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView view = null;
		if (convertView != null && (convertView.getTag() == null || !((String)convertView.getTag()).equals("selected"))) {
			view = (TextView) convertView;
		} else {
			view = new TextView(context);
		}
		
		if (position == selectedPosition) {
			view.setTag(new String("selected"));
			view.setBackgroundResource(R.drawable.list_height_selector);
			view.setTextColor(ApplicationInit.appContext.getResources().getColor(R.color.red1));
			
		} else {
			view.setTag(null);
			view.setBackgroundResource(R.drawable.list_selector);
			view.setTextColor(ApplicationInit.appContext.getResources().getColorStateList(R.color.uniform_list_text_selector));
		}
		
		String name ;
		// Any failure while binding, such as a null name, is logged and leaves the row with only
		// its tag, colors and height set.
		try {
			name = items.get(position).getName();
			String basePrefx = "/sdcard/";
			// This is the same "/sdcard/" rewrite as in FileListAdapter, using the book-store
			// label plus the name from index 21 onward; here the full name, extension included, is
			// used.
			if (name.contains(basePrefx)) {
				name = context.getString(R.string.common_label_bookStore) + name.substring(basePrefx.length() + 13);
			}
			view.setText(name);
			view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			view.setCompoundDrawablesWithIntrinsicBounds(items.get(position).getIcon(), null, null, null);
			view.setCompoundDrawablePadding(10);
			view.setPadding(10, 0, 10, 0);
			view.setTextSize(17.0f);
			view.setMaxLines(2);
			view.setGravity(Gravity.CENTER_VERTICAL);
		}  catch (Exception e) {
            Logger.e(e);
		}
		view.setLayoutParams(new AbsListView.LayoutParams(-1, itemHeight));
		return view;
	}
}
