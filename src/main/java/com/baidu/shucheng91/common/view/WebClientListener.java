package com.baidu.shucheng91.common.view;

/**
 * Events of the pages loaded through a {@link SuperWebViewClient}.
 */
public interface WebClientListener {

    void onLoadStarted();

    void onLoadFinished();

    void onLoadFailed();

    /** A link of the page is being followed. */
    void onUrlLoading();

    /** Whether the host takes over the url instead of the web view loading it. */
    boolean shouldHandle(String url);
}
