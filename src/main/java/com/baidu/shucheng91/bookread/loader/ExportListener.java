package com.baidu.shucheng91.bookread.loader;

/**
 * Callback order is onPrepare, then onExecute, then onComplete.
 */
public interface ExportListener {
    /**
     * called on main thread
     */
    void onPrepare();

    /**
     * called on sub thread
     */
    void onExecute();

    /**
     * called on main thread
     */
    void onComplete();
}
