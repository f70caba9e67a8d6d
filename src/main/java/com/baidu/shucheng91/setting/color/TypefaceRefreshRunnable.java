/*
 * Posted to the typeface screen's handler by a load pass with the loading flag set: it hides the
 * waiting indicator and shows the loaded list, limited to the current page size.
 */
package com.baidu.shucheng91.setting.color;

class TypefaceRefreshRunnable implements Runnable {

	final TypefaceLoadThread loadThread;
	
	TypefaceRefreshRunnable(TypefaceLoadThread loadThread) {
		this.loadThread = loadThread;
	}
	
	@Override
	public void run() {
		loadThread.handler.activity.hideWaiting();
		loadThread.handler.activity.adapter.setLimit(loadThread.handler.activity.pageSize);
		loadThread.handler.activity.adapter.setData(loadThread.handler.activity.typefaces);
		loadThread.handler.activity.adapter.notifyDataSetChanged();
	}

}
