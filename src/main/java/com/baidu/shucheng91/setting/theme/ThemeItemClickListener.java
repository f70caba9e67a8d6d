/*
 * Applies the theme a user taps in the grid.
 */
package com.baidu.shucheng91.setting.theme;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.skin.SkinColorFilter;
import com.baidu.shucheng91.skin.SkinManager;

class ThemeItemClickListener implements AdapterView.OnItemClickListener {

    private final ThemeSettingFragment fragment;

    ThemeItemClickListener(ThemeSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View c, int p, long id) {
        // The item comes from the row's ThemeViewHolder tag, since the adapter's getItem returns
        // null.
        Object tag = c.getTag();
        if (tag != null && tag instanceof ThemeViewHolder) {
            ThemeViewHolder vh = (ThemeViewHolder) tag;
            ThemeItem item = vh.item;

            // Tapping the current theme does nothing. Otherwise the grid is rebuilt through
            // onBackPressed, the new code is stored in ReadSettings and the skin color matrix is
            // reloaded.
            if (!SkinManager.isCurrentSkin(item.code)) {
                fragment.onBackPressed();
                ReadSettings.getInstance().setThemeCode(item.code);
                SkinColorFilter.getInstance().loadColorMatrix();
            }
        }
    }
}
