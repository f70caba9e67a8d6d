/*
 * Carries a load outcome from a worker thread to DataLoader.handleMessage, which calls onSuccess
 * with data or onError with errorCode.
 */
package com.baidu.shucheng91.common.imagecache;

public class LoadResult<O> { // 缓存处理结果封装，data为加载完成的数据结构
	public int tag;
	public O data;
	public LoadType type;
	/**
	 * The constructor leaves this at 0.
	 */
	public int errorCode;
	public LoadOptions options;
	public ResultCallback<O> callback;

	public LoadResult(LoadType type, int tag, O data, LoadOptions options, ResultCallback<O> callback) {
		this.tag = tag;
		this.type = type;
		this.data = data;
		this.options = options;
		this.callback = callback;
	}

}
