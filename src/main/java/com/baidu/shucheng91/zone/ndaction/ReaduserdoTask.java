package com.baidu.shucheng91.zone.ndaction;

import android.app.Activity;

import com.baidu.netprotocol.NdDataConst.FrameUserDoType;
import com.baidu.shucheng91.zone.account.ActionCallback;

/**
 * Runs the user action once the account check allows it.
 */
class ReaduserdoTask extends ActionCallback {
	/** 书籍打开动作 */
	final ReaduserdoNdAction action;
	/** 动作哪个界面 */
	final Activity activity;
	/** 书籍信息 操作数据 */
	final NdActionData2 info;
	/** 操作动作类型 */
	final FrameUserDoType type;
	/** 回调 */
	final NdActionHandler callback;
	
	/**
	 * 构造
	 * @param action 书籍打开动作
	 * @param activity 动作哪个界面
	 * @param data 操作数据
	 * @param type 操作动作类型
	 * @param callback 回调
	 */
	ReaduserdoTask(ReaduserdoNdAction action, Activity activity,
            NdActionData2 data, FrameUserDoType type, NdActionHandler callback) {
		super();
		this.action = action;
		this.activity = activity;
		info = data;
		this.type = type;
		this.callback = callback;
	}
	
	/**
	 * Called only after permission is granted. All captured arguments are passed through
	 * unchanged.
	 */
	@Override
	public void onAllowed() {
		action.dispatchUserDo(activity, info, type, callback);
	}
}
