package com.baidu.shucheng91.bookread.text;

import android.app.Activity;
import android.view.View;

import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.push.PushBindManager;

/**
 * Toggles chapter-push for the current book. The button flips at once, and PushStateCallback then
 * sets it to the request's actual result.
 */
class ShareToggleListener implements View.OnClickListener {
    final RecommendPopMenu owner;
    private int lastPosition = -1;

    ShareToggleListener(RecommendPopMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.pushChapterButton != null) {
            // The intended state is the inverse of the button's current state.
            boolean selected = !this.owner.pushChapterButton.isSelected();
            if (this.owner.pushChapterButton != null) {
                this.owner.pushChapterButton.setSelected(selected);
                Activity activity = this.owner.getActivity();
                BaseActivity baseActivity = null;
                // Passes null when the menu's activity is missing or is not a BaseActivity.
                if (!(activity == null || !(activity instanceof BaseActivity))) {
                    baseActivity = (BaseActivity) activity;
                }
                String bookName = this.owner.getBookTitle();
                // Sends the book title and current chapter index with the desired on or off state.
                PushBindManager.requestChapterPush(baseActivity, selected, new PushStateCallback(this), bookName, this.owner.getChapterIndex());
            }
        }
    }
}
