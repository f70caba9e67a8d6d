/*
 * Orders names containing Chinese ideographs by a table of weights, one short per character from
 * U+4E00 to U+9FA5, read from the raw resource at construction. compare takes the name from a
 * ZipEntry, a File, a FileItem path or the string form of anything else. compareNames then strips
 * the extension, puts all-digit stems first and compares character by character. If the table
 * cannot be loaded, every pair compares equal, so a stable sort keeps the input order.
 */
package com.baidu.shucheng91.browser.sort;

import android.content.Context;

import com.baidu.shucheng.search.R;

import com.baidu.shucheng91.browser.iconifiedText.FileItem;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;

public class PinyinComparator2 implements SortComparator<Object>
{

    private short[] pinyinWeights;

    public PinyinComparator2(Context context)
    {
        // 20902 = 0x9FA5 - 0x4E00 + 1, one slot for each character in the ideograph range tested
        // in compareNames.
        this.pinyinWeights = new short[20902];
        try
        {
            DataInputStream ins = new DataInputStream(new BufferedInputStream(context
                    .getResources().openRawResource(R.raw.pinyin)));
            for (int i = 0; i < 20902; i++)
            {
                // readShort takes two bytes, high byte first; a resource shorter than 41804 bytes
                // throws and leaves the table null.
                this.pinyinWeights[i] = ins.readShort();
            }
            ins.close();
        }
        catch (Exception e)
        {
            this.pinyinWeights = null;
        }
    }

    /**
     * Both SortComparator hooks do nothing here.
     */
    @Override
    public void setNdlEnabled(Boolean ndlEnabled) {
    }

    @Override
    public void reset()
    {
    }

    @Override
    public int compare(Object object1, Object object2)
    {
        if (null == pinyinWeights)
        {
            return 0;
        }
        String name1 = "";
        String name2 = "";
        if (object1 instanceof ZipEntry && object2 instanceof ZipEntry)
        {
            name1 = ((ZipEntry) object1).getName();
            name2 = ((ZipEntry) object2).getName();
        }
        else if (object1 instanceof File && object2 instanceof File)
        {
            name1 = ((File) object1).getName();
            name2 = ((File) object2).getName();
        }
        else if (object1 instanceof FileItem && object2 instanceof FileItem)
        {
            name1 = ((FileItem) object1).getPath();
            name2 = ((FileItem) object2).getPath();
        }
        else
        {
            // Mixed or other types, including the String lists sorted by CompressFileActivity,
            // compare by their text; a null object becomes "null".
            name1 = String.valueOf(object1);
            name2 = String.valueOf(object2);
        }
        return compareNames(name1, name2);
    }

    
    private int compareNames(String name1, String name2)
    {
        if (null == name1 && null == name2)
        {
            return 0;
        }
        if (null == name1 && null != name2)
        {
            return -1;
        }
        if (null != name1 && null == name2)
        {
            return 1;
        }
        // Drops everything from the last dot, e.g. "ch10.txt" becomes "ch10" and ".txt" becomes an
        // empty stem.
        int t1 = name1.lastIndexOf(".");
        if (!name1.equals("") && t1 != -1)
        {
            name1 = name1.substring(0, t1);
        }
        t1 = name2.lastIndexOf(".");
        if (!name2.equals("") && t1 != -1)
        {
            name2 = name2.substring(0, t1);
        }
        int l1 = name1.length();
        int l2 = name2.length();
        // All-digit stems sort before every other stem.
        boolean n1 = isNumeric(name1);
        boolean n2 = isNumeric(name2);
        if (n1 != n2)
        {
            return n1 ? -1 : 1;
        }
        // Here n1 equals n2, so this branch handles two non-digit stems and the else branch two
        // digit-only stems.
        if (!n1 || !n2)
        {
            int l = 0;
            while (l < l1 && l < l2)
            {

                char c1 = name1.charAt(l);
                char c2 = name2.charAt(l);
                if (c1 == c2)
                {
                    l++;
                    continue;
                }
                // When both characters are ideographs, the table weights decide, e.g. c1 = U+4E01
                // reads index 1. Equal weights fall back to the UTF-16 code unit.
                if (c1 >= '一' && c1 <= '龥' && c2 >= '一' && c2 <= '龥')
                {
                    if (this.pinyinWeights[c1 - 0x4E00] > this.pinyinWeights[c2 - 0x4E00])
                    {
                        return 1;
                    }
                    else if (this.pinyinWeights[c1 - 0x4E00] < this.pinyinWeights[c2 - 0x4E00])
                    {
                        return -1;
                    }
                    else
                    {
                        return c1 - c2;
                    }
                }

                // An ideograph against a non-ideograph returns 1, so ideographs sort after other
                // characters, and a non-ideograph against an ideograph returns -1. Two
                // non-ideographs return the code unit difference, e.g. 'a' - 'B' = 97 - 66 = 31,
                // so upper case sorts first.
                if (c1 >= '一' && c1 <= '龥' || c2 < '一' || c2 > '龥')
                {

                    if (c1 >= '一' && c1 <= '龥' && (c2 < '一' || c2 > '龥'))
                    {
                        return 1;
                    }
                    else
                    {
                        return c1 - c2;
                    }
                }
                else
                {
                    return -1;
                }
            }
            // When one stem is a prefix of the other, the shorter sorts first, e.g. "ab" before
            // "abc".
            return l1 - l2;
        }
        else
        {
            // Digit stems compare by length first, so "9" sorts before "10" (1 - 2 = -1), and
            // "010" sorts after "9".
            if (l1 != l2)
            {
                return l1 - l2;
            }
            else
            {
                int l = Math.min(l1, l2);
                for (int i = 0; i < l; i++)
                {
                    char c1 = name1.charAt(i);
                    char c2 = name2.charAt(i);
                    if (c1 == c2)
                    {
                        continue;
                    }
                    // For digit strings the case folding changes nothing, so the result is the
                    // digit difference.
                    c1 = Character.toUpperCase(c1);
                    c2 = Character.toUpperCase(c2);
                    if (c1 == c2)
                    {
                        continue;
                    }
                    c1 = Character.toLowerCase(c1);
                    c2 = Character.toLowerCase(c2);
                    if (c1 == c2)
                    {
                        continue;
                    }
                    return c1 - c2;

                }
                return l1 - l2;
            }
        }
    }

    /**
     * 判断字符串是否是数字
     */
    public static boolean isNumeric(String str)
    {
        // The pattern must cover the whole string and allows zero digits, so an empty string
        // counts as numeric.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches())
        {

            return false;
        }
        return true;
    }

}
