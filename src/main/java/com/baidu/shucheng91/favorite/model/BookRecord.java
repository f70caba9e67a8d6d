/*
 * Holds one book record as a serializable data entity, with plain getters and setters for its
 * title, paths, reading position, timing and sync fields. The constructor sets the type id and
 * schema version to 10001 and 7 and starts the revision at 0; these fields and reserved have no
 * accessors. getAuthor is the only accessor that changes the value it returns.
 */
package com.baidu.shucheng91.favorite.model;

import com.nd.android.pandareaderlib.data.entity.DataEntity;

import java.io.Serializable;

public class BookRecord implements DataEntity, Serializable {
    public BookRecord() {
        typeId = 10001;
        schemaVersion = 7;
        revision = 0;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String value)
    {
        title = value;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int value)
    {
        type = value;
    }

    public long getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(long value)
    {
        createTime = value;
    }

    /**
     * Treats both null and the literal text "null" as no author and returns null; any other value
     * comes back trimmed, so " ab " returns "ab".
     */
    public String getAuthor()
    {
        if(null != author && !author.equals("null"))
            return author.trim();
        else
            return null;
    }

    public void setAuthor(String value)
    {
        author = value;
    }

    public long getLastReadTime()
    {
        return lastReadTime;
    }

    public void setLastReadTime(long value)
    {
        lastReadTime = value;
    }

    public int getPages()
    {
        return pages;
    }

    public void setPages(int value)
    {
        pages = value;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public void setImageUrl(String value)
    {
        imageUrl = value;
    }

    public int getRank()
    {
        return rank;
    }

    public void setRank(int value)
    {
        rank = value;
    }

    public String getChapterName()
    {
        return chapterName;
    }

    public void setChapterName(String value)
    {
        chapterName = value;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String value)
    {
        description = value;
    }

    public int getFolderId()
    {
        return folderId;
    }

    public void setFolderId(int value)
    {
        folderId = value;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public void setFilePath(String value)
    {
        filePath = value;
    }

    public String getBookName()
    {
        return bookName;
    }

    public void setBookName(String value)
    {
        bookName = value;
    }

    public int getChapterIndex()
    {
        return chapterIndex;
    }

    public void setChapterIndex(int value)
    {
        chapterIndex = value;
    }

    /**
     * SaveNoteClickListener copies this into the note position's offset.
     */
    public long getMarkOffset()
    {
        return markOffset;
    }

    public void setMarkOffset(long value)
    {
        markOffset = value;
    }

    /**
     * SaveNoteClickListener copies this into the note position's end offset.
     */
    public long getLastOpenTime()
    {
        return lastOpenTime;
    }

    public void setLastOpenTime(long value)
    {
        lastOpenTime = value;
    }

    /**
     * SaveNoteClickListener copies this into the note position's size.
     */
    public int getReadPercent()
    {
        return readPercent;
    }

    public void setReadPercent(int value)
    {
        readPercent = value;
    }

    public String getTag()
    {
        return tag;
    }

    public void setTag(String value)
    {
        tag = value;
    }

    /**
     * SaveNoteClickListener copies this into the note position's index.
     */
    public int getBookType()
    {
        return bookType;
    }

    public void setBookType(int value)
    {
        bookType = value;
    }

    /**
     * Nothing in this class assigns dirty after its false initializer.
     */
    public boolean isDirty()
    {
        return dirty;
    }

    public int getSyncState()
    {
        return syncState;
    }

    public void setSyncState(int value)
    {
        syncState = value;
    }
   
	private String title;
	private int type;
	private long createTime;
	private String author;
	private long lastReadTime;
	private int pages;
	private String imageUrl;
	private int rank;
	private String chapterName;
	private String description;
	private int    folderId;
	private String filePath;
	private String bookName;
	private int    chapterIndex;
	private long markOffset;
	private long   lastOpenTime;
	private int readPercent;
	private String tag;
	private int bookType;
	private int syncState;
	private int reserved = 0;
	private boolean dirty = false;
	/**
	 * Assigned once by the constructor; as instance fields they are written out with the object
	 * when it is serialized.
	 */
	private final int typeId;
	private final int schemaVersion;
	private int revision;

}
