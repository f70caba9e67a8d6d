/*
 * Supplies chapter list rows, each a NdChapterView with the chapter name and percent, and
 * highlights the row at selectedPosition. A request for the position equal to the list size gets a
 * separate text row with a new-chapter label instead of a chapter row. Replacing or clearing the
 * chapters resets the selection to -1.
 */
package com.baidu.shucheng91.favorite.ndview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.favorite.model.FavoriteBook;
import com.baidu.shucheng91.skin.SkinColorFilter;
import com.baidu.shucheng91.util.AppUtils;

import java.util.ArrayList;

/**
 * @Description: just for create chapter list view.
 */
public class ChapterAdapter extends BaseAdapter {

	/**
	 * Starts empty, so getCount is 0 before setChapters is called.
	 */
	private ArrayList<FavoriteBook> chapters = new ArrayList<FavoriteBook>();
	private Context context = null;
	/**
	 * -1 means no row is highlighted; it is reset whenever the chapters are replaced or cleared.
	 */
	private int selectedPosition = -1;
	/**
	 * 60dp, converted to pixels in the constructor and used as the height of both kinds of row.
	 */
	private int itemHeight = 60;

	public ChapterAdapter(final Context context) {
		itemHeight = AppUtils.dipToPx(itemHeight);
		this.context = context;
	}

	@Override
	public int getCount() {
		return chapters.size();
	}

	public void setSelectedPosition(final int position) {
		this.selectedPosition = position;
	}

	/**
	 * Empties the list in place, so a list passed earlier to setChapters is emptied for its caller
	 * as well.
	 */
	public void clearChapters() {
		chapters.clear();
		notifyDataSetChanged();
		this.selectedPosition = -1;
	}

	@Override
	public Object getItem(final int position) {
		// Out-of-range positions, including the position of the extra text row, return null rather
		// than throwing.
		return (position < 0 || position >= chapters.size()) ? null : chapters
				.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	public void setChapters(final ArrayList<FavoriteBook> chapters) {
		this.selectedPosition = -1;
		this.chapters = chapters;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The text row is built fresh on each call and is never taken from convertView.
		if (position == chapters.size()) {
			TextView nextTextView = new TextView(this.context);
			nextTextView.setTextSize(17);
			nextTextView.setText(this.context
					.getString(R.string.search_new_chapter));
			nextTextView.setTextColor(ApplicationInit.appContext
					.getResources()
					.getColorStateList(R.color.list_text_selector));
			nextTextView.setMaxLines(2);
			nextTextView.setGravity(Gravity.CENTER_VERTICAL);
			AbsListView.LayoutParams itemParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, itemHeight);
			nextTextView.setLayoutParams(itemParams);
			nextTextView.setBackgroundResource(R.drawable.list_selector);
			nextTextView.setPadding(10, 0, 10, 0);
			SkinColorFilter.getInstance().applyToView(nextTextView, false);
			return nextTextView;
		} else {
			NdChapterView item = null;
			// a view still tagged "selected" is not reused
			if (convertView != null) {
				// Only a NdChapterView whose tag is null or not "selected" is refilled; any other
				// convertView, such as the text row, is dropped and a new view is made below.
				if (convertView instanceof NdChapterView) {
					if (convertView.getTag() == null
							|| !((String) convertView.getTag())
									.equals("selected")) {
						item = (NdChapterView) convertView;
						item.setChapterName(chapters
								.get(position).getNote());
						item.setPercentView(chapters
								.get(position).getPosition());
					}
				}
			}

			if (item == null) {
				item = new NdChapterView(this.context);
				item.setChapterName(chapters
						.get(position).getNote());
				item.setPercentView(chapters
						.get(position).getPosition());
			}

			// Layout params and padding are reapplied on every bind because a reused view keeps
			// whatever it had before.
			AbsListView.LayoutParams itemParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, itemHeight);
			item.setLayoutParams(itemParams);

			// The tag records the highlight so the reuse check above skips this view; clearing it
			// in the else branch makes a view reusable again.
			if (position == this.selectedPosition) {
				item.setTag(new String("selected"));
				item.setBackgroundResource(R.drawable.list_height_selector);
				item.setColor(ApplicationInit.appContext.getResources()
						.getColor(R.color.red1));
			} else {
				item.setTag(null);
				item.setBackgroundResource(R.drawable.list_selector);
				item.setColor(ApplicationInit.appContext.getResources()
						.getColorStateList(
								R.color.uniform_list_text_selector));
			}
			item.setPadding(10, 0, 10, 0);
			return item;
		}
	}

}
