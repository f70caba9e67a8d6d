/*
 * Edit-field watcher for a FileBrowser, built on WordLimitWatcher with the given field and limit.
 * Every callback goes to the base class first. After each edit completes, it also calls the
 * browser's setupWindow so the window is rebuilt from the new text.
 */
package com.baidu.shucheng91.browser.filebrowser;

import android.text.Editable;
import android.widget.EditText;

import com.baidu.shucheng91.common.view.WordLimitWatcher;

class FileBrowserTextWatcher extends WordLimitWatcher {
    final FileBrowser browser;

    public FileBrowserTextWatcher(FileBrowser fileVar, EditText editText, int limit) {
        super(editText, limit);
        this.browser = fileVar;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
        super.beforeTextChanged(charSequence, start, before, count);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        super.onTextChanged(charSequence, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        super.afterTextChanged(editable);
        this.browser.setupWindow();
    }
}
