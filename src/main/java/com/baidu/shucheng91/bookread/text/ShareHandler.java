/*
 * Handler that, for message 2, builds a plain-text ACTION_SEND intent with the app name as subject
 * and sinaShareText as body, and starts it.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.util.AppUtils;

/**
 * TextViewerActivity内用于处理分享的Handler。
 */
class ShareHandler extends Handler {
    /**
     * 内部持有的TextViewerActivity实例。
     */
    final TextViewerActivity activity;

    /**
     * 创建直接持有指定TextViewerActivity实例的Handler对象。
     * 
     * @param activity 需要被持有的TextViewerActivity实例。
     */
    ShareHandler(TextViewerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 2: {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The first installed of two fixed packages is targeted. If neither is installed no
            // package is set, so any app that accepts plain-text ACTION_SEND can handle the share.
            if (AppUtils.isPackageInstalled(activity, "com.sina.weibo")) {
                intent.setPackage("com.sina.weibo");
            } else if (AppUtils.isPackageInstalled(activity, "com.sina.mfweibo")) {
                intent.setPackage("com.sina.mfweibo");
            }
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, activity.sinaShareText);
            activity.startActivity(intent);
            break;
        }

        default:
            break;
        }
        // All messages, including 2, are also passed to the base Handler.
        super.handleMessage(msg);
    }

}
