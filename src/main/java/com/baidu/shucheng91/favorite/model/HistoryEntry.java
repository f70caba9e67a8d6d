/*
 * Serializable history entry with getters and setters plus value equality. The constructor sets
 * status 1, type id 10001, schema version 7 and revision 0. equals requires the other object to be
 * a HistoryEntry with the same book name, then defers to contentEquals. contentEquals checks every
 * field except createTime, bookName, typeId and schemaVersion, using null-safe string checks and
 * == for numbers and the thumbnail.
 */
package com.baidu.shucheng91.favorite.model;

import android.graphics.drawable.Drawable;

import com.nd.android.pandareaderlib.data.entity.DataEntity;

import java.io.Serializable;

public class HistoryEntry implements DataEntity,Serializable{

	public HistoryEntry(){
		status = 1;
		typeId = 10001;
		schemaVersion = 7;
		revision = 0;
	}
	
	

	/**
	 * Returns false for null or any other type because instanceof fails there; bookName is
	 * compared here and the rest in contentEquals.
	 */
	public boolean equals(Object obj)
	{
		boolean ret;
		if(obj instanceof HistoryEntry)
		{
			HistoryEntry entry = (HistoryEntry)obj;
			ret = equalsNullSafe(bookName, entry.bookName) && contentEquals(obj);
		} else
		{
			ret = false;
		}
		return ret;
	}

	/**
	 * Entries that differ only in creation time compare equal. The thumbnail is compared by
	 * reference, so two distinct drawable objects make entries unequal even if they look alike.
	 */
	public boolean contentEquals(Object anObject){
		if(anObject instanceof HistoryEntry)
			return equalsNullSafe(name, ((HistoryEntry)anObject).name) &&
					count == ((HistoryEntry)anObject).count && 
					equalsNullSafe(description, ((HistoryEntry)anObject).description) && 
					lastReadTime == ((HistoryEntry)anObject).lastReadTime && 
					pages == ((HistoryEntry)anObject).pages && 
					equalsNullSafe(coverUrl, ((HistoryEntry)anObject).coverUrl) && 
					equalsNullSafe(snapshot, ((HistoryEntry)anObject).snapshot) &&
					thumbnail == ((HistoryEntry)anObject).thumbnail &&
					sectionOffset == ((HistoryEntry)anObject).sectionOffset &&
		            equalsNullSafe(chapterName, ((HistoryEntry)anObject).chapterName) && 
		            equalsNullSafe(contentSnap, ((HistoryEntry)anObject).contentSnap) &&
		            times == ((HistoryEntry)anObject).times &&
		            equalsNullSafe(bookPath, ((HistoryEntry)anObject).bookPath) && 
		            percent == ((HistoryEntry)anObject).percent &&
		            position == ((HistoryEntry)anObject).position &&
		            status == ((HistoryEntry)anObject).status &&
		            equalsNullSafe(remark, ((HistoryEntry)anObject).remark) &&
		            equalsNullSafe(source, ((HistoryEntry)anObject).source) &&
		            revision == ((HistoryEntry)anObject).revision;
		else
			return false;
	}
	
	/**
	 * Two nulls are equal and one null is not: (null, null) gives true, and (null, "a") gives
	 * false.
	 */
	private boolean equalsNullSafe(String str1, String str2){
		if(str1 == null || str2 == null)
			return (str1 == null && str2 == null);
		else 
			return str1.equals(str2);
	}
	
	/**
	 * No getter is declared for snapshot; contentEquals compares the field directly.
	 */
	public void setSnapshot(String s)
    {
        snapshot = s;
    }
	
	public String getName()
	{
		return name;
	}

	public void setName(String s)
	{
		name = s;
	}


	public int getCount()
	{
		return count;
	}

	public void setCount(int i)
	{
		count = i;
	}

	public long getCreateTime()
	{
		return createTime;
	}

	public void setCreateTime(long l)
	{
		createTime = l;
	}


	/**
	 * Both null and the text "null" read back as null, and any other value is trimmed, while
	 * contentEquals compares the raw stored field.
	 */
	public String getDescription()
	{
		if(null != description && !description.equals("null"))
		    return description.trim();
		else
		    return null;
	}


	public void setDescription(String s)
	{
		description = s;
	}

	public long getLastReadTime()
	{
		return lastReadTime;
	}

	public void setLastReadTime(long l)
	{
		lastReadTime = l;
	}


	public int getPages()
	{
		return pages;
	}

	public void setPages(int i)
	{
		pages = i;
	}


	public String getCoverUrl()
	{
		return coverUrl;
	}

	public void setCoverUrl(String s)
	{
		coverUrl = s;
	}


	public int getSectionOffset()
	{
		return sectionOffset;
	}

	public void setSectionOffset(int i)
	{
		sectionOffset = i;
	}

	public String getChapterName()
	{
		return chapterName;
	}

	public void setChapterName(String s)
	{
		chapterName = s;
	}

	public String getContentSnap()
	{
		return contentSnap;
	}

	public void setContentSnap(String s)
	{
		contentSnap = s;
	}

	public int getTimes()
	{
		return times;
	}

	public void setTimes(int i)
	{
		times = i;
	}


	public String getBookPath()
	{
		return bookPath;
	}

	public void setBookPath(String s)
	{
		bookPath = s;
	}

	public String getBookName()
	{
		return bookName;
	}

	public void setBookName(String s)
	{
		bookName = s;
	}

	public int getPercent()
	{
		return percent;
	}

	public void setPercent(int i)
	{
		percent = i;
	}

	public int getPosition()
	{
		return position;
	}

	public void setPosition(int i)
	{
		position = i;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int i)
	{
		status = i;
	}


	private String name;
	private int count;
	private String description;	
	private long createTime;
	private int position;

	private int sectionOffset;
	private String chapterName;

    private String contentSnap;
    private long lastReadTime;
    private int pages;
    private String coverUrl;
    private int times;
    private int percent;
    private String snapshot;
    private Drawable thumbnail;
    private String bookPath;
    private String bookName;
    /**
     * remark and source have no accessors but still take part in contentEquals.
     */
    private String remark;
    private int status;
    private String source;
    private int revision;
    private final int typeId;
    private final int schemaVersion;
}
