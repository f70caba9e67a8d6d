/*
 * Routes a click on a grid cell view to the panel's ItemClickListener, taking the position from
 * the view's Integer tag, or 0 when untagged.
 */
package com.baidu.shucheng91.setting;

import android.view.View;

class ItemClickForwarder implements View.OnClickListener {
    final SchemeSettings panel;

    ItemClickForwarder(SchemeSettings panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        int position = (v.getTag() != null) ? ((Integer) v.getTag()).intValue() : 0;
        panel.itemClickListener.onItemClick(panel.gridView, v, position, 0);
    }
}
