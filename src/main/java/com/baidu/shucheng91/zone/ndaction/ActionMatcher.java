package com.baidu.shucheng91.zone.ndaction;

/**
 * 
 * 用于匹配动作成功
 *
 */
public interface ActionMatcher {
	
	/**
	 * 用于匹配动作成功
	 * @param action 动作返回码
	 * @param data 操作数据
	 * @return 返回true匹配成功，否则不匹配成功
	 */
	public boolean matches(int action, NdActionData2 data) ;

}
