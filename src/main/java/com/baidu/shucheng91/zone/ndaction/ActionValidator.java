package com.baidu.shucheng91.zone.ndaction;

/**
 * 
 * 用于验证动作有效性
 *
 */
public interface ActionValidator {

	/**
	 * 用于验证动作有效性
	 * @param nextAction 动作返回码
	 * @param data 操作数据
	 * @return 返回true匹配成功，否则不匹配成功
	 */
	public boolean validate(int nextAction, NdActionData2 data);
}
