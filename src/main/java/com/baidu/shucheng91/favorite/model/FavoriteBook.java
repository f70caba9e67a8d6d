/*
 * Serializable data entity for a favorite book, with plain getters and setters and no logic beyond
 * defaults. The constructor sets flag to 1, folderId to -1, and the other counters and times to 0.
 * It leaves name, url, path, chapterCount and version at their Java defaults.
 */
package com.baidu.shucheng91.favorite.model;

import com.nd.android.pandareaderlib.data.entity.DataEntity;

import java.io.Serializable;

public class FavoriteBook implements DataEntity, Serializable {
	private String name;
	private String author;
	private int position;
	private long time;
	private String note;
	private String url;
	private String path;
    private int chapterCount;
    /**
     * Starts at 1 from the constructor, unlike the other int fields.
     */
    private int flag;
    private long updateTime;
	private int sortIndex;
    private String cover;
	/**
	 * Not set by the constructor, so it starts at 0.
	 */
	private int version;

    /**
     * Set to -1 in the constructor rather than left at the int default of 0.
     */
    private int folderId;

	public FavoriteBook(){
		this.author = null;
		this.position = 0;
		this.time = 0;
		this.note = null;
		this.extraCount = 0;
		this.flag=1;
        this.extraFlag = 0;
        this.updateTime=0;
		this.sortIndex=0;
        this.cover=null;
        this.folderId=-1;
	}
	/**
	 * Declared after the constructor but assigned in it; neither field has an initializer or an
	 * accessor, so they hold the constructor's zeros.
	 */
	private int extraCount;
	private int extraFlag;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
    public long getUpdateTime() {
        return updateTime;
    }
    public void setUpdateTime(long time) {
        this.updateTime = time;
    }
    public int getSortIndex() {
        return sortIndex;
    }
    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getCover() {
        return cover;
    }
    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getFolderId() {
        return folderId;
    }
    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public String getUrl()
    {
        return this.url;
    }
    public void setUrl(String url)
    {
        this.url = url;
    }
    public String getPath()
    {
        return this.path;
    }
    public void setPath(String path)
    {
        this.path = path;
    }

    public int getChapterCount() {
        return chapterCount;
    }
    
    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public int getFlag() {
        return flag;
    }
    
    public void setFlag(int flag) {
        this.flag = flag;
    }

	public int getVersion() {
		return version;
	}
	
	public void setVersion(int version) {
		this.version = version;
	}
}
