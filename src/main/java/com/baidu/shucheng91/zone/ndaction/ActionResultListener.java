package com.baidu.shucheng91.zone.ndaction;

import com.baidu.netprotocol.NdActionData;

/**
 * Receives a successful action result. Which method is called depends on isActionNewStatus.
 */
public interface ActionResultListener {
	/**
	 * 动作增强处理
	 * @param result 动作返回数据
	 */
	public void onActionNewStatus(NdActionData result);
	
	/**
	 * 动作默认处理
	 * @param result 动作返回数据
	 */
	public void onActionOldStatus(NdActionData result);
}
