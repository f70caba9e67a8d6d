/*
 * Runnable that lists files under a directory for FileBrowser and posts them back. Category index
 * 0 searches by the browser's keyword and any other index by file type, both honouring
 * wholeDiskSearch. backKeyHandled is set before the listing starts. A null listing becomes an
 * empty array, and the result reaches messageHandler as message 7040.
 */
package com.baidu.shucheng91.browser.filebrowser;

import java.io.File;

class FileListLoader implements Runnable {
    final FileBrowser browser;
    final File directory;

    FileListLoader(FileBrowser browser, File file) {
        this.browser = browser;
        this.directory = file;
    }

    @Override
    public void run() {
        this.browser.backKeyHandled = true;
        File[] result;
        if (this.browser.searchCategoryIndex == 0) {
            result = this.browser.fileOpenHelper.listFilesByName(this.directory, this.browser.searchKeyword, this.browser.wholeDiskSearch);
        } else {
            result = this.browser.fileOpenHelper.listFilesByType(this.directory, this.browser.searchCategoryIndex, this.browser.wholeDiskSearch);
        }
        if (result == null) {
            result = new File[0];
        }
        this.browser.messageHandler.sendMessage(this.browser.messageHandler.obtainMessage(7040, result));
    }
}
