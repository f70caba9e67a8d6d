package com.baidu.shucheng91.zone.novelzone;

/**
 * 批量下载/购买入口：与章节目录相同，但不显示列表（show_Content_Menu），
 * 目录一载入就弹出批量购买对话框；对话框关闭、任务结束或失败时界面随之关闭。
 */
public class TROChapterActivity extends ROChapterActivity {

    private boolean menuShown;

    /**
     * Once the first catalog page is in, the batch menu opens; the list itself stays hidden.
     */
    @Override
    protected void onAfterTabSwitch(int index) {
        super.onAfterTabSwitch(index);
        // menuShown makes the menu open only once, although tab switches repeat. It is skipped
        // while the screen is exiting or finishing, so a late catalog page cannot reopen it.
        if (!menuShown && chapters != null && !exiting && !isFinishing() && chapterLoader != null) {
            menuShown = true;
            chapterLoader.showMenu();
        }
    }

    /**
     * Called before the screen leaves for the recharge page: nothing of this screen is shown or
     * saved afterwards.
     */
    public void prepareFinish() {
        // Set first, so any tab switch that comes after this no longer opens the menu.
        exiting = true;
        if (chapterLoader != null) {
            chapterLoader.dismissDialog();
        }
        releaseDownload(false, false);
    }
}
