package com.baidu.shucheng91.zone.ndaction;

import com.baidu.netprotocol.netreader.BDWXResponse;

/**
 * Receives a response, either as new status handling or as default handling.
 */
public interface WXResponseListener {

	/**
	 * 新状态处理
	 * @param response 返回数据
	 */
	public void onWXNewStatus(BDWXResponse response);
	
	/**
	 * 默认处理
	 * @param response 返回数据
	 */
	public void onWXOldStatus(BDWXResponse response);
}
