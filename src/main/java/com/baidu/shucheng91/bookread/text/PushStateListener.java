/*
 * Receives the book's push state requested by RecommendPopMenu.refreshPushState and sets the
 * push-chapter button's selected state to that result, doing nothing while the button is null.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.push.PushCallback;

class PushStateListener implements PushCallback {
    final RecommendPopMenu popup;

    PushStateListener(RecommendPopMenu popup2) {
        this.popup = popup2;
    }

    @Override // com.baidu.shucheng91.push.PushCallback
    public void onResult(boolean success) {
        if (this.popup.pushChapterButton != null) {
            this.popup.pushChapterButton.setSelected(success);
        }
    }
}
