/*
 * Plain holder for a saved note's position and label. SaveNoteClickListener fills all five fields
 * from a BookRecord and an input text before passing it to ReadingRecordDb.updateBookNoteContent.
 */
package com.baidu.shucheng91.favorite.model;

public class ChapterPosition {
	private long offset;
	private long endOffset;
	private int size;
	private String label;
	private int index;
	
	public long getOffset() {
		return offset;
	}
	public void setOffset(long offset) {
		this.offset = offset;
	}
	public long getEndOffset() {
		return endOffset;
	}
	public void setEndOffset(long endOffset) {
		this.endOffset = endOffset;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}

	
}
