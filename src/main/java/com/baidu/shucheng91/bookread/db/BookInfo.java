/*
 * Holds the descriptive data of one book as plain fields and can build an instance from a JSON
 * string; the class is Serializable, so the whole object can be passed around. parseFromJson fills
 * seven of the nine fields and leaves sourceUrl and coverUrl null, so callers must set those two
 * through their setters.
 */
package com.baidu.shucheng91.bookread.db;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍的信息
 */
public class BookInfo implements Serializable
{

	private String bookName;
	private String author;
	private String bookId;
	private String sourceUrl;
	private String imgUrl;
	private String coverUrl;
	private String introduction;
	private String updateTime;
	private int chapterNum;
	
	/**
	 * Reads the keys bookname, bookid, author, imgurl, introduction, updatetime and chapternum. A
	 * malformed string or any missing key makes org.json throw JSONException. The exception is
	 * printed and the method returns null, so callers must check the result for null.
	 */
	public static BookInfo parseFromJson(String json)
	{
		BookInfo binfo;
		try
		{
			binfo = new BookInfo();
			JSONObject bjson = new JSONObject(json); 
			binfo.setBookName(bjson.getString("bookname"));
			binfo.setBookId(bjson.getString("bookid"));
			binfo.setAuthor(bjson.getString("author"));
			binfo.setImgUrl(bjson.getString("imgurl"));
			binfo.setIntroduction(bjson.getString("introduction"));
			
			binfo.setUpdateTime(bjson.getString("updatetime"));
			// chapternum must be numeric or convertible to int; otherwise getInt throws and the
			// whole parse yields null.
			binfo.setChapterNum(bjson.getInt("chapternum"));
			return binfo;
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	public String getBookName()
	{
		return bookName;
	}
	public void setBookName(String bookName)
	{
		this.bookName = bookName;
	}
	public String getAuthor()
	{
		return author;
	}
	public void setAuthor(String author)
	{
		this.author = author;
	}
	public String getBookId()
	{
		return bookId;
	}
	public void setBookId(String bookId)
	{
		this.bookId = bookId;
	}
	public String getSourceUrl()
	{
		return sourceUrl;
	}
	public void setSourceUrl(String sourceUrl)
	{
		this.sourceUrl = sourceUrl;
	}
	public String getImgUrl()
	{
		return imgUrl;
	}
	public void setImgUrl(String imgUrl)
	{
		this.imgUrl = imgUrl;
	}
	public String getCoverUrl()
	{
		return coverUrl;
	}
	public void setCoverUrl(String coverUrl)
	{
		this.coverUrl = coverUrl;
	}
	public String getIntroduction()
	{
		return introduction;
	}
	public void setIntroduction(String introduction)
	{
		this.introduction = introduction;
	}
	public String getUpdateTime()
	{
		return updateTime;
	}
	public void setUpdateTime(String updateTime)
	{
		this.updateTime = updateTime;
	}
	public int getChapterNum()
	{
		return chapterNum;
	}
	public void setChapterNum(int chapterNum)
	{
		this.chapterNum = chapterNum;
	}
}
