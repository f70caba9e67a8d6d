/*
 * Routes clicks inside a typeface list row to the owning activity by view id. The right panel and
 * the use radio button select the font through onUseClicked. The progress panel and the install
 * button read the TypefaceEntity stored in the view's tag and start its download.
 */
package com.baidu.shucheng91.setting.color;

import android.view.View;

import com.baidu.shucheng.search.R;

class TypefaceButtonClickListener implements View.OnClickListener {
    final TypefaceActivity activity;

    TypefaceButtonClickListener(TypefaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.panel_right:
                activity.onUseClicked(v);
                break;
            case R.id.panel_pgb:
                // Both download paths pass true, and the view's tag must hold a TypefaceEntity or
                // the cast throws.
                activity.startFontDownload((TypefaceEntity) v.getTag(), true);
                break;
            case R.id.btn_typeface_install: // 购买、下载字体。
                TypefaceEntity entity = (TypefaceEntity) v.getTag();
                activity.startFontDownload(entity, true);
                break;
            case R.id.btn_typeface_use_radio: // 使用该字体
                activity.onUseClicked(v);
                break;
        }
    }
}
