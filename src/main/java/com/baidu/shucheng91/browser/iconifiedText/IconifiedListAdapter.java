/*
 * Adapts IconifiedItem entries to IconifiedTextView_list rows and highlights one selected position
 * with its own background and red text. A recycled view is rebound only when it is not tagged
 * "selected", so the currently highlighted row view is replaced rather than reused.
 */
package com.baidu.shucheng91.browser.iconifiedText;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;

import java.util.ArrayList;
import java.util.List;

public class IconifiedListAdapter extends BaseAdapter {
	private List<IconifiedItem> items = new ArrayList<IconifiedItem>();
	private Context context;
	/**
	 * A selectedPosition of -1 matches no position, so no row is highlighted until
	 * setSelectedPosition is called.
	 */
	int textSize = 17, textColor = Color.DKGRAY, selectedPosition = -1;

	public IconifiedListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public void setItems(List<IconifiedItem> items) {
		this.items = items;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		IconifiedTextView_list view = null;
		if (convertView != null
				&& (convertView.getTag() == null
				|| !((String) convertView.getTag()).equals("selected"))) {
			view = (IconifiedTextView_list) convertView;
			view.setText(items.get(position).getText());
			view.setIcon(items.get(position).getIcon());
			view.setTextSize(textSize);
		} else {
			view = new IconifiedTextView_list(context, items.get(position));
			view.setTextSize(textSize);
		}
		// Tag, background and color are reset on every bind, because a reused view may still carry
		// the previous position's state.
		if (position == selectedPosition) {
			view.setTag(new String("selected"));
			view.setBackgroundResource(R.drawable.list_height_selector);
			view.setColor(ApplicationInit.appContext.getResources().getColor(
					R.color.red1));
		} else {
			view.setTag(null);
			view.setBackgroundResource(R.drawable.list_selector);
			view.setColor(ApplicationInit.appContext.getResources()
					.getColorStateList(R.color.uniform_list_text_selector));
		}

		// setPadding takes pixels, so this is 10 px on each side rather than 10 dp.
		view.setPadding(10, 0, 10, 0);
		return view;
	}
}
