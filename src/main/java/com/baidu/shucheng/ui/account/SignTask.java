/*
 * Runs the sign request in the background and reports the outcome. onPreExecute clears the
 * fragment's signBean, shows a cancelable waiting dialog and hides the sign hint. performSign then
 * fetches a SignBean off the main thread. handleSignResult hides the dialog, shows a toast chosen
 * by status and reloads user info. The bean travels through the fragment's field; the Boolean only
 * says whether one arrived.
 */
package com.baidu.shucheng.ui.account;

import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;

import com.baidu.netprotocol.NdDataHelper;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.download.DownloadManager;

class SignTask extends AsyncTask<String, Integer, Boolean> {

    final AccountFragment fragment;

    SignTask(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return performSign(params);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        handleSignResult(aBoolean);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fragment.signBean = null;
        if (fragment.baseActivity != null) {
            fragment.baseActivity.showWaitingCancelable(R.string.comment_signing, true);
        }
        fragment.setViewVisibility(fragment.signHintView, View.GONE);
    }

    /**
     * Fetches only when DownloadManager.isAvailable(). Otherwise signBean stays null from
     * onPreExecute and the result is false.
     */
    protected Boolean performSign(String... params) {
        if (DownloadManager.isAvailable()) {
            fragment.signBean = NdDataHelper.getSignDataBean();
        }
        return fragment.signBean != null;
    }

    protected void handleSignResult(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if (fragment.baseActivity != null) {
            fragment.baseActivity.hideWaiting();
        }
        // True means a bean was received, and only then is the sign time recorded.
        if (aBoolean) {
            NdDataHelper.setLastSignTime(System.currentTimeMillis());
            if (fragment.signBean != null) {
                // Status 0 formats the bean's count into the accumulated-days text, and status 1
                // shows the signed text. Any other status shows no toast but still reloads user
                // info.
                if (fragment.signBean.getStatus() == 0) {
                    String text = fragment.baseActivity.getResources()
                            .getString(R.string.comment_sign_accumulate_day);
                    String signDayString = String.format(
                            text,
                            String.valueOf(fragment.signBean.getCount()));
                    Toaster.showStringWithGravity(signDayString, Gravity.CENTER, 0);
                } else if (fragment.signBean.getStatus() == 1) {
                    Toaster.showResourceWithGravity(R.string.comment_signed, Gravity.CENTER, 0);
                }

                if (fragment.presenter != null) {
                    fragment.presenter.loadUserInfo();
                }
            }
        } else {
            // Shown for a failed request and also when the availability check fails.
            Toaster.showResourceWithGravity(R.string.comment_sign_network_error, Gravity.CENTER, 0);
        }
    }
}
