/*
 * Caches the four child views of one file-list row so that FileListAdapter can rebind a recycled
 * row without looking them up again.
 */
package com.baidu.shucheng91.browser.iconifiedText;

import android.widget.ImageView;
import android.widget.TextView;

class FileListViewHolder {
    public ImageView icon;
    public TextView name;
    public TextView description;
    public ImageView moreButton;
    final FileListAdapter adapter;

    FileListViewHolder(FileListAdapter fileListAdapter) {
        this.adapter = fileListAdapter;
    }
}
