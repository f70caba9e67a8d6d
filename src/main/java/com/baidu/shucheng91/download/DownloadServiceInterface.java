/*
 * Binder interface that panels and DownloadNotifier use, once bound, to drive the download
 * service; DownloadServiceBinder implements it on the service side. Each call can fail with
 * RemoteException across the process boundary.
 */
package com.baidu.shucheng91.download;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 下载任务服务
 */
public interface DownloadServiceInterface extends IInterface {

    /**
     * In DownloadServiceBinder this is true when a task whose title equals the argument has retry
     * count 0, 1, 3 or 4.
     */
    public abstract boolean isTaskActive(String url) throws RemoteException;

    /**
     * 目录是否正在被下载使用 (asked as isTaskActive)
     */
    public abstract boolean isDirInUse(String name) throws RemoteException;

    /**
     * 设置监听
     */
    public abstract void setCallback(DownloadListener2 listener) throws RemoteException;

    /**
     * 取消某个任务
     */
    public abstract void cancelTask(int type, String url) throws RemoteException;

    /**
     * 取消某个任务 (as cancelTask)
     */
    public abstract void cancel(int type, String url) throws RemoteException;

    /**
     * 开始某个任务
     */
    public abstract void startTask(int type, String url, String filename, String referer)
        throws RemoteException;

    /**
     * 通知等待中的任务开始
     */
    public abstract void notifyWaitTask(int type, String url) throws RemoteException;

    /**
     * 删除某个任务
     */
    public abstract void removeTask(int type, String url) throws RemoteException;

    /**
     * 添加某个任务
     */
    public abstract void addTask(IDownloadData data) throws RemoteException;

}
