/*
 * Callback with one no-argument, no-result change notification.
 */
package com.baidu.shucheng91.bookshelf;

public interface BookShelfCallback {
    void notifyChanged();
}
