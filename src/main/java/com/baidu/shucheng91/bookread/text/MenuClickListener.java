/*
 * Routes clicks on the reader's menu buttons, by view id, to actions on TextViewerActivity: back,
 * brightness, contents, jump, chapter turns, day/night, share, settings and the search dialog's
 * recommend page. The brightness and jump popups are built on first use, kept on the activity for
 * reuse, and both get the activity's menuCallback. Ids not listed are ignored.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.common.log.DebugLog;
import com.baidu.shucheng91.setting.settingpopmenu.textmenu.BrightnessPopMenu;
import com.baidu.shucheng91.setting.settingpopmenu.textmenu.JumpPopMenu;

public class MenuClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    public MenuClickListener(TextViewerActivity txtBook) {
        this.activity = txtBook;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                this.activity.handleBack();
                return;
            case R.id.text_menu_item_1:
                // Created only while the field is null, so later clicks show the same popup again.
                if (this.activity.brightnessMenu == null) {
                    this.activity.brightnessMenu = new BrightnessPopMenu(this.activity, false, this.activity.menuCallback);
                }
                this.activity.brightnessMenu.show();
                return;
            case R.id.text_menu_item_2:
                this.activity.showContents();
                return;
            case R.id.text_menu_item_3:
                if (this.activity.jumpMenu == null) {
                    this.activity.jumpMenu = new JumpPopMenu(this.activity, false, this.activity.menuCallback);
                }
                // The jump menu is prepared and given the current chapter title before show, so it
                // opens with that title.
                this.activity.jumpMenu.finishShow();
                this.activity.jumpMenu.setChapterName(this.activity.getChapterTitle());
                this.activity.jumpMenu.show();
                return;
            case R.id.text_menu_item_4:
                // A new TextViewerClickListener is made on each click and handed the same view.
                new TextViewerClickListener(this.activity).onClick(v);
                return;
            case R.id.text_menu_item_5:
                // The settings menu is dismissed before the search dialog is told to stay open and
                // show page 0.
                this.activity.settingMenu.dismiss();
                this.activity.searchDialog.setKeepOpen(true);
                this.activity.searchDialog.showRecommend(0);
                return;
            case R.id.text_menu_item_6:
                // Items 6 and 7 turn to the previous and the next chapter through menuCallback,
                // as the jump menu's pre/next buttons do.
                this.activity.menuCallback.prevChapter();
                return;
            case R.id.text_menu_item_7:
                this.activity.menuCallback.nextChapter();
                return;
            case R.id.text_menu_item_8:
                this.activity.onDayNightClick();
                return;
            case R.id.text_menu_item_9:
                this.activity.onShareNeeded();
                return;
            case R.id.text_menu_item_10:
                DebugLog.log(34, 0);
                this.activity.openSettings();
                return;
            default:
                return;
        }
    }
}
