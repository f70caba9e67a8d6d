/*
 * AsyncTask that brackets one WeChat send: onPreExecute shows the helper's waiting indicator on
 * the UI thread, doInBackground runs sendToWx off that thread, and onPostExecute hides the
 * indicator. The result is always ShareHelper.zeroLong, and the String parameters are ignored.
 */
package com.baidu.shucheng.search.wxapi;

import android.os.AsyncTask;

import com.baidu.shucheng91.share.helper.ShareData;

class ShareTask extends AsyncTask<String, Void, Long> {

    final ShareHelper helper;
    final ShareData share;
    final int type;

    ShareTask(ShareHelper helper, ShareData shareData, int shareType) {
        super();
        this.helper = helper;
        this.share = shareData;
        this.type = shareType;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        helper.onShareStart();
    }

    @Override
    protected Long doInBackground(String... strings) {
        return shareInBackground(strings);
    }

    @Override
    protected void onPostExecute(Long aLong) {
        onShareFinished(aLong);
    }

    protected Long shareInBackground(String... strings) {
        helper.sendToWx(share, type);
        return ShareHelper.zeroLong;
    }

    protected void onShareFinished(Long aLong) {
        super.onPostExecute(aLong);
        helper.onShareEnd();
    }

}
