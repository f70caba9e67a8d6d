/*
 * Decides which files a favorite scan keeps by handing each file to a display rule built from
 * three string-array resources, and accepts a file only when the rule classifies it as one to
 * display.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookshelf.DisplayState;
import com.baidu.shucheng91.bookshelf.FileDisplayRule;

import java.io.File;
import java.io.FileFilter;

class BookShelfFileFilter implements FileFilter {
    // 外部任务的引用
    final FavoriteScanTask owner;
    // 文件筛选规则，用于判断文件是否应该被显示
    private FileDisplayRule filter;

    /**
     * 构造函数：初始化文件过滤规则
     * @param task 外部的扫描任务宿主实例
     */
    BookShelfFileFilter(FavoriteScanTask task) {
        // The rule is built once, when the filter is created, so the resource arrays are read then
        // and not for each file.
        owner = task;
        // 创建文件显示规则，传入多个筛选条件数组
        filter = new FileDisplayRule(
                ApplicationInit.appContext.getResources().getStringArray(R.array.bookShelfFilter),
                ApplicationInit.appContext.getResources().getStringArray(R.array.bookShelfIncludeFolder),
                ApplicationInit.appContext.getResources().getStringArray(R.array.list_file)
        );
    }

    /**
     * Any classification other than NeedDisplay rejects the file.
     */
    @Override
    public boolean accept(File file) {
        // 使用文件过滤规则进行分类，判断文件是否应该包含
        return filter.classify(file) == DisplayState.NeedDisplay;
    }
}
