/*
 * Routes a long press on a grid cell view to the panel's ItemLongClickListener, using the view's
 * Integer tag as position (0 when absent).
 */
package com.baidu.shucheng91.setting;

import android.view.View;

class ItemLongClickForwarder implements View.OnLongClickListener {
    final SchemeSettings panel;

    ItemLongClickForwarder(SchemeSettings panel) {
        this.panel = panel;
    }

    @Override
    public boolean onLongClick(View v) {
        int position = (v.getTag() != null) ? ((Integer) v.getTag()).intValue() : 0;
        return panel.itemLongClickListener.onItemLongClick(panel.gridView, v, position, 0);
    }
}
