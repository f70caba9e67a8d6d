/*
 * Handles a tap on a scheme cell. On the slot that isAddButton reports, it applies the scheme
 * saved under the current colour label, or, if none loads, builds settings for that label and
 * writes them out in the background. On any other cell it applies the listed scheme at that
 * position. Both paths then refresh the grid, the previews and both mode labels.
 */
package com.baidu.shucheng91.setting;

import android.graphics.PointF;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.shucheng91.util.AppUtils;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final SchemeSettings panel;

    ItemClickListener(SchemeSettings panel) {
        this.panel = panel;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (panel.isAddButton(position)) {
            ReadSettingSnapshot preference = PageColorScheme.loadSchemeByName(
                                                  AppUtils.getCurrentColorLabel());

            if (preference != null) {
                ReadSettingSnapshot.apply(preference);
            } else {
                String label = AppUtils.getCurrentColorLabel();

                int[] fontSizes = null;
                PointF[] spaceSizes = null;
                float[] textSizes = null;
                // The size arrays come from the selected mode. Index 0 and 1 of the font array
                // feed the two size arguments below, so that array needs at least two entries.
                if (!ReadSettings.getInstance().isDayModeSelected()) {
                    fontSizes = ReadSettings.getNightFontSizes();
                    spaceSizes = ReadSettings.getNightSpaceSizes();
                    textSizes = ReadSettings.getNightTextSizes();
                } else {
                    fontSizes = ReadSettings.getDayFontSizes();
                    spaceSizes = ReadSettings.getDaySpaceSizes();
                    textSizes = ReadSettings.getDayTextSizes();
                }

                ReadSettingSnapshot.applyAll(label, fontSizes[0],
                                             ReadSettingSnapshot.kindColor(),
                                             null, fontSizes[1],
                                             spaceSizes, textSizes);

                // The save runs on a worker thread, so a following refresh() may or may not yet
                // see the imported flag it sets.
                panel.importSchemeAsync(label);
            }
        } else {
            panel.applyScheme(position);
        }

        // This runs after either branch so the grid, selection, swatch, demo text and both labels
        // show the scheme just applied.
        panel.schemeAdapter.notifyDataSetChanged();

        panel.gridView.setSelection(position);

        panel.updateFontColorPreview();
        panel.updateDemoPanel();
        panel.dayValueView.setText(AppUtils.normalizeColorLabel(ReadSettings.getInstance().getDaySchemeName()));
        panel.nightValueView.setText(AppUtils.normalizeColorLabel(ReadSettings.getInstance().getNightSchemeName()));
    }
}
