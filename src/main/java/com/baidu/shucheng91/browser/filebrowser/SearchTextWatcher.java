package com.baidu.shucheng91.browser.filebrowser;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keyword field watcher used when no input limit applies: after each change the search button
 * label follows the field (cancel while empty, search once text is typed).
 */
class SearchTextWatcher implements TextWatcher {
    final FileBrowser browser;

    SearchTextWatcher(FileBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Called after every edit, including text set from code, so the label always follows the
        // field's content.
        browser.setupWindow();
    }
}
