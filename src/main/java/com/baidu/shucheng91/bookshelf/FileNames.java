/*
 * Returns a file's name without its last extension; directories keep their full name, a name whose
 * last dot is its first character is unchanged, and null gives "".
 */
package com.baidu.shucheng91.bookshelf;

import java.io.File;

public class FileNames {

    public static String getFileBaseName(File f) {
        String name;
        if (f == null) {
            name = "";
        } else {
            name = f.getName();
            if (!f.isDirectory()) {
                int lastExt = name.lastIndexOf('.');
                if (lastExt > 0) {
                    name = name.substring(0, lastExt);
                }
            }
        }
        return name;
    }
}
