/*
 * Holds one entry of an EPUB table of contents: title, target href, depth and level, plus the
 * expanded and selected flags that the chapter list UI toggles.
 */
package com.baidu.shucheng91.bookread.epub;

public class EpubChapter {
	private String title;
	private String href;
	private int level;
	private int depth = 0;
	private boolean expanded = false;
	private boolean selected = false;
	
	EpubChapter(){
		
	}
	
	public void setExpanded(boolean expanded){
		this.expanded = expanded;
	}
	public boolean isExpanded(){
		return expanded;
	}
	public void setSelected(boolean selected){
		this.selected = selected;
	}
	public boolean isSelected(){
		return selected;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getHref() {
		return href;
	}
	/**
	 * Strips a fragment only when the '#' comes after the last dot: "text/ch1.html#s2" becomes
	 * "text/ch1.html", while "a#b.html" is kept whole; a null href throws.
	 */
	public void setHref(String href) {
		int index = href.lastIndexOf('.');
		if(index != -1){
			index = href.indexOf("#", index);
			if(index != -1){
				this.href = href.substring(0, index);
				return;
			}
		}
		this.href = href;
	}
	public int getDepth() {
		return depth;
	}
	public void setDepth(int depth) {
		this.depth = depth;
	}
	public void setLevel(int level) {
		this.level = level;
	}
}
