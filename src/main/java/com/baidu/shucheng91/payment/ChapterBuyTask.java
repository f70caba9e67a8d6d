/*
 * Buys chapters off the UI thread: each PaymentEntity's goods name is split on '_', and its second
 * and third parts build a purchase URL. The request goes through PaymentUtils.requestPurchase, and
 * the outcome reaches the PaymentListener from onPostExecute on the UI thread.
 */
package com.baidu.shucheng91.payment;

import android.os.AsyncTask;

import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng91.common.ResultMessage;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * 购买章节的任务类
 * 
 * 
 */
public class ChapterBuyTask extends AsyncTask<PaymentEntity, Void, ResultMessage> {

    /** 回调 */
    private PaymentListener listener;

    /**
     * 构造方法
     * @param listener 回调类
     */
    ChapterBuyTask(PaymentListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(ResultMessage result) {
        notifyResult(result);
    }

    @Override
    protected ResultMessage doInBackground(PaymentEntity... params) {
        return buyChapter(params);
    }

    /**
     * Returns -20 when no entities are given. Otherwise each entity is bought in turn and only the
     * last request's result is returned. Each goods name needs at least three '_'-separated parts;
     * for example, "a_12_34" sends 12 and 34.
     */
    protected ResultMessage buyChapter(PaymentEntity... params) {
        ResultMessage result = new ResultMessage(-20);
        if (params != null && params.length > 0) {
            for (PaymentEntity item : params) {
                String cid = item.getGoodsName();
                String url = NetParameters.getChapterBuyUrl(cid.split("_")[1], cid.split("_")[2]);
                Logger.debug(url);
                result = PaymentUtils.requestPurchase(url, true);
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
