/*
 * Routes clicks on the clear-cache screen: cancel finishes the activity, OK swaps the notice for
 * the progress layout and starts ClearCacheTask on a new thread.
 */
package com.baidu.shucheng91.setting;

import android.view.View;
import android.widget.LinearLayout;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.file.FileUtils;

class ClearCacheClickListener implements View.OnClickListener {

    final ClearCacheActivity activity;

    ClearCacheClickListener(ClearCacheActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_clear_cancle:
                activity.finish();
                break;
            case R.id.btn_clear_ok:
                ((LinearLayout) activity.findViewById(R.id.layout_clear_notice)).setVisibility(View.INVISIBLE);
                ((LinearLayout) activity.findViewById(R.id.layout_clear_pg)).setVisibility(View.VISIBLE);
                new Thread(new ClearCacheTask(this)).start();
                break;
            case R.id.btn_pg_cancel:
                // Only raises the shared static flag; ClearCacheProgressListener.onFinish reads it
                // to skip the success toast.
                FileUtils.deleting = true;
                break;
        }
    }
}
