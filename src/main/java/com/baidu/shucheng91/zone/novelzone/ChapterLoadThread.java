/*
 * Runs the activity's openChapter for a fixed index on a separate thread rather than the caller's.
 */
package com.baidu.shucheng91.zone.novelzone;

class ChapterLoadThread extends Thread {

	final ROChapterActivity activity;

	final int index;

	ChapterLoadThread(ROChapterActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void run() {
		activity.openChapter(index);
	}
}
