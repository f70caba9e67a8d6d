/*
 * ActivityFilter that DownloadOpenListener uses to find an activity to finish after opening a
 * download. It accepts any activity whose type is not one of eight excluded kinds; for example,
 * text_view or pdf_viewer pass, while bookshelf does not.
 */
package com.baidu.shucheng.ui.frame;

import com.baidu.shucheng91.common.ActivityFilter;

class NonSystemActivityFilter implements ActivityFilter {
    final DownloadOpenListener owner;

    NonSystemActivityFilter(DownloadOpenListener downloadOpenListener) {
        this.owner = downloadOpenListener;
    }

    @Override
    public boolean accept(BaseActivity activity) {
        ActivityType activityType = activity.getActivityType();
        // Because equals is called on the constants, an activity whose type is null passes every
        // check and is accepted.
        return !ActivityType.info_browser.equals(activityType) &&
                !ActivityType.other.equals(activityType) &&
                !ActivityType.typeface.equals(activityType) &&
                !ActivityType.download_panel.equals(activityType) &&
                !ActivityType.synchro_dialog.equals(activityType) &&
                !ActivityType.synchro_shelf.equals(activityType) &&
                !ActivityType.bookshelf.equals(activityType) &&
                !ActivityType.bookshop.equals(activityType);
    }
}
