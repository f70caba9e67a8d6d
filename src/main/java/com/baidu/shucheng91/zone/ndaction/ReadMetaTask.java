package com.baidu.shucheng91.zone.ndaction;

import android.os.Process;

/**
 * Background job that starts reading a book and then manages the progress dialog.
 */
class ReadMetaTask implements Runnable {
	/** 书籍打开类 动作处理类 */
	final ReadMetaNdAction action;
	/** 回调公共类 操作数据 */
	final NdActionData2 info;
	/** 操作处理类 */
	final NdActionHandler meta;
	/** 自动模式 */
	final boolean autoMode;
	 
	/**
	 * 初始化参数
	 * @param action 书籍打开动作
	 * @param info 动作数据
	 * @param meta 动作处理类
	 * @param autoMode 自动模式
	 */
	ReadMetaTask(ReadMetaNdAction action, NdActionData2 info, NdActionHandler meta, boolean autoMode) {
		super();
		this.action = action;
		this.info = info;
		this.meta = meta;
		this.autoMode = autoMode;
	}

	@Override
	public void run() {
		// Lowers the thread priority so reading does not compete with the UI thread.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		if (action.isReadable()) {
			action.onReadStart(info, meta, autoMode);
			if (action.handler != null) {
				// 延时检查是否需要关闭进度框
				action.handler.sendEmptyMessageDelayed(3, 800);
			}
		} else {
			if (action.handler != null) {
				// When the book cannot be read, the progress dialog is hidden at once.
				action.handler.sendEmptyMessage(0);
			}
		}
	}
}
