/*
 * Holds the metadata and chapter list of one EPUB file, identified by the absolute path passed to
 * the package-private constructor. Most fields only have setters. content grows by string
 * concatenation from an empty string, and a new chapter list replaces the old one only if it is
 * non-empty, so chapters stays null until one is set. Of the fields, only chapters, absolutePath,
 * rootDir and opfPath can be read back here.
 */
package com.baidu.shucheng91.bookread.epub;

import java.util.List;

public class EpubBook {
	private String author;
	private String title;
	private String content = "";
	private String language = "";
	private String publisher;
	private String date;
	private String rights;
	private String identifier;
	private String cover = null;
	private String absolutePath;
	private List<EpubChapter> chapters = null;
	private String rootDir;
	private String opfPath;
	
	EpubBook(String absolutePath){
		this.absolutePath = absolutePath;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	public void setAuthor(String author){
		this.author = author;
	}
	public void appendContent(String content){
		this.content += content;
	}
	public void setPublisher(String publisher){
		this.publisher = publisher;
	}
	public void setDate(String date){
		this.date = date;
	}
	public void setRights(String rights){
		this.rights = rights;
	}
	public void setIdentifier(String identifier){
		this.identifier = identifier;
	}
	public List<EpubChapter> getChapters(){
		return this.chapters;
	}
	public void setChapters(List<EpubChapter> chapters){
		if(chapters != null && chapters.size() > 0)
			this.chapters = chapters;
	}
	public String getAbsolutePath(){
		return this.absolutePath;
	}
	public String getRootDir() {
		return rootDir;
	}
	public void setRootDir(String rootDir) {
		this.rootDir = rootDir;
	}
	public String getOpfPath() {
		return opfPath;
	}
	public void setOpfPath(String opfPath) {
		this.opfPath = opfPath;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	
}
