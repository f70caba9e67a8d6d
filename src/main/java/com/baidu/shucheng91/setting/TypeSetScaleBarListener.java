/*
 * Writes the chosen gear's value of the indent, empty-spacing or paragraph-distance scale bar into
 * ReadSettings and redraws the SettingTypeSet preview.
 */
package com.baidu.shucheng91.setting;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.common.view.LabeledValue;
import com.baidu.shucheng91.common.view.ScaleBar;

/**
 * Release on a gear applies its value, so a change takes effect once the new gear is picked.
 */
class TypeSetScaleBarListener implements com.baidu.shucheng91.common.view.ScaleBarListener {

    final SettingTypeSet host;

    TypeSetScaleBarListener(SettingTypeSet host) {
        this.host = host;
    }

    /**
     * Selection and touch-down do nothing, so dragging across gears writes no setting.
     */
    @Override
    public void onScaleSelected(ScaleBar scaleBar, int index, LabeledValue<?> item) {
    }

    @Override
    public void onScaleTouchDown(ScaleBar scaleBar, int index, LabeledValue<?> item) {
    }

    @Override
    public void onScaleTouchUp(ScaleBar scaleBar, int index, LabeledValue<?> item) {
        int id = scaleBar.getId();
        // The cast of item.value depends on the bar: indent and empty spacing hold Integer,
        // paragraph distance Float; any other type throws ClassCastException.
        if (id == R.id.scale_indent) {
            ReadSettings.getInstance().setIndent(((Integer) item.value).intValue());
        } else if (id == R.id.scale_empty) {
            ReadSettings.getInstance().setEmptySpacing(((Integer) item.value).intValue());
        } else if (id == R.id.scale_paragrah_distance) {
            ReadSettings.getInstance().setParagraphSpacing(((Float) item.value).floatValue());
        }

        // Any other bar id writes nothing but still redraws the preview.
        if (host.demoPanel != null) {
            host.demoPanel.invalidate();
        }
    }
}
