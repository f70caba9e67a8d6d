/*
 * Delayed step that ProgressHandler posts 300 ms after a successful finish. It clears the right
 * view's text and restores the batch icon with the skin filter, the same state an unsuccessful
 * finish sets at once.
 */
package com.baidu.shucheng91.zone.purchase;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.skin.SkinColorFilter;

class ClearTextTask implements Runnable {
    final ProgressHandler handler;

    ClearTextTask(ProgressHandler progressHandler) {
        this.handler = progressHandler;
    }

    @Override
    public void run() {
        if (this.handler.owner.rightView != null) {
            this.handler.owner.rightView.setText("");
            this.handler.owner.rightView.setBackgroundResource(R.drawable.title_batch_sel);
            SkinColorFilter.getInstance().applyToBackground(this.handler.owner.rightView, false);
        }
    }
}
