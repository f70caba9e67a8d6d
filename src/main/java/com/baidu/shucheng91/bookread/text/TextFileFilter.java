/*
 * Accepts only regular files whose lower-cased name the viewer activity matches against the text
 * and HTML ending arrays.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng.search.R;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

class TextFileFilter implements FileFilter {
    // 外部Activity引用，用于调用其方法
    final ViewerActivity activity;

    /**
     * 构造函数
     * @param activity 绑定的ViewerActivity实例
     */
    TextFileFilter(ViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(File pathname) {
        // Directories and anything else that is not a regular file are rejected.
        if ( pathname.isFile() ) {
            // 将文件名转换为小写，便于比较
            String lcaseName = pathname.getName().toLowerCase(Locale.getDefault());
            // 检查文件扩展名是否匹配预设的文本或HTML格式
            if ( activity.matchesAnyFileEnding(lcaseName, new int[] { R.array.fileEndingText, R.array.fileEndingHTML } ) )
                return true;
        }
        return false;
    }
}
