/*
 * Sets the chapter-push button to the result of a push request. The button ends up showing the
 * real outcome rather than the value toggled in advance on click.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.push.PushCallback;

class PushStateCallback implements PushCallback {
    final ShareToggleListener owner;

    PushStateCallback(ShareToggleListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean isSucess) {
        if (this.owner.owner.pushChapterButton != null) {
            this.owner.owner.pushChapterButton.setSelected(isSucess);
        }
    }
}
