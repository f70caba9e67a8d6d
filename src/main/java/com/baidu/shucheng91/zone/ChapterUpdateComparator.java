/*
 * Orders ChapterUpdateInfo objects by book id in string order, so mergeUpdates can walk two sorted
 * lists side by side.
 */
package com.baidu.shucheng91.zone;

import java.util.Comparator;

class ChapterUpdateComparator implements Comparator<Object> {
	final ChapterUpdateManager owner;
	
	ChapterUpdateComparator(
			ChapterUpdateManager owner
			) {
		this.owner = owner;
		
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		// Any element that is not a ChapterUpdateInfo throws ClassCastException here.
		return compareBookIds((ChapterUpdateInfo) obj1, (ChapterUpdateInfo) obj2);
	}

	public int compareBookIds(ChapterUpdateInfo obj1, ChapterUpdateInfo obj2) {
		return obj1.bookId.compareTo(obj2.bookId);
	}
}
