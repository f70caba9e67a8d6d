/*
 * Supplies list rows for note records. Each row shows a display file name, the note text, a
 * formatted time and a percent, and its image opens an edit dialog for that row. The notes list
 * and save callback are set through setters. The dialog's save handler later reaches the callback
 * through this adapter.
 */
package com.baidu.shucheng91.favorite.ndview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.bookshelf.Md5Util;
import com.baidu.shucheng91.favorite.model.BookRecord;
import com.baidu.shucheng91.util.TimeUtil;
import com.nd.android.pandareaderlib.parser.ndb.NdbResource;

import java.util.ArrayList;

/**
 * @Description: just for create book note list view.
 */
public class BookNoteAdapter extends BaseAdapter {

	/**
	 * Null until setNotes is called, and getCount reports 0 rows while it is null.
	 */
	ArrayList<BookRecord> notes = null;
	Context context = null;
	NoteSaveCallback callback;

	public BookNoteAdapter(final Context context) {
		this.context = context;
	}

	public void setNotes(final ArrayList<BookRecord> notes) {
		this.notes = notes;
	}

	public void setCallback(NoteSaveCallback callback) {
		this.callback = callback;
	}

	public int getCount() {
		return notes != null ? notes.size() : 0;
	}

	/**
	 * Returns the position itself, not the record; the record is kept on the row view's tag
	 * instead.
	 */
	public Object getItem(final int position) {
		return position;
	}

	public long getItemId(final int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_booknote, null);
		}

		final BookRecord book = notes.get(position);
		NdbResource resource=new NdbResource(book.getTitle());

		// The name is chosen in one of three ways: type 201 joins the resource payload, a slash
		// and the image URL; a title ending in .txt or .gif with a non-null image URL uses that
		// URL; otherwise the title's last path segment is used, e.g. "dir/book.epub" gives
		// "book.epub", and a title with no slash is kept whole because lastIndexOf returns -1.
		String bookFile;
		if(resource.getType()==201) {
			bookFile = resource.getPayload()+"/"+book.getImageUrl();
		} else {
			if(book.getImageUrl()!=null && (book.getTitle().endsWith(".txt") || book.getTitle().endsWith(".gif"))) {
				bookFile = book.getImageUrl();
			} else {
				bookFile=book.getTitle();
				bookFile=bookFile.substring(bookFile.lastIndexOf("/")+1);
			}
		}

		bookFile = Md5Util.formatName(bookFile);
		ImageView editButton = (ImageView) convertView.findViewById(R.id.image);
		editButton.setOnClickListener(new BookNoteClickListener(this, position));
		((TextView) convertView.findViewById(R.id.name)).setText(bookFile);
		((TextView) convertView.findViewById(R.id.content))
				.setText(book.getTag());
		((TextView) convertView.findViewById(R.id.time)).setText(TimeUtil
				.formatTime(book.getBookName()));
		((TextView) convertView.findViewById(R.id.percent)).setText("["
				+ book.getType() + "%]");
		// Stores the record on the row so code holding only the view can recover it.
		convertView.setTag(book);
		return convertView;
	}
}
