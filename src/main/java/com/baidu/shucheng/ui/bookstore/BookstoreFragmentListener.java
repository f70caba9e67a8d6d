package com.baidu.shucheng.ui.bookstore;

/**
 * Host of the {@link BookstoreFragment}.
 */
public interface BookstoreFragmentListener {

    /** The store's page starts (true) or ends (false) loading. */
    void onBlockChanged(boolean isBlock);
}
