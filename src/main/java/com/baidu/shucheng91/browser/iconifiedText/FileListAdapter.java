/*
 * Adapts a list of FileItem entries to list rows, with an optional header row at position 0 that
 * shifts every item down by one. The header is a single prebuilt view; showUpHeader labels it as
 * the up-level row, and showHeader shows a plain title with the image hidden. getView reuses rows
 * through a FileListViewHolder kept in the view's default tag. It also stores the bound FileItem
 * under R.id.name, which the header view carries as well.
 */
package com.baidu.shucheng91.browser.iconifiedText;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.skin.SkinColorFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
	private List<FileItem> items = null;
	private Context context;
	private View headerView;
	private boolean headerShown;
	private FileItem headerItem;
	private TextView headerText;
	private View headerImage;

	public FileListAdapter(Context context) {
		this.context = context;
		items = new ArrayList<FileItem>();
		headerShown = false;

		headerView = View.inflate(context, R.layout.file_browser_list_head, null);
		headerText =  (TextView) headerView.findViewById(R.id.name);
		headerImage = headerView.findViewById(R.id.head_image);

		// The header also carries a FileItem under R.id.name, so that tag is never missing on any
		// row; its name is ".." after showUpHeader and null after showHeader.
		headerItem = new FileItem(null, null, null);
		headerView.setTag(R.id.name, headerItem);
	}

	public void setItems(List<FileItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return headerShown ? items.size() + 1 : items.size();
	}

	@Override
	public Object getItem(int position) {
		if (headerShown) {
			// With the header shown, position 0 returns the header view itself rather than a
			// FileItem, and later positions are offset by one, e.g. position 3 returns items[2].
			return position == 0 ? headerView : items.get(position - 1);
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void showUpHeader() {
		headerShown = true;
		headerItem.setName("..");
		headerText.setText(R.string.menu_up_level);
		headerImage.setVisibility(View.VISIBLE);
	}

	public void showHeader(String headerName) {
		headerShown = true;
		headerItem.setName((String)null);
		headerText.setText(headerName);
		headerImage.setVisibility(View.GONE);
	}

	public void hideHeader() {
		headerShown = false;
	}

	@SuppressLint("SdCardPath")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FileListViewHolder holder;
		if (headerShown) {
			if (position == 0) {
				return headerView;
			}
			// The header view has no holder in its default tag, so it cannot be rebound as a file
			// row; dropping it forces a fresh inflate.
			if (headerView == convertView) {
				convertView = null;
			}
		}

		View view = convertView;
		if (view == null) {
			view = View.inflate(context, R.layout.file_list_item, null);

			holder = new FileListViewHolder(this);
			view.setTag(holder);

			holder.icon = (ImageView) view.findViewById(R.id.file_icon);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.description = (TextView) view.findViewById(R.id.description);
			holder.moreButton = (ImageView) view.findViewById(R.id.more_file);

		} else {
			holder = (FileListViewHolder) view.getTag();
		}

		FileItem fileItem = items.get(headerShown ? position - 1
				: position);

		// Trimming the extension here also sets the flag read by isFile2 below, so the more-button
		// check depends on this call coming first.
		String nameFixed = fileItem.getNameWithoutExtension();
		String basePrefx = "/sdcard/";
		// A name containing "/sdcard/" becomes the book-store label plus the name from index 21
		// onward (8 for the prefix plus 13), counted from the start of the name.
		if (nameFixed.contains(basePrefx)) {
			nameFixed = context.getString(R.string.common_label_bookStore) + nameFixed.substring(basePrefx.length() + 13);
		}

		String path = fileItem.getPath();
		holder.name.setText(nameFixed);
		holder.icon.setImageDrawable(fileItem.getIcon());
		SkinColorFilter.getInstance().applyToImageView(holder.icon, new File(path).isDirectory());
		holder.description.setText(fileItem.getDescription(context));
		holder.moreButton.setImageResource(R.drawable.right_more_selector);
		SkinColorFilter.getInstance().applyToImageView(holder.moreButton, false);
		// Regular files hide the more button; directories and entries not seen as files show it.
		if (fileItem.isFile2()) {
			holder.moreButton.setVisibility(android.view.View.GONE);
		} else {
			holder.moreButton.setVisibility(android.view.View.VISIBLE);
		}
		view.setTag(R.id.name, fileItem);

		return view;
	}
}
