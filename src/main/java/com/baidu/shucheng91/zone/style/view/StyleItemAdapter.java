/*
 * Backs a list of StyleView rows, one per FormGroup, and keeps a Bundle of per-row state that
 * outlives view recycling. getView wires new views to StyleLayout's shared collaborators, then on
 * every call binds the item, its state bundle and facts about the next row. Row state that
 * StyleItemStateListener writes into StyleLayout under position-suffixed keys is copied back into
 * the bundle by bundleAt.
 */
package com.baidu.shucheng91.zone.style.view;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.shucheng91.zone.style.FormGroup;
import com.baidu.shucheng91.zone.style.StyleHelper;

import java.util.ArrayList;

class StyleItemAdapter extends BaseAdapter {
    private ArrayList<FormGroup> items;
    final StyleLayout layout;
    private StyleResultListener itemStateListener = new StyleItemStateListener(this);
    /**
     * Row state bundles keyed by stateKey, so each tab and sub-tab combination keeps its own set.
     */
    SparseArray<Bundle> bundles = new SparseArray<>();

    @Override
    public Object getItem(int position) {
        return itemAt(position);
    }

    public StyleItemAdapter(StyleLayout layout) {
        this.layout = layout;
    }

    public void setItems(ArrayList<FormGroup> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public FormGroup itemAt(int position) {
        // Positions at or past the end give null, which getView relies on for the row after the
        // last.
        return items != null && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StyleView view;
        if (convertView == null) {
            // Collaborators are set only when a view is created; a recycled convertView keeps the
            // ones it already has.
            view = new StyleView(layout.getContext());
            if (view != null) {
                view.setViewPageDampingSupport(layout.viewPageDampingSupport);
                view.setStateKey(layout.stateKeyOf(position));
                view.setTopPadding(layout.topPadding);
                view.setStyleListView(layout.styleListView);
                view.setStyleViewBuilder(layout.styleViewBuilder);
                view.setDataPullover(layout.dataPullover);
                view.setDrawablePullover(layout.drawablePullover);
                view.setStyleDrawableObserver(layout.styleDrawableObserver);
                view.setOnStyleClickListener(layout.onStyleClickListener);
                view.setOnItemStateChangedListener(itemStateListener);
                view.setOnStyleLayoutMoreListener(layout.onStyleLayoutMoreListener);
            }
        } else {
            view = (StyleView) convertView;
        }

        FormGroup item = itemAt(position);
        Bundle stateBundle = bundleAt(position);

        view.setArguments(layout.arguments);
        view.ensureStateBundle(stateBundle);
        view.setHasNext(position < getCount() - 1);
        view.setModelCode(layout.modelCode);
        view.setOnlyOne(getCount() == 1);
        // The divider depends on the following row; for the last row itemAt returns null, while
        // bundleAt still creates and caches a bundle for that next position.
        view.setDriverVisibility(itemAt(position + 1), bundleAt(position + 1));
        if (view.isNewStyle()) {
            view.bindStyleData(item);
        }
        view.setColorFilter(layout.colorFilter);
        // A bundle flagged with data_chang equal to 1 makes the row restore its cached form and
        // run handleReadAjax on the URL stored under url_data_chang.
        if (stateBundle.getInt("data_chang", 0) == 1) {
            view.putStateBoolean("is_request_layout", true);
            StyleHelper.restoreCachedForm(view, stateBundle);
            StyleHelper.handleReadAjax(stateBundle.getString("url_data_chang"), view, stateBundle, layout.dataPullover, false);
        }

        return view;
    }

    public Bundle bundleAt(int position) {
        Bundle bundle = null;
        // A bundle is created on first use with the two first-use flags and cached; the fields
        // below are refreshed from StyleLayout on every call so they follow the current tab.
        int key = stateKey(position);
        if (bundles != null) {
            bundle = bundles.get(key);
        }
        if (bundle == null) {
            bundle = new Bundle();
            bundle.putBoolean("is_view_init", true);
            bundle.putBoolean("is_styleview_frist", true);
            if (bundles != null) {
                bundles.put(key, bundle);
            }
        }
        bundle.putInt("item_tabindex", layout.getStateInt(tabIndexKey(position), 0));
        bundle.putBoolean("item_tabindex_query", layout.getStateBoolean(tabIndexQueryKey(position), false));
        bundle.putInt("item_sub_tab_index", layout.getStateInt(subTabIndexKey(position), 0));
        bundle.putInt("item_position", position);
        bundle.putInt("layout_tab_index", layout.tabIndex);
        bundle.putInt("state_key", key);
        return bundle;
    }

    public void clear() {
        if (bundles != null) {
            bundles.clear();
        }
        if (items != null) {
            // items is the list passed to setItems, so this empties the caller's list as well.
            items.clear();
        }
    }

    private int stateKey(int position) {
        // Packs tab, sub-tab and position into one int, distinct while sub-tab and position stay
        // below 256. Example: tab 2, sub-tab 1, position 5 gives 131072 + 256 + 5 = 131333.
        return layout.tabIndex << 16 | layout.subTabIndex << 8 | position;
    }

    final String tabIndexKey(int position) {
        return "item_tabindex_" + position;
    }

    final String tabIndexQueryKey(int position) {
        return "item_tabindex_query_" + position;
    }

    final String subTabIndexKey(int position) {
        return "item_sub_tab_index_" + position;
    }
}
