/*
 * Supplies the rows of a document outline list, indented by nesting level and with the selected
 * row highlighted. Each row is a newly built chapter view whose name, child and expanded flags
 * come from the OutlineItem at that position. Level 1 rows use a 60 dp height and deeper rows 50
 * dp. The selected index comes from the constructor or setSelectedIndex and only changes how
 * getView styles that one row.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.epub.NdEpubChapterView;
import com.baidu.shucheng91.bookread.pdf.OutlineItem;
import com.baidu.shucheng91.util.AppUtils;

import java.util.ArrayList;

public class OutlineAdapter extends BaseAdapter {

    private Context context = null;
    private ArrayList<OutlineItem> items = null;
    private int selectedIndex = 0 ;
    /**
     * Both heights are converted from dp once, when the adapter is created.
     */
    private int itemHeight = AppUtils.dipToPx(60);
    private int childItemHeight = AppUtils.dipToPx(50);

    public OutlineAdapter(Context context, ArrayList<OutlineItem> items,
                          int selectDex) {
        this.context = context;
        this.items = items;
        selectedIndex = selectDex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty, so getView is never asked for a row.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored; a new row view is built on every call.
        NdEpubChapterView view = new NdEpubChapterView(context, position);
        final int offset = AppUtils.dipToPx(10);
        // Indent grows by one step per level plus a base step; with a 10 dp step, level 2 gets 30
        // dp of left padding.
        int paddingLeft = items.get(position).level * offset + offset;
        view.setChapterName(items.get(position).title);
        view.setHasChild(items.get(position).hasSubItem);
        view.setExpanded(items.get(position).isExpanded);
        // Only levels above 1 count as children and get the shorter row height.
        view.setIsChild(items.get(position).level > 1);
        if (items.get(position).level > 1) {
            view.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, childItemHeight));
        }else
        {
            view.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
        }
        if (position == selectedIndex) {
            // The selected row is tagged with a "selected" string in addition to its highlight
            // background and red text color.
            view.setTag(new String("selected"));
            view.setBackgroundResource(R.drawable.list_height_selector);
            view.setColor(ApplicationInit.appContext.getResources().getColor(R.color.red1));
        } else {
            view.setBackgroundResource(R.drawable.list_selector);
            view.setColor(ApplicationInit.appContext.getResources().getColorStateList(R.color.uniform_list_text_selector));
        }
        // The right padding of 10 is in raw pixels; only the left indent is in dp.
        view.setPadding(paddingLeft, 0, 10, 0);
        return view;
    }

}
