/*
 * Routes padding seek bar changes by view id to the matching ReadSettings setter and label on
 * SettingTypeSet, then redraws the preview panel.
 */
package com.baidu.shucheng91.setting;

import android.view.ViewGroup;
import android.widget.SeekBar;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.bookread.text.textpanel.TextDraw;

class PaddingSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final SettingTypeSet host;

    PaddingSeekBarListener(SettingTypeSet host) {
        this.host = host;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seekbar_padding_left:
                ReadSettings.getInstance().setPaddingLeft(progress);
                host.setMarginLabel(R.id.label_padding_left, progress);
                break;
            case R.id.seekbar_padding_right:
                ReadSettings.getInstance().setPaddingRight(progress);
                host.setMarginLabel(R.id.label_padding_right, progress);
                break;
            case R.id.seekbar_padding_top:
                ReadSettings.getInstance().setPaddingTop(progress);
                host.setMarginLabel(R.id.label_padding_top, progress);
                break;
            case R.id.seekbar_padding_bottom:
                // base is read before setPaddingBottom so the preview height moves by base minus
                // the TextDraw.paddingBottomPx read after it; 40 before and 60 after shrinks a 500
                // px panel to 480.
                int base = TextDraw.paddingBottomPx;
                ReadSettings.getInstance().setPaddingBottom(progress);
                host.setMarginLabel(R.id.label_padding_bottom, progress);
                // The height is adjusted only in page layout mode 0 and only while a preview panel
                // exists.
                if (ReadSettings.getInstance().getPageLayoutMode() == 0 && host.demoPanel != null) {
                    ViewGroup.LayoutParams params = host.demoPanel.getLayoutParams();
                    params.height = base + params.height;
                    params.height = params.height - TextDraw.paddingBottomPx;
                    host.demoPanel.setLayoutParams(params);
                }
                break;
        }

        // Redraws after any seek bar change, including ids that match no case.
        if (host.demoPanel != null) {
            host.demoPanel.invalidate();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
