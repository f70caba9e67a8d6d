/*
 * Compares names character by character, placing CJK ideographs by a value table read from
 * R.raw.pinyin and other characters by code value with a case-folding rule. The table is static
 * and filled once per process by the first constructor call that reads it fully. compare takes the
 * name from a ZipEntry, File or BookItem (folders first) or falls back to String.valueOf.
 * Non-ideographs sort before ideographs, and a name that is a prefix of another sorts first.
 */
package com.baidu.shucheng91.browser.sort;

import android.util.Log;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.shelf.cover.BookItem;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.util.zip.ZipEntry;

/**
 * 中文比较器。
 *
 */
public class PinyinComparator implements SortComparator<Object> {
    
    private static final String TAG = AppUtils.getClassTag(PinyinComparator.class);

    /**
     * One value per character from 0x4e00 to 0x9fa5 inclusive, indexed by code minus 0x4e00, which
     * gives the 20902 slots.
     */
    private static short pinyinTable[] = new short[20902]; /*
                                                            * R.raw.pinyin 中的条目数
                                                            */
    
    private static boolean loaded = false;

    /**
     * Reads the table as big-endian shorts; if reading throws, loaded stays false and the next
     * construction reads it again from the start, while compare uses the partly filled table.
     */
    public PinyinComparator() {
        super();
        try {
            if (!loaded) {
                DataInputStream dis = new DataInputStream(new BufferedInputStream(ApplicationInit.appContext
                        .getResources().openRawResource(R.raw.pinyin)));
                for (int i = 0; i < pinyinTable.length; i++) {
                    pinyinTable[i] = dis.readShort();
                }
                dis.close();
                loaded = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "[ComparatorFileByPinyin]", e);
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        if (pinyinTable == null) {
            return 0;
        }
        String fileName1 = null;
        String fileName2 = null;
        if (obj1 instanceof ZipEntry && obj2 instanceof ZipEntry) {
            ZipEntry zipEntry1 = (ZipEntry) obj1;
            ZipEntry zipEntry2 = (ZipEntry) obj2;
            fileName1 = zipEntry1.getName();
            fileName2 = zipEntry2.getName();
        } else if (obj1 instanceof File && obj2 instanceof File) {
            File file1 = (File) obj1;
            File file2 = (File) obj2;
            fileName1 = file1.getName();
            fileName2 = file2.getName();
        } else if (obj1 instanceof BookItem && obj2 instanceof BookItem) {
        	BookItem bookItem1 = (BookItem) obj1;
        	BookItem bookItem2 = (BookItem) obj2;
            if (bookItem1.getFile().isDirectory() && bookItem2.getFile().isFile()) {
                return -1;
            } else if (bookItem2.getFile().isDirectory() && bookItem1.getFile().isFile()) {
                return 1;
            }
            fileName1 = bookItem1.getFile().getName();
            fileName2 = bookItem2.getFile().getName();
        } else {
            // Any other pairing, mixed types included, compares string forms; a null object
            // becomes "null".
            fileName1 = String.valueOf(obj1);
            fileName2 = String.valueOf(obj2);
        }

        return comparePinyin(fileName1, fileName2);
    }

    /**
     * 比较中文。
     */
    private int comparePinyin(String pinyin0, String pinyin1) {
        int len0 = pinyin0.length();
        int len1 = pinyin1.length();
        for (int i = 0; i < len0 && i < len1; i++) {
            int int0 = pinyin0.charAt(i); // get Unicode number
            int int1 = pinyin1.charAt(i);
            if (int0 == int1) {
                continue;
            } else if (int0 >= 0x4e00 && int0 <= 0x9fa5 && int1 >= 0x4e00 && int1 <= 0x9fa5){
                if (pinyinTable[int0 - 0x4e00] == pinyinTable[int1 - 0x4e00]) {
                    return int0 - int1;
                }
                return pinyinTable[int0 - 0x4e00] > pinyinTable[int1 - 0x4e00] ? 1 : -1;
            } else if ((int0 >= 0x4e00 && int0 <= 0x9fa5) && (int1 < 0x4e00 || int1 > 0x9fa5)) {
                return 1;
            } else if (int1 >= 0x4e00 && int1 <= 0x9fa5) {
                return -1;
            } else {
                // An uppercase letter is lowered only when facing a different lowercase letter:
                // 'B' against 'a' becomes 98 against 97 and sorts after it, while 'A' against 'a'
                // stays 65 against 97, so uppercase comes first.
                if (int0 >= 'A' && int0 <= 'Z' && int1 >= 'a' && int1 <= 'z' && int0 + 0x20 != int1) {
                    int0 += 0x20; // make small
                }
                if (int1 >= 'A' && int1 <= 'Z' && int0 >= 'a' && int0 <= 'z' && int1 + 0x20 != int0) {
                    int1 += 0x20; // make small
                }
                return int0 - int1;
            }
        }
        // All shared characters match, so the shorter name sorts first: "ab" against "abc" gives
        // -1.
        return len0 - len1;
    }

    @Override
    public void setNdlEnabled(Boolean enabled) {
    }
}
