/*
 * A background thread whose only work is posting an empty message to the UMDContents chapter
 * handler.
 */
package com.baidu.shucheng91.bookread.umd;

class ChapterLoadThread extends Thread {
	final UMDContents contents;

	ChapterLoadThread(UMDContents activity) {
        this.contents = activity;
    }

	@Override
	public void run() {
		contents.handler6.sendEmptyMessage(0);
	}
}
