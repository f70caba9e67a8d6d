/*
 * Runs on the cache pool to read the data cached at a file path through DataLoader, decide whether
 * it is stale, and post a success or fail message. The message goes to the loader's Handler so the
 * callback runs on the loader's thread. The freshness window depends on type: ACT uses the data's
 * nextUpdateTimeSpan in seconds and QT uses ten minutes.
 */
package com.baidu.shucheng91.common.imagecache;

import android.os.Message;
import android.text.format.DateUtils;

import com.baidu.netprotocol.SuperByteNdData;

class CacheCheckTask extends PriorityTask {
	final int tag;
	final LoadType type;
	final Class dataClass;
	final String key;
	final LoadOptions options;
	final boolean forceRefresh;
	final DataLoader loader;

	CacheCheckTask(DataLoader loader, int primaryPriority, int secondPriority, ResultCallback callback,
                   LoadType type, Class dataClass, String key, LoadOptions options, boolean forceRefresh, int tag) {
		super(primaryPriority, secondPriority, callback);
		this.loader = loader;
		this.type = type;
		this.dataClass = dataClass;
		this.key = key;
		this.options = options;
		this.forceRefresh = forceRefresh;
		this.tag = tag;
	}

	@Override
	public Object call() {
		Object data = null;
		boolean isCacheStale = true;
		data = loader.loadCached(type, dataClass, key);
		if(data != null){ // 加载cache数据成功
			// An interval of 0 (DOM, or ACT without a positive span) makes isCacheStale true for
			// any file modified before now.
			long interval = 0;
			if(type == LoadType.ACT){ // ACT数据使用数据中携带的更新间隔
				SuperByteNdData actData = (SuperByteNdData)data;
				if(actData.nextUpdateTimeSpan > 0){ // {设置了更新频率}
					// For example, a span of 300 seconds gives 300000 ms.
					interval = actData.nextUpdateTimeSpan * 1000;
				}
			}else if(type == LoadType.QT){
				interval = 10 * DateUtils.MINUTE_IN_MILLIS; // 每十分钟会重新询问
			}
			isCacheStale = loader.isCacheStale(key, interval);
			if(options != null){
				options.stale = isCacheStale;
			}
			// Stale data without forceRefresh is reported as a failure with null data, even though
			// it was read. options.stale tells the callback why.
			if(isCacheStale && !forceRefresh){ // 过期并且不强制刷新
				// 将通知处理放到同样的线程里面去
				Message msg = loader.obtainMessage(DataLoader.MSG_FAIL,
                        new LoadResult(type, tag, null, options, this.getCallback()));
				msg.sendToTarget();
			}else{ // 强制刷新或没过期
				// 将通知处理放到同样的线程里面去
				Message msg = loader.obtainMessage(DataLoader.MSG_SUCCESS,
                        new LoadResult(type, tag, data, options,
                        this.getCallback())); // cache data
				msg.sendToTarget();
			}
		}else{ // cache数据不存在
			// 将通知处理放到同样的线程里面去
			// cache is not exist
			Message msg = loader.obtainMessage(DataLoader.MSG_FAIL,
                    new LoadResult(type, tag, null,
                    		options, this.getCallback()));
			msg.sendToTarget();
		}

		// Matches the message sent: data is returned only when it is fresh or forced. A missing
		// cache leaves isCacheStale true and data null.
		return (!isCacheStale || forceRefresh)?data:null;
	}
}
