/*
 * Watches touches on a SeekBar and forces a progress redraw when the touch lands within half a
 * thumb width of either end. It returns false, so the SeekBar still handles every event itself.
 */
package com.baidu.shucheng91.common.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.common.BitmapUtils;

final class SeekBarTouchListener implements View.OnTouchListener {

    final SeekBar seekBar;

    private int thumbHalfWidth;

    SeekBarTouchListener(SeekBar seekBar) {
        this.seekBar = seekBar;
        thumbHalfWidth = ((BitmapUtils.getResourceSize(R.drawable.thumb).width) >> 1);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int rightLimit = seekBar.getWidth() - thumbHalfWidth;
        // With a width of 300 and a half-thumb of 15, x below 15 or above 285 triggers the redraw.
        if (x < thumbHalfWidth || x > rightLimit) {
            ViewUtils.refreshProgressBar(seekBar);
        }
        return false;
    }
}
