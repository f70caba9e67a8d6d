/*
 * bindItem attaches this to a row's waiting-download indicator; a click forwards that row and the
 * chapter's novelBkCrid to the selection listener.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.view.View;

final class ChapterWaitClickListener implements View.OnClickListener {

	final ChapterSelectListener listener;

	final ROChapterItem item;

	final ChapterInfo chapter;

	ChapterWaitClickListener(ChapterSelectListener listener, ROChapterItem item, ChapterInfo chapter) {
		this.listener = listener;
		this.item = item;
		this.chapter = chapter;
	}

	@Override
	public void onClick(View v) {
		listener.onChapterSelected(item, chapter.getNovelBkCrid());
	}
}
