/*
 * Sorts File or BookItem pairs by BookshelfManager.getFileTime, larger times first, with BookItem
 * folders ahead of files and equal times settled by PinyinComparator. Any other pairing compares
 * as equal. It keeps no state, so reset and setNdlEnabled do nothing.
 */
package com.baidu.shucheng91.browser.sort;

import com.baidu.shucheng.ui.shelf.cover.BookItem;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;

public class FileSizeComparator implements SortComparator<Object> {

    private PinyinComparator pinyinComparator = new PinyinComparator();

    public FileSizeComparator() {
        this(StoragePaths.getWritableDir());
    }

    public FileSizeComparator(final String dirPath) {
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        if (obj1 == null || obj2 == null) {
            throw new IllegalArgumentException("The file of one is null");
        }
        if ((obj1 instanceof File && obj2 instanceof File) || (obj1 instanceof BookItem && obj2 instanceof BookItem)) {
            long time1 = 0;
            long time2 = 0;
            if (obj1 instanceof File && obj2 instanceof File) {
            	time1 = BookshelfManager.getFileTime(null, (File) obj1);
            	time2 = BookshelfManager.getFileTime(null, (File) obj2);
			} else if (obj1 instanceof BookItem && obj2 instanceof BookItem) {
				BookItem bookItem1 = (BookItem) obj1;
				BookItem bookItem2 = (BookItem) obj2;
				if (bookItem1.getFile().isDirectory() && bookItem2.getFile().isFile()) {
                    return -1;
                } else if (bookItem2.getFile().isDirectory() && bookItem1.getFile().isFile()) {
                    return 1;
                }
        		time1 = BookshelfManager.getFileTime(null, ((BookItem) obj1).getFile());
            	time2 = BookshelfManager.getFileTime(null, ((BookItem) obj2).getFile());
			}
			// With time1 3 and time2 7 this returns 1, so obj2, the larger time, comes first.
			if (time1 < time2) {
				return 1;
			} else if(time1 > time2) {
				return -1;
			} else if (time1 == time2) {
	            // 时间相同，继续按照名称排序。
				return pinyinComparator.compare(obj1, obj2);
			}
        }
        // Mixed or unsupported types are reported as equal.
        return 0;
    }

    @Override
    public void reset() {
    }

    @Override
    public void setNdlEnabled(Boolean enabled) {
    }
}
