/*
 * Reloads the StyleLayout on click with reload(true, false), unlike the header reset, which passes
 * false first and clears history.
 */
package com.baidu.shucheng91.zone.style.view;

import android.view.View;

class StyleReloadClickListener implements View.OnClickListener {
    final StyleLayout layout;

    StyleReloadClickListener(StyleLayout styleLayout) {
        this.layout = styleLayout;
    }

    @Override
    public void onClick(View view) {
        this.layout.reload(true, false);
    }
}
