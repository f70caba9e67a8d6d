/*
 * Handler for a RechargePandaCoinNdAction: code 4010 opens the pay dialog, directly or after a
 * hint dialog whose positive button leads to it, and code 4020 toasts a String sent as msg.obj.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;

class RechargeHandler extends Handler {
	/** 充值动作处理 */
	final RechargePandaCoinNdAction action;

	/** 充值动作构造 */
	RechargeHandler(RechargePandaCoinNdAction action) {
		super();
		this.action = action;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		
		case 4010:
			// An empty or missing message_recharge_panda_coin parameter skips the hint dialog; its
			// cancel button uses the action's own click listener.
			String message = action.params.getParam("message_recharge_panda_coin");
			if (TextUtils.isEmpty(message)) {
				action.showPayDialog();
			} else {
				DialogBuilder builder = new DialogBuilder(action.getActivity());
				builder.setTitle(R.string.hite_humoral);
				builder.setMessage(message);
				builder.setPositiveButton(R.string.recharge_now, new RechargeDialogClickListener(this));
				builder.setNegativeButton(R.string.cancel, action.clickListener);
				builder.show();
			}
			break;
		case 4020:
			// A null or non-String object is ignored.
			if (msg.obj != null && msg.obj instanceof String) {
				Toaster.showShort((String) msg.obj);
			}
			break;
		default:
			break;
		}
	}
}
