/*
 * Handles the search-panel button in two ways. When the search field is empty, the button cancels
 * whole-disk search and closes the panel; otherwise it starts a whole-disk search from the stored
 * keyword.
 */
package com.baidu.shucheng91.browser.filebrowser;

import android.text.TextUtils;
import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.util.AppUtils;

class SearchClearClickListener implements View.OnClickListener {
    final FileBrowser browser;

    SearchClearClickListener(FileBrowser fileBrowser) {
        this.browser = fileBrowser;
    }

    @Override
    public void onClick(View view) {
        // An empty field resets the category to -1, hides the keyboard and clears the keyword.
        if (TextUtils.isEmpty(this.browser.searchEditText.getText())) {
            this.browser.wholeDiskSearch = false;
            this.browser.searchCategoryIndex = -1;
            AppUtils.hideSoftInput(this.browser);
            this.browser.clearSearchKeyword();
            this.browser.hideSearchPanel();
            return;
        }
        this.browser.setupStatusBarView();
        this.browser.wholeDiskSearch = true;
        // This checks the stored keyword, not the field text; if it is empty, only a toast is
        // shown and wholeDiskSearch stays true.
        if (!TextUtils.isEmpty(this.browser.searchKeyword)) {
            this.browser.searchCategoryIndex = 0;
            this.browser.hideSearchPanel();
            this.browser.messageHandler.sendEmptyMessage(7030);
        } else {
            Toaster.showLongResource(R.string.nullforsearch);
        }
    }
}
