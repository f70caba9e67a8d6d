/*
 * Holds the single DownloadNotifier, which is created when this class is first initialized, on the
 * first getInstance call.
 */
package com.baidu.shucheng91.download;

/**
 * 单例持有类
 */
class NotifierHolder {
    static final DownloadNotifier instance = new DownloadNotifier();
}
