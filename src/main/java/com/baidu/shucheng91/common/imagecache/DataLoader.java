package com.baidu.shucheng91.common.imagecache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.shucheng91.common.threadpool.PoolManager;
import com.baidu.shucheng91.common.threadpool.SequenceCounter;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.zone.login.UserInfoManager;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

/**
 * 数据加载处理类
 */
public class DataLoader extends Handler { // 继承Handler是为了将回调放到Handler所在线程执行
	/* package */ int resultCode;

	private boolean cancelled; // 任务是否取消
	private final int priority;// 等级
	{
		// Every loader takes a distinct primary priority, which cancel() also uses as the key for
		// its own pool tasks.
		priority = SequenceCounter.getInstance().nextPrimary();
		reset();
	}

	public DataLoader() {
	}

	public DataLoader(Looper looper) {
		super(looper);
	}
	
	/**
	 * 重设参数，允许在同一个实例中多次使用
	 */
	private void reset() {
		cancelled = false;
	}
	
	/**
	 * 取消任务
	 */
	public void cancel() {
		cancelled = true;
		// Cancels pending tasks in both the cache pool and the data pool; results that are already
		// queued are dropped in handleMessage through the cancelled flag.
		PoolManager.getInstance().cancelCache(priority);
		PoolManager.getInstance().cancelData(priority);
	}
	
	/**
	 * 同步加载数据
	 * @param type 要加载的数据类型
	 * @param tag 加载数据标签
	 * @param url 加载数据URL地址
	 * @param dataClass 构造数据结构的模板类
	 * @return 加载完成的数据
	 */
	public final <T> T load(LoadType type, int tag, String url, Class<T> dataClass) {
		return loadWithCallback(type, tag, url, dataClass, null, null, null);
	}
	/**
	 * 同步加载数据
	 * @param type 要加载的数据类型
	 * @param tag 加载数据标签
	 * @param url 加载数据URL地址
	 * @param dataClass 构造数据结构的模板类
	 * @param options 加载选项
	 * @param dataFilePath 数据内容缓存路径
	 * @param priorityTask 具有任务优先级的Callable任务
	 * @param <T> 数据结构类型
	 * @return 加载完成的数据
	 */
	public <T> T loadWithCallback(LoadType type, int tag, String url, Class<T> dataClass,
								  LoadOptions options, String dataFilePath, PriorityTask<T> priorityTask) {
		// -104 is kept when the url is empty or dataClass is null, which marks invalid arguments.
		int errorCode = -104;
		T result = null;
		if(!TextUtils.isEmpty(url) && dataClass != null){
			errorCode = checkPreconditions(type);
		}
		
		if(errorCode == 0){
			// Runs on the calling thread; the result is still delivered through this handler's
			// looper.
			byte[] data = DownloadManager.getInstance().downloadBytes(url, -1, new ProgressCallback(this)); // 加载数据
			if(data != null && data.length > 0){
			  try{
				  // dataClass must have a public constructor taking byte[]; a missing constructor
				  // or a constructor exception is mapped to -108.
				  result = dataClass.getConstructor(byte[].class)
				  					.newInstance(new Object[] { data });
				  Message msg1 = this.obtainMessage(MSG_SUCCESS,
	                                new LoadResult(type, tag, result, options,
	                                				priorityTask != null?priorityTask.getCallback():null));
				  msg1.sendToTarget();
			  }catch(Exception ex){ 
				  Logger.e(ex);
				  errorCode = -108; //error to build resources in memory
			  }
			}else{	
				errorCode = -102; //data has no content
			}
		}
		
		// The error code is never copied into LoadResult, so onError always receives errorCode 0.
		if(errorCode != 0){
		  Message msg2 = this.obtainMessage(MSG_FAIL,
                  new LoadResult(type, tag, result, options,
                  				priorityTask != null?priorityTask.getCallback():null));
		  msg2.sendToTarget();
		}
		
		return result;
	}
	
