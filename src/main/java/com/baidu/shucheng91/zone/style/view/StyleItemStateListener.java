/*
 * Copies a row's tab index, tab query flag and sub-tab index from a result Bundle into StyleLayout
 * state, under the keys StyleItemAdapter.bundleAt reads back when the row is bound again.
 */
package com.baidu.shucheng91.zone.style.view;

import android.os.Bundle;

class StyleItemStateListener implements StyleResultListener {
    final StyleItemAdapter adapter;

    StyleItemStateListener(StyleItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResult(Bundle data) {
        // A missing item_position defaults to 0, so such a result lands on the first row.
        if (data != null) {
            String key = adapter.tabIndexKey(data.getInt("item_position", 0));
            adapter.layout.putStateInt(key, data.getInt("item_tabindex", 0));
            key = adapter.tabIndexQueryKey(data.getInt("item_position", 0));
            adapter.layout.putStateBoolean(key, data.getBoolean("item_tabindex_query", false));
            key = adapter.subTabIndexKey(data.getInt("item_position", 0));
            adapter.layout.putStateInt(key, data.getInt("item_sub_tab_index", 0));
        }
    }
}
