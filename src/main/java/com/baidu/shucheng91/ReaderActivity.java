package com.baidu.shucheng91;

/**
 * Base of the text reader's screens: a reading screen (see SuperViewerActivity) that the text
 * viewer builds on.
 */
public abstract class ReaderActivity extends SuperViewerActivity {
}
