/*
 * Handles a choice in a dialog: it dismisses the dialog, switches the browser into whole-disk
 * search and records the chosen index as the search category.
 */
package com.baidu.shucheng91.browser.filebrowser;

import android.content.DialogInterface;

class FileBrowserDialogListener implements DialogInterface.OnClickListener {
    final FileBrowser browser;

    FileBrowserDialogListener(FileBrowser fileBrowser) {
        this.browser = fileBrowser;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.browser.wholeDiskSearch = true;
        this.browser.searchCategoryIndex = i;
        // Index 0 opens the search panel so a keyword can be typed; every other index goes
        // straight to the handler as message 7030.
        if (i == 0) {
            this.browser.showSearchPanel();
        } else {
            this.browser.messageHandler.sendEmptyMessage(7030);
        }
    }
}
