/*
 * Three outcomes of FileDisplayRule.classify for a file or folder.
 */
package com.baidu.shucheng91.bookshelf;

/**
 * 文件显示状态
 */
public enum DisplayState {
    NoNeed, NeedDisplay, NoDisplayButInclude;
}
