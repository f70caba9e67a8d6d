/*
 * Finishes a paid purchase by fetching what was bought. The constructor keeps the entity, save
 * folder and listener. onPreExecute derives the unzip folder, task type and a temporary zip path
 * from them on the UI thread. The background step then downloads and unpacks zip goods or passes
 * other links to the listener, and onPostExecute reports the final result through
 * PaymentListener.onResult.
 */
package com.baidu.shucheng91.payment;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.shucheng91.browser.compressfile.ZipCompressFile;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.download.DownloadConfig;
import com.baidu.shucheng91.download.DownloadManager;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;

/**
 * 支付后 付款的内容的处理
 * 
 */
public class PaymentDownloadTask extends AsyncTask<ResultMessage, Void, ResultMessage> {

    /** 回调 */
    private PaymentListener listener;

    /** 支付后返回的支付实体对象 */
    private PaymentEntity entity;

    /** 保持路径 */
    private String saveDir;

    /** 解压目录 */
    private String unzipDir;

    /** 任务类型 */
    private int taskType;

    /** 临时Zip的路径 */
    private String tempZipPath;

    /**
     * 构造方法
     * @param obj 当前的Context
     * @param item 支付后返回的支付实体对象
     * @param path 保持路径
     * @param listener 回调类
     */
    PaymentDownloadTask(Activity obj, PaymentEntity item, String path, PaymentListener listener) {
        this.entity = item;
        this.saveDir = path;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        // This runs on the UI thread before doInBackground, so the fields set here are ready when
        // the download starts. An empty save path falls back to "download/", and entity must be
        // non-null because its goods description and pay way are read. The temp zip is named after
        // the current time in milliseconds: for example, at time 123 it is the temp folder
        // followed by "123.zip".
        super.onPreExecute();
        // 保存目录
        saveDir = TextUtils.isEmpty(saveDir) ? "download/" : saveDir;
        // 解压目录
        unzipDir = entity.getGoodsDesc();
        // 类型
        taskType = entity.getPayWay();
        // 临时zip路径
        tempZipPath = StoragePaths.findExistingFile("temp/")
                + System.currentTimeMillis()
                + ".zip";
    }

    @Override
    protected ResultMessage doInBackground(ResultMessage... params) {
        return downloadAndExtract(params);
    }

    @Override
    protected void onPostExecute(ResultMessage result) {
        notifyResult(result);
    }

    /**
     * Starts from -90, which is returned when no message qualifies. Only messages with status 0 or
     * 5 are acted on, and each later one overwrites the result of the one before.
     */
    protected ResultMessage downloadAndExtract(ResultMessage... params) {
        ResultMessage result = new ResultMessage(-90);
        if (params != null && params.length > 0) {
            for (ResultMessage item : params) {
                if (item.getStatus() == 0 || item.getStatus() == 5) {
                    String link = item.getDefaultUrl();
                    switch (taskType) {
                        // Pay way 6: the link is downloaded to the temp zip and unpacked into
                        // saveDir under unzipDir. A null or non-zero download result yields -9.
                        case 6:
                            ResultMessage download = DownloadManager.getInstance(DownloadConfig.get)
                                    .downloadFile(link, tempZipPath, -1);
                            if (download != null && download.getStatus() == 0) {
                                result = ZipCompressFile.extractToResult(tempZipPath, saveDir, unzipDir);
                                // The zip is deleted only after a successful extraction, so a
                                // failed extraction leaves it in the temp folder.
                                if (result.getStatus() == 0) {
                                    File file = new File(tempZipPath);
                                    // 解压成功, 删除Zip包
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            } else {
                                result = new ResultMessage(-9);
                            }
                            break;

                        default:
                            // Other pay ways are not downloaded here. The link, unzip folder name
                            // and type go to onProgress, which is called on the background thread,
                            // and the result is left unchanged.
                            if (listener != null) {
                                listener.onProgress(link, unzipDir, taskType);
                            }
                            break;
                    }
                }
            }
        }
        return result;
    }

    protected void notifyResult(ResultMessage result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
