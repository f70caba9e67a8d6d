package com.baidu.shucheng91.zone.ndaction;

/**
 * 
 * 执行动作
 *
 */
public interface ActionExecutor {

	/**
	 * 执行动作
	 */
	public void execute();
}
