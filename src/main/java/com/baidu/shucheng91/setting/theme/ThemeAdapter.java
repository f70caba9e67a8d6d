/*
 * Grid adapter that binds a list of ThemeItem to item_theme rows, showing each theme's title and
 * color swatch, with a selector mark only on the theme SkinManager reports as current. Rows are
 * recycled through a ThemeViewHolder stored as the view tag, which is also how click handling
 * finds the bound item.
 */
package com.baidu.shucheng91.setting.theme;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.skin.SkinManager;

import java.util.List;

public class ThemeAdapter extends BaseAdapter {

	private Activity activity;
	private List<ThemeItem> items;

	public ThemeAdapter(Activity activity) {
		this.activity = activity;
	}

	public void setItems(List<ThemeItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list, as before setItems, gives zero rows, so getView is never asked for one.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int p) {
		// Returns null; callers take the item from the row's ThemeViewHolder tag instead.
		return null;
	}

	@Override
	public long getItemId(int p) {
		return 0;
	}

	@Override
	public View getView(int p, View c, ViewGroup vgroup) {
		ThemeViewHolder vh;

		if (c != null) {
			Object tag = c.getTag();
			if (tag == null || !(tag instanceof ThemeViewHolder)) {
				throw new IllegalStateException("ViewHolder is Missing");
			} else {
				vh = (ThemeViewHolder) tag;
			}
		} else {
			c = View.inflate(activity, R.layout.item_theme, null);

			vh = new ThemeViewHolder(this);
			c.setTag(vh);

			vh.icon = (ImageView) c.findViewById(R.id.icon);
			vh.title = (TextView) c.findViewById(R.id.title);
			vh.selector = c.findViewById(R.id.selector);
		}

		ThemeItem item = items.get(p);
		vh.position = p;
		vh.item = item;

		vh.title.setText(item.title);
		vh.icon.setImageDrawable(item.getColorDrawable());
		vh.selector.setVisibility(SkinManager.isCurrentSkin(item.code) ? View.VISIBLE : View.INVISIBLE);

		return c;
	}
}
