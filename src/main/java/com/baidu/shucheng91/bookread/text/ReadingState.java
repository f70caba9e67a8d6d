package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.purchase.PurchaseResult;

/**
 * Holds per-book reading state. Status is 0 initially, 1 after markFinished and -1 after
 * markFailed, and nothing here moves it back to 0.
 */
public class ReadingState {
    // 文件路径
    private String path = null;
    
    // 书籍标题
    private String title = null;
    
    // 是否已锁定
    private boolean locked = false;
    
    // 阅读进度
    private int progress = 0;

    // 购买结果对象
    private PurchaseResult book = null;

    // 状态（0-初始，1-完成，-1-失败）
    private int status = 0;

    // 是否跳过此书籍
    private boolean skipped = false;

    /**
     * 判断书籍是否已完成处理
     * @return true-已完成，false-未完成
     */
    public boolean isFinished() {
        // Both checks are false while status is still 0.
        return status == 1;
    }

    /**
     * 判断书籍是否已失败
     * @return true-失败，false-不失败
     */
    public boolean isFailed() {
        return status == -1;
    }

    /**
     * 判断是否已跳过此书籍
     * @return true-已跳过，false-未跳过
     */
    public boolean isSkipped() {
        return skipped;
    }

    /**
     * 设置是否跳过此书籍
     * @param skipped 跳过标志
     */
    public void setSkipped(boolean skipped) { this.skipped = skipped; }

    /**
     * 标记书籍为已完成
     */
    public void markFinished() { this.status = 1; }

    /**
     * 标记书籍为失败
     */
    public void markFailed() { this.status = -1; }
    

    /**
     * 获取文件路径
     * @return 文件路径
     */
    public String getPath() {
        return path;
    }

    /**
     * 设置文件路径
     * @param path 文件路径
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 判断书籍是否已锁定
     * @return true-已锁定，false-未锁定
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * 设置锁定状态
     * @param locked 是否锁定
     */
    public void setLocked(boolean locked) { this.locked = locked; }

    /**
     * 获取购买结果对象
     * @return 购买结果对象
     */
    public PurchaseResult getBook() { return book; }

    /**
     * 设置购买结果对象
     * @param book 购买结果对象
     */
    public void setBook(PurchaseResult book) {this.book = book; }

    /**
     * 获取书籍标题
     * @return 书籍标题
     */
    public String getTitle() { return title; }

    /**
     * 设置书籍标题
     * @param title 书籍标题
     */
    public void setTitle(String title) {this.title = title; }

    /**
     * 获取阅读进度
     * @return 阅读进度
     */
    public int getProgress() { return progress; }

    /**
     * 设置阅读进度
     * @param progress 阅读进度
     */
    public void setProgress(int progress) {this.progress = progress; }
}
