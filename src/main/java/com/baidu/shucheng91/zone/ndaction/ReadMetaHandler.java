/*
 * Handler on the creating thread's looper that runs the UI steps for a ReadMetaNdAction: code 0
 * hides and 1 shows progress, 2 starts the activity held in an Intent sent as msg.obj, and 3 is
 * the delayed check that may hide progress.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng.ui.main.MainActivity;

class ReadMetaHandler extends Handler {
	/** 书籍以及动作 */
	final ReadMetaNdAction action;

	/** 构造 */
	ReadMetaHandler(ReadMetaNdAction action) {
		super();
		this.action = action;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			action.hideProgress();
			break;
		case 1:
			action.showProgress();
			break;
		case 2:
			// A code 2 that arrives after the action is no longer readable is dropped, so no book
			// opens.
			if (action.isReadable()) {
				Object obj = msg.obj;
				if (obj != null && obj instanceof Intent) {
					Intent packedData = (Intent) obj;
					// Listen actions opened from a web view turn off auto scroll and ask the
					// reader to start playback.
					if ((action.getActionName().equals("listenbook") || action.getActionName().equals("listenonline"))
					        && action.fromWebView){
						packedData.putExtra("key_auto_scroll", false);
						packedData.putExtra("key_auto_playbook_from_bookshop", 1);
					}
					action.getActivity().startActivity(packedData);
				}
			}
			break;
		case 3:
			// 主界面未处于忙碌状态时关闭进度框 (busy: still in front, the book not shown yet)
			if (action.getActivity() != null &&
					action.getActivity() instanceof MainActivity) {
				// Progress is hidden only when the main activity is not resumed.
				if (!((BaseActivity)action.getActivity()).isActivityResumed()) {
					action.hideProgress();
				}
			}
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
