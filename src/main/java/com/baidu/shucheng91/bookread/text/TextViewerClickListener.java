/*
 * On click, toggles a bookmark on TextViewerActivity's current page. If the page has a bookmark,
 * it removes it, shows a deletion toast and unselects the menu item. Otherwise it builds a
 * bookmark from the page's head text, position, percentage and index, then marks the page and
 * selects the menu item.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;

/**
 * The method {@link #onClick(View)} is an implementation of the method of the
 * same name in the interface {@link android.view.View.OnClickListener}.
 */
class TextViewerClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    /**
     * Stores the argument, toward use by {@link #onClick(View)}.
     * @param activity the owning activity.
     */
    TextViewerClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    /**
     * Responds to a button being clicked. 响应一个按钮被点击。
     * @param clicked the view that was clicked
     */
    @Override
    public void onClick(View clicked) {
        if (activity.hasBookmark()) {
            // The toast and menu update only follow when toggleBookmark reports success.
            if (activity.toggleBookmark()) {
                Toaster.showResourceWithGravity(
                         R.string.textBrowser_label_deleteSuccess,
                        Gravity.CENTER, Toast.LENGTH_SHORT);
                activity.settingMenu.setBookmarkUnselected();
            }
        } else {
            String title = null;
            // Mode 1 uses the _h head text. Mode 0 and any other mode use the default getter.
            switch (activity.settings2.getPageMode()) {
                case 0: {
                    title = activity.textDraw.getHeadString();
                    break;
                }
                case 1: {
                    title = activity.textDraw.getHeadString_h();
                    break;
                }
                default: {
                    title = activity.textDraw.getHeadString();
                    break;
                }
            }
            // The draw offset is saved on the activity, truncated to int, before the bookmark is
            // added.
            activity.actualOffset = (int) activity.textDraw.getActualOffset();
            // title must be non-null here. Newlines become spaces so the summary reads as one
            // line.
            String summary = title.trim().replace('\n', ' ');
            // Unlike the title, position and index use the default getters only for mode 0, so any
            // other mode takes the _h values.
            long currentPosition = activity.settings2.getPageMode() == 0 ? activity.textDraw
                    .getReadLocation()
                    : activity.textDraw.getShowLocation_h();
            float percent = activity.textDraw.getShowPercent();
            int index = activity.settings2.getPageMode() == 0 ? activity.textDraw
                    .getIndex() : activity.textDraw.getIndex_h();
            if (activity.addBookmark(summary, currentPosition, percent, index)) {
                // The page's mark icon is set and redrawn only when auto scroll is off.
                if (activity.textDraw != null && !activity.settings2.isAutoScroll()) {
                    activity.textDraw.getCurrentPage().setMarkIconState(true);
                    activity.textDraw.invalidate();
                }
                activity.settingMenu.setBookmarkSelected();
            }
        }
    }
}
