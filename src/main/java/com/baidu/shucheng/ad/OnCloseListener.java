package com.baidu.shucheng.ad;

/**
 * Told when the reader's ad is closed or opened (which also closes it).
 */
public interface OnCloseListener {
    void onClose();
}
