/*
 * Plain holder for a position made of an index, an offset and an actual offset.
 */
package com.baidu.shucheng91.bookread.text;

public class OffsetInfo {
	private long offset, actualOffset;
	private int index;

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public long getActualOffset() {
		return actualOffset;
	}

	public void setActualOffset(long actualOffset) {
		this.actualOffset = actualOffset;
	}

	@Override
	public String toString() {
		// Formats all three values, e.g. index: 2, offset: 100, actualOffset: 120; offset and
		// index can be read back only through this text.
		return "index: " + index + ", offset: " + offset + ", actualOffset: "
				+ actualOffset;
	}
}
