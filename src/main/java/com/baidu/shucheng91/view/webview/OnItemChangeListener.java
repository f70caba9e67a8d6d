/*
 * Callbacks from the web view clients to the hosting UI: title, load progress from 0 to 100,
 * entering the error state and recovering from it.
 */
package com.baidu.shucheng91.view.webview;

public interface OnItemChangeListener {
    public void onTitleChanged(String title);
    public void onProgressChanged(int progress);
    public void onError();
    public void onErrorRecovered();
}
