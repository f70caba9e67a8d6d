/*
 * Supplies list rows for bookmarks, each showing a numbered display name, the bookmark note, a
 * formatted time and a percent. Numbers count down from the list size, so the first row gets the
 * highest number and the last row gets 01. The record is kept on the row view's tag.
 */
package com.baidu.shucheng91.favorite.ndview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.bookshelf.Md5Util;
import com.baidu.shucheng91.favorite.model.FavoriteBook;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.util.TimeUtil;
import com.nd.android.pandareaderlib.parser.ndb.NdbResource;

import java.util.ArrayList;

/**
 * @Description: just for create bookmark list view.
 */
public class BookmarkAdapter extends BaseAdapter {

	/**
	 * Null until setBookmarks is called; getCount returns 0 meanwhile.
	 */
	private ArrayList<FavoriteBook> bookmarks = null;
	private Context context = null;

	public BookmarkAdapter(final Context context) {
		this.context = context;
	}

	public void setBookmarks(final ArrayList<FavoriteBook> bookmarks) {
		this.bookmarks = bookmarks;
	}

	public int getCount() {
		return bookmarks != null ? bookmarks.size() : 0;
	}

	public Object getItem(final int position) {
		return position;
	}

	public long getItemId(final int position) {
		return position;
	}

	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_bookmark_detail,
					null);
		}

		final FavoriteBook book = bookmarks.get(position);
		String name = book.getName();
		String cover = book.getCover();
		NdbResource resource = new NdbResource(book.getAuthor());
		String showString = null;

		// Type 201 joins the payload and cover. Otherwise, if a cover exists and either the name
		// is non-empty or the author path ends in .txt or .gif, the author's last path segment is
		// used, but it is replaced by the name extracted from name whenever that extraction is
		// non-null. All other cases use only the author's last path segment.
		if (resource.getType() == 201) {
			showString = resource.getPayload() + "/" + book.getCover();
		} else if ((cover != null)
				&& ((name != null && !name.equals(""))
						|| book.getAuthor().endsWith(".txt") || book
						.getAuthor().endsWith(".gif"))) {
			String bookFile = book.getAuthor();
			showString = bookFile.substring(bookFile.lastIndexOf("/") + 1);
			String bookName = AppUtils.extractBookName(name);
			if (bookName != null) {
				showString = bookName;
			}

		} else {
			String bookFile = book.getAuthor();
			showString = bookFile.substring(bookFile.lastIndexOf("/") + 1);
		}

		// Counts below 10 get a leading zero: with 12 bookmarks, position 0 shows "12. name",
		// position 3 shows "09. name" and position 11 shows "01. name".
		final String markString = Md5Util.formatName((bookmarks.size() - position) < 10 ? "0"
				+ (bookmarks.size() - position) + ". " + showString : (bookmarks
				.size() - position) + ". " + showString);
		((TextView) convertView.findViewById(R.id.name)).setText(markString);
		((TextView) convertView.findViewById(R.id.content)).setText(book
				.getNote());
		((TextView) convertView.findViewById(R.id.time)).setText(TimeUtil
				.formatTime(book.getUrl()));
		((TextView) convertView.findViewById(R.id.percent)).setText("["
				+ book.getPosition() + "%]");
		convertView.setTag(book);
		return convertView;
	}

}
