package com.baidu.shucheng91.view.webview;

class ClearHistoryTask implements Runnable {
	final JsBridge2 bridge;

	ClearHistoryTask(JsBridge2 bridge) {
		this.bridge = bridge;
	}

	@Override
	public void run() {
		this.bridge.webView.clearHistory();
	}
}
