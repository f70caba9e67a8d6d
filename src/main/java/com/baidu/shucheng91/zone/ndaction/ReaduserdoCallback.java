/*
 * Handles the server reply to a user action request. For auto pay it first updates the book status
 * with the stored message. On result state 10000 it lets the action's listener choose new or old
 * status handling and, for sign in, notifies a user info change and sends 3101 to the handler. The
 * reply's message, or errMsg for any other state, is shown as a centered short toast when not
 * empty.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.baidu.netprotocol.NdActionData;
import com.baidu.netprotocol.NdDataConst.FrameUserDoType;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.common.imagecache.LoadOptions;
import com.baidu.shucheng91.common.imagecache.ResultCallback;
import com.baidu.shucheng91.zone.login.UserInfoManager;
import com.nd.android.pandareaderlib.util.Logger;

class ReaduserdoCallback implements ResultCallback<NdActionData> {
	/** 阅读动作 */
	final ReaduserdoNdAction action;
	/** 自动购买时用于更新状态的参数 */
	final String message;
	/** 操作动作类型 */
	final FrameUserDoType type;
	/** 回调 */
	final NdActionHandler handler;
	
	
	/**
	 * 构造
	 * @param action 阅读动作
	 * @param type 操作动作类型
	 * @param message 自动购买时用于更新状态的参数
	 * @param handler 回调
	 */
	ReaduserdoCallback(ReaduserdoNdAction action,
			FrameUserDoType type, String message, NdActionHandler handler) {
		super();
		this.action = action;
		this.type = type;
		this.message = message;
		this.handler = handler;
	}

	@Override
	public void onSuccess(int process, NdActionData response, LoadOptions local) {
		// Runs before the null check, so for auto pay updateBookStatus can receive a null
		// response.
		if (type == FrameUserDoType.AUTO_PAY) {
			action.updateBookStatus(response, message);
		}
		if (response != null) {
			// This local shadows the message field, which is used only for the auto pay status
			// update above.
			String message = null;
			if (response.resultState == 10000) {
				if (action.listener != null) {
					if (response.isActionNewStatus) {
						action.listener.onActionNewStatus(response);
					} else {
						action.listener.onActionOldStatus(response);
					}
					message = response.message;
				} else {
					message = response.message;
				}
				if (type == FrameUserDoType.SGIN_IN) {
					UserInfoManager.notifyUserInfoChanged();
					if (handler != null) {
						handler.sendEmptyMessage(3101);
					}
				}
			} else {
				message = response.errMsg;
			}
			if (!TextUtils.isEmpty(message)) {
				Toaster.showStringWithGravity(message, Gravity.CENTER, Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onError(int process, int errorType, LoadOptions local) {
		// Errors are only logged with the process value; no toast is shown.
		Logger.debug(process);
	}
}
