/*
 * Answers a chapter selection by showing the activity's loader menu when a loader exists, ignoring
 * the given view and chapter id.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.view.View;

class ChapterActivityCallback implements ChapterSelectListener {

	final ROChapterActivity activity;

	ChapterActivityCallback(ROChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChapterSelected(View item, String chapterId) {
		if (activity.chapterLoader != null) {
			activity.chapterLoader.showMenu();
		}
	}
}
