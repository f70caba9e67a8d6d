package com.baidu.shucheng91.zone.ndaction;

/**
 * 
 * 用于动作检验检查
 *
 */
public interface ActionChecker {

	/**
	 * 用于动作检验检查
	 * @param action 动作返回码
	 * @param data 操作数据
	 * @return 返回true匹配成功，否则不匹配成功
	 */
	public boolean check(int action, NdActionData2 data);
}
