/*
 * Task that DataLoader.loadAsyncWithLatch submits to the data pool. On a background-priority
 * thread it optionally waits for a latch, then runs the synchronous download through
 * loadWithCallback. It passes itself so that the result message carries its callback.
 */
package com.baidu.shucheng91.common.imagecache;

import android.os.Process;

import java.util.concurrent.CountDownLatch;

/**
 * Data load task
 */
/* package */ class LoadTask extends PriorityTask {
	final DataLoader loader;
	final CountDownLatch latch;
	final LoadType type;
	final int tag;
	final String key;
	final Class dataClass;
	final LoadOptions options;
	final String dataFilePath;
	
	LoadTask(DataLoader loader, int primaryPriority, int secondPriority, ResultCallback callback, CountDownLatch latch, 
             LoadType type, int tag, String url, Class dataClass, LoadOptions options, String dataFilePath){
		super(primaryPriority, secondPriority, callback);
		this.loader = loader;
		this.latch = latch;
		this.type = type;
		this.tag = tag;
		// key holds the URL to download.
		this.key = url;
		this.dataClass = dataClass;
		this.options = options;
		this.dataFilePath = dataFilePath;
	}
	
	@Override
	public Object call() throws InterruptedException {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		if(latch != null){
			// Blocks until the latch reaches zero. An interruption leaves call as an
			// InterruptedException.
			latch.await();
		}
		
		return loader.loadWithCallback(type, tag, key, dataClass, options, dataFilePath, this);
	}


}