	/**
	 * 异步加载数据
	 * @param type 数据类型
	 * @param tag 加载数据标签
	 * @param url 加载数据URL地址
	 * @param dataClass 构造数据结构的模板类
	 * @param options 加载选项
	 * @param dataFilePath 加载内容缓存路径
	 * @param callback 加载结果回调机制
	 * @param forceRefresh 是否强制刷新
	 * @return 返回Future实例
	 */
	public <T> Future<?> loadAsync(LoadType type, int tag, String url, Class<T> dataClass,
                                   LoadOptions options, String dataFilePath, ResultCallback<T> callback, boolean forceRefresh){
		return loadAsyncWithLatch(type, tag, url, dataClass, options, 
                dataFilePath, callback, forceRefresh, null);
	}
	/**
	 * 异步加载数据
	 * @param type 数据类型
	 * @param tag 加载数据标签
	 * @param url 加载数据URL地址
	 * @param dataClass 构造数据结构的模板类
	 * @param options 加载选项
	 * @param dataFilePath 加载内容缓存路径
	 * @param callback 加载结果回调机制
	 * @param forceRefresh 是否强制刷新
	 * @param latch 任务开始前等待的同步锁，可为null
	 * @return 返回Future实例
	 */
	public <T> Future<?> loadAsyncWithLatch(LoadType type, int tag, String url, Class<T> dataClass,
                                            LoadOptions options, String dataFilePath, ResultCallback<T> callback, boolean forceRefresh, CountDownLatch latch){
		Logger.debug("tag: " + tag + "; url: " + url + "; dataFilePath: " + dataFilePath);
        Future<?> result =  PoolManager.getInstance().getDataPool().submit(
        		new LoadTask(this, priority, 1, callback, latch, type, tag, url, dataClass, options, dataFilePath));
        return result;
	}

	
	/**
	 * 根据路径读取缓存数据并解析
	 * @param type 要解析的类型
	 * @param dataClass 构造数据结构的模板类
	 * @param dataFilePath 数据缓存路径
	 * @param <T> 数据结构类型
	 * @return 数据结构实例
	 */
	public <T> T loadCached(LoadType type, Class<T> dataClass, String dataFilePath){
		T result = null;
		if(type != null && dataClass != null){
			byte[] data = FileUtils.readFile(dataFilePath);
			if(data != null && data.length > 0){
				result = decodeData(type, dataClass, data);
			}
		}
		return result;
	}
	
	/**
	 * 异步检测和加载缓存资源
	 * @param type 要加载的资源类型
	 * @param tag 标识符
	 * @param dataClass 构造数据结构的模板类
	 * @param options 加载选项
	 * @param dataFilePath 数据缓存路径
	 * @param forceRefresh 是否强制刷新
	 * @param callback 加载结果回调机制
	 * @return 返回Future实例
	 */
	public <T> Future<?> loadCachedAsync(LoadType type, int tag, Class<T> dataClass,
                                         LoadOptions options, String dataFilePath, boolean forceRefresh, ResultCallback<T> callback){
		return PoolManager.getInstance().getCachePool().submit(
				new CacheCheckTask(this, priority, 2, callback, type, 
                dataClass, dataFilePath, options, forceRefresh, tag));
	}

	/**
	 * 数据转换为具体类型
	 * @param type 要解析的类型
	 * @param dataClass 构造数据结构的模板类
	 * @param data 数据
	 * @param <T> 数据结构类型
	 * @return 数据结构实例
	 */
	private <T> T decodeData(LoadType type, Class<T> dataClass, byte[] data) {
		T result = null;
		if(type != null && dataClass != null){
			try{
				switch(type){
				case QT: // use same strategy
				case ACT: // use same strategy
		            result = (T) dataClass.getConstructor(byte[].class)
		            					  .newInstance(new Object[] { data });
					break;
				default:
					break;
				}
			}catch(Exception ex){
			  Logger.e(ex);
			}
		}
		return result;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(msg.what == MSG_SUCCESS) { 
			if(msg.obj != null && msg.obj instanceof LoadResult){
				LoadResult loadResult = (LoadResult)msg.obj;
				// Callbacks are dropped after cancel(); cancelled is never cleared, because
				// reset() runs only from the initializer.
				if(loadResult.callback != null && !cancelled){
					loadResult.callback.onSuccess(loadResult.tag, loadResult.data, loadResult.options);
				}
			}
			// -1 marks the last load as finished and overwrites any progress code set by
			// ProgressCallback.
			resultCode = -1;
		} else if(msg.what == MSG_FAIL) {
			if(msg.obj != null && msg.obj instanceof LoadResult){
				LoadResult loadResult = (LoadResult)msg.obj;
				if(loadResult.callback != null && !cancelled){
					loadResult.callback.onError(loadResult.tag, loadResult.errorCode, loadResult.options);
				}
			}
			resultCode = -1;
		}
	}
	
	/**
	 * 根据最后修改时间判断是否需要重新下载内容
	 * @param dataFilePath 加载内容保存路径
	 * @param duration 下载内容有效时间
	 * @return 缓存内容是否过期
	 */
	public boolean isCacheStale(String dataFilePath, long duration) {
		boolean isStale = true;
		if(!TextUtils.isEmpty(dataFilePath)){
			File infile = new File(dataFilePath);
			// A zero duration makes every cache stale; a file modified in the future counts as
			// fresh.
			if(infile.exists() && System.currentTimeMillis() - infile.lastModified() < duration){
				isStale = false;
			}
		}
		return isStale;
	}

	/**
	 * 预处理，检测资源和网络是否可用
	 * @param type 要加载的数据类型
	 * @return 0表示可用，否则为错误码
	 */
	public static int checkPreconditions(LoadType type) {
		int result = 0;
		
		boolean hasUserInfo = UserInfoManager.loadUserInfo();
		// ACT data may load without a logged-in user; all other types require user info.
		if(!hasUserInfo && type != LoadType.ACT){ // {未登录且没有帐号登录}
		  result = -103;
		}else{
		  boolean networkAvailable = DownloadManager.isNetworkAvailable();
		  if(!networkAvailable){ 
              result = -100;
		  }
		}
		
		return result;
	}

	static final int MSG_SUCCESS = 2101;
	static final int MSG_FAIL = 2102;

}
