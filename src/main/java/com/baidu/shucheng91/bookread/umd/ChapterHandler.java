/*
 * Runs when ChapterLoadThread posts a message and ignores the message's contents. It reads the
 * totalOffset and offset extras from the activity's launching Intent, finds the chapter they fall
 * in, and makes UMDContents show that chapter's list page.
 */
package com.baidu.shucheng91.bookread.umd;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class ChapterHandler extends Handler {

	final UMDContents contents;

	ChapterHandler(UMDContents contents) {
		this.contents = contents;
	}

	@Override
	public void handleMessage(Message msg) {
		Intent intent = contents.getIntent();
		long intentOffset = intent.getLongExtra("totalOffset", 0);
		int intentlineOffset = intent.getIntExtra("offset", 0);
		int absoluteIndex = UMDContents.findChapterIndex(intentOffset, intentlineOffset);
		contents.jumpToOffset(absoluteIndex);
	}

};
