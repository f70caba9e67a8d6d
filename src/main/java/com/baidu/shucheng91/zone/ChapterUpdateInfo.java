/*
 * Mutable record of one book's chapter state, used both for rows read from the local database and
 * for entries from the server's update reply. The constructors differ only in which fields they
 * fill; unset fields keep their defaults of null, 0 or false.
 */
package com.baidu.shucheng91.zone;

class ChapterUpdateInfo {
	final ChapterUpdateManager owner;
	public String bookId = null;
	public long updateTime = 0L;
	public String lastChapterName = null;
	public boolean full = false;
	public String bookName = null;
	public String href = null;
	public int chapterNum = 0;

	/**
	 * Used by queryChapters, where chapter is a difference of two stored counts.
	 */
	public ChapterUpdateInfo(ChapterUpdateManager owner, String id, long time, String chapterName, boolean is_full, String name, String href, int chapter) {
		this.owner = owner;
		bookId = id;
		this.updateTime = time;
		lastChapterName = chapterName;
		full = is_full;
		bookName = name;
		this.href = href;
		chapterNum = chapter;
	}

	/**
	 * Used for server entries; the caller sets href and bookName afterwards.
	 */
	public ChapterUpdateInfo(ChapterUpdateManager owner, String id, long time, String chapterName, boolean is_full, int num) {
		this.owner = owner;
		bookId = id;
		updateTime = time;
		lastChapterName = chapterName;
		full = is_full;
		chapterNum = num;
	}

	public ChapterUpdateInfo(ChapterUpdateManager owner, String id, long time, String chapterName, boolean is_full, String name, String href) {
		this.owner = owner;
		bookId = id;
		updateTime = time;
		lastChapterName = chapterName;
		full = is_full;
		bookName = name;
		this.href = href;
	}
}
