/*
 * Base list adapter for CHM index entries: subclasses supply getCount and getEntry, and this class
 * turns each entry into a styled TextView row that shows its title. It tracks one selected
 * position, which changes that row's background and text colour, and invalidates the list whenever
 * the selection changes. Item ids are simply the positions.
 */
package com.baidu.shucheng91.bookread.chm.cache.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.skin.SkinColorFilter;
import com.nd.android.pandareaderlib.parser.chm.CHMIndex;

public abstract class IndexAdapter extends BaseAdapter {
    /**
     * Row height in pixels given to every row's layout params, including the empty rows built for
     * null entries.
     */
    public int itemHeight = 60;

    public long getItemId(int position) {
        return position;
    }

    public Object getItem(int position) {
        return getEntry(position);
    }

    protected int selectedPosition;

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetInvalidated();
    }

    public View getView(int position, View v, ViewGroup parent) {
        CHMIndex doc = getEntry(position);
        String title = null;
        String url = null;
        TextView textView = null;

        // A null entry (for example, a failed windowed read) yields an empty row.
        if (doc == null) {
            textView = new TextView(parent.getContext());
            textView.setLayoutParams(new AbsListView.LayoutParams(-1, itemHeight));
            return textView;
        }

        title = doc == null ? null : doc.getTitle();
        url = doc == null ? null : doc.getUrl();

        // A recycled view is reused only if it is a TextView whose tag is not the string
        // "selected"; otherwise a new row of itemHeight is built.
        if (v == null || !(v instanceof TextView) ||
                (v.getTag() != null && ((String) v.getTag()).equals("selected"))) {
            textView = new TextView(parent.getContext());
            textView.setLayoutParams(new AbsListView.LayoutParams(-1, itemHeight));
        } else {
            textView = (TextView) v;
        }

        if (selectedPosition == position) {
            textView.setTag(new String("selected"));
            textView.setBackgroundResource(R.drawable.list_height_selector);
        } else {
            textView.setTag(null);
            textView.setBackgroundResource(R.drawable.list_selector);
        }

        textView.setTextSize(17);
        textView.setText(title);
        // The row's tag is left holding the entry's url.
        textView.setTag(url);

        styleItem(textView, position);
        textView.setGravity(16);
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setPadding(10, 0, 10, 0);


        // The skin colour filter is applied after styleItem has set the text colour.
        SkinColorFilter.getInstance().applyToView(textView, false);
        return textView;
    }

    /**
     * The selected row gets a fixed red text colour; other rows get a colour state list, so their
     * text colour can follow the view's pressed and selected states.
     */
    private void styleItem(TextView tv, int position) {
        if (selectedPosition == position) {
            tv.setTextColor(ApplicationInit.appContext.getResources().getColor(R.color.red1));
        } else {
            tv.setTextColor(ApplicationInit.appContext.getResources().getColorStateList(
                    R.color.uniform_list_text_selector));
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * May return null when an entry cannot be read; getView renders null as an empty row of
     * itemHeight.
     */
    public abstract CHMIndex getEntry(int position);
}
