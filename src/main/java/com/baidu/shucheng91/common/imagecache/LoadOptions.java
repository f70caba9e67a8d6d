package com.baidu.shucheng91.common.imagecache;

/**
 * loaded options for load callback
 */
public class LoadOptions {
	/**
	 * Written by CacheCheckTask before the callback is posted.
	 */
	public boolean stale = false; // 是否过期
	public int mode; // 加载模式
	
	public LoadOptions(int mode){
		this.mode = mode;
	}
}
