/*
 * A long press acts only on the add slot. It runs the normal tap handling for that slot, then
 * opens ColorPickerActivity with mode_setting 1. It returns false for other cells, leaving the
 * press unconsumed.
 */
package com.baidu.shucheng91.setting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.shucheng91.setting.color.ColorPickerActivity;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final SchemeSettings panel;

    ItemLongClickListener(SchemeSettings panel) {
        this.panel = panel;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean success = panel.isAddButton(position);

        if (success) {
            panel.itemClickListener.onItemClick(parent, view, position, id);
            // A nonzero picker mode makes the next refresh() reset it to 0 and mark the schemes
            // dirty.
            ReadSettings.getInstance().setColorPickerMode(1);
            if (panel.activity != null) {
                Intent intent = new Intent(panel.activity, ColorPickerActivity.class);
                intent.putExtra("mode_setting", 1);
                panel.activity.startActivity(intent);
            }
        }

        return success;
    }
}
