/*
 * Handles the two title-bar buttons of ShareActivity: the left one cancels, and the right one
 * checks the edited text, stores it in the share data and hands it to the helper for shareType.
 * Both finish through message 1200 on the activity's handler, except a "weixinCircle" share, which
 * leaves the screen open.
 */
package com.baidu.shucheng91.share;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.search.wxapi.ShareHelper;
import com.baidu.shucheng91.share.helper.QqShareHelper;
import com.baidu.shucheng91.share.helper.SinaShareHelper;
import com.baidu.shucheng91.util.AppUtils;

class ShareActivityClickListener implements View.OnClickListener {
	final ShareActivity activity;

	ShareActivityClickListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			AppUtils.hideSoftInputFromView(activity.contentEdit);
			activity.setResult(Activity.RESULT_CANCELED);
			if (activity.handler12 != null) {
				// Finishing through message 1200 lets the handler hide the waiting overlay before
				// calling finish().
				activity.handler12.sendEmptyMessageAtTime(1200,
						150);
			} else {
				// 隐藏加载进度条，销毁activity。
				activity.hideWaiting();
				activity.finish();
			}

			break;

		case R.id.right_view: {
			// The overlay is shown before the check, so the early exit below has to hide it again.
			activity.showWaiting(1);
			// 分享
			String shareInfo = activity.setupStatusBarView();
			if (TextUtils.isEmpty(shareInfo)) {
				activity.hideWaiting();
				break;
			}

			if (activity.shareData != null) {
				// The edited text replaces the content before any helper reads shareData.
				activity.shareData.setContent(shareInfo);
				ShareHelper shareHelper = null;
				if ("sina".equals(activity.shareType)) {
					SinaShareHelper.shareText(activity,
							shareInfo, activity.shareData);
				} else if ("weixin"
						.equals(activity.shareType)) {
					shareHelper = ShareHelper
							.create(activity);
					// The second argument is the only difference between the two targets: 0 for
					// "weixin", 1 for "weixinCircle".
					shareHelper.share(activity.shareData, 0);
				} else if ("weixinCircle"
						.equals(activity.shareType)) {
					shareHelper = ShareHelper
							.create(activity);
					shareHelper.share(activity.shareData, 1);
				} else if ("qq"
						.equals(activity.shareType)) {
					QqShareHelper.startShare(activity,activity.shareData);
				}
			}

			// For every type but "weixinCircle", the screen closes with RESULT_OK right after the
			// share call, without waiting for its outcome.
			if (!"weixinCircle"
					.equals(activity.shareType)) {
				AppUtils.hideSoftInputFromView(activity.contentEdit);
				activity.setResult(Activity.RESULT_OK, null);
				if (activity.handler12 != null) {
					activity.handler12.sendEmptyMessageAtTime(1200,
							150);
				} else {
					// 隐藏加载进度条，销毁activity。
					activity.hideWaiting();
					activity.finish();
				}
			}
			break;

		}
		default:
			break;
		}
	}

}
