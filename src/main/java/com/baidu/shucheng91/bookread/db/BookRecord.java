/*
 * Plain mutable record for one stored book, with fields that line up with the NdlInfo columns in
 * NdlDatabase. NdlDatabase builds these objects from cursors and turns them into ContentValues.
 */
package com.baidu.shucheng91.bookread.db;

//代表一本存储的书的记录对象，这个结构应该要跟NdlDatabase里记录的字段对应起来。
public class BookRecord
{
	public String absoluteFileName = null;//绝对路径名
	public String bookId = null;//书ID
	public String bookName = null;//书名
	public int resType;//资源类型
	public long latestUpdateTime;//最近阅读时间
	public String readUrl = null;//阅读地址
	public boolean newUpdate = false;//新更新
	public int chapterNum = 0;//总章节数目
	public String latestChapter;//最新一章的章节标题
	public int newChapterCount = 0;//新章节数目
	public boolean hasPendingPush = false;
	public boolean notifyBookShelf = true;//是否提示书架
	public boolean notifyChapterPush = false;//是否推送章节更新
	public boolean isFull = true;
	public int latestPushIndex = 0;//最近一次推送章节index
	public String lastUpdateDesc;
	
	public BookRecord()
	{
		super();
	}
	
	/**
	 * Sets the ten listed fields; the notify flags, isFull, latestPushIndex and lastUpdateDesc
	 * keep their declared defaults.
	 */
	public BookRecord(
			String absoluteFileName, 
			String bookId, 
			String bookName, 
			int resType, 
			long latestUpdateTime, 
			String readUrl, 
			boolean newUpdate,
			int chapterNum,
			int newChapterCount,
			String latestChapter)
	{
		super();
		this.absoluteFileName = absoluteFileName;
		this.bookId = bookId;
		this.bookName = bookName;
		this.resType = resType;
		this.latestUpdateTime = latestUpdateTime;
		this.readUrl = readUrl;
		this.newUpdate = newUpdate;
		this.chapterNum = chapterNum;
		this.newChapterCount = newChapterCount;
		this.latestChapter = latestChapter;
	}
}
