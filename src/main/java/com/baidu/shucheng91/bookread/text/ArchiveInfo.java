package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.browser.compressfile.CompressFile;
import com.baidu.shucheng91.browser.compressfile.CompressFileFactory;

/**
 * Starts with no archive and an empty path.
 */
class ArchiveInfo {
    // 外部Activity引用
    final ViewerActivity activity;
    // 压缩文件对象
    private CompressFile archive;
    // 压缩文件路径
    private String path;

    /**
     * 构造函数
     * @param activity 绑定的ViewerActivity实例
     */
    ArchiveInfo(ViewerActivity activity){
        this.activity = activity;
        this.archive = null;
        this.path = "";
    }

    /**
     * True when the book is read from inside an archive.
     */
    boolean isArchive() {
        return archive != null;
    }

    /**
     * Opens the archive at archivePath and extracts its entry entryName under temp/.
     *
     * @return the extracted entry's path, or null when the archive or entry can't be read
     */
    String open(String archivePath, String entryName) {
        this.path = archivePath;
        this.archive = CompressFileFactory.createCompressFile(archivePath);
        return archive == null ? null : archive.extractEntry(entryName, false);
    }
}
