/*
 * Per-row cache of a theme grid cell's views and bound item, stored as the row's tag by
 * ThemeAdapter and read back by ThemeItemClickListener.
 */
package com.baidu.shucheng91.setting.theme;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ThemeViewHolder {

    final ThemeAdapter adapter;

    public int position;
    public ImageView icon;
    public TextView title;
    public View selector;

    public ThemeItem item;

    public ThemeViewHolder(ThemeAdapter adapter) {
        this.adapter = adapter;
    }
}
