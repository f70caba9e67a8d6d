/*
 * Shows the chapter-update guide when any message arrives and records the guide as shown, so the
 * wasShown check in RecommendPopMenu.show stops scheduling it again; show sends the message 500 ms
 * after opening.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Handler;
import android.os.Message;

import com.baidu.shucheng91.common.guide.GuidePosition;
import com.baidu.shucheng91.common.guide.GuideWizard;

class ChapterUpdateHandler extends Handler {
    final RecommendPopMenu popup;

    ChapterUpdateHandler(RecommendPopMenu popup2) {
        this.popup = popup2;
    }

    @Override
    public void handleMessage(Message msg) {
        this.popup.chapterUpdateView.setVisibility(0);
        GuideWizard.saveWizardState(GuidePosition.chapter_update);
    }
}
