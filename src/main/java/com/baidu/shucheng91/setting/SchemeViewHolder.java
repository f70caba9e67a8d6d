/*
 * Caches the four views of one scheme item so SchemeAdapter looks them up once per inflated view;
 * it is stored as that view's tag.
 */
package com.baidu.shucheng91.setting;

import android.widget.ImageView;
import android.widget.TextView;

class SchemeViewHolder {

    public ImageView cover;

    public ImageView check;

    public TextView date;

    public TextView title;

    final SchemeAdapter adapter;

    public SchemeViewHolder(SchemeAdapter adapter, ImageView cover, TextView title, TextView date, ImageView check) {
        super();
        this.adapter = adapter;
        this.cover = cover;
        this.title = title;
        this.date = date;
        this.check = check;

    }
}
