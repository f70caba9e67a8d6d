/*
 * Toggles the browser's popup menu on each click, hiding it when it is showing and otherwise
 * showing it with the browser passed in.
 */
package com.baidu.shucheng91.browser.filebrowser;

import android.view.View;

class FileBrowserToggleClickListener implements View.OnClickListener {
    final FileBrowser browser;

    FileBrowserToggleClickListener(FileBrowser fileBrowser) {
        this.browser = fileBrowser;
    }

    @Override
    public void onClick(View view) {
        if (this.browser.menuPopup.isShowing()) {
            this.browser.menuPopup.hide();
        } else {
            this.browser.menuPopup.show(this.browser);
        }
    }
}
