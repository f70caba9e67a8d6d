/*
 * Classifies a file or folder for shelf display in a fixed order: missing files and ignored names
 * give NoNeed, included-folder names give NoDisplayButInclude, then directories and files with a
 * listed extension give NeedDisplay, and anything else gives NoNeed.
 */
package com.baidu.shucheng91.bookshelf;

import java.io.File;

/**
 * 文件显示规则
 */
public class FileDisplayRule {
    private String[] ignoredNames;//需屏蔽的文件或文件夹
    private String[] includedFolders;//不显示但包含的文件夹
    private String[] displayExtensions;//需要显示的文件扩展名

    public FileDisplayRule(String[] ignoredFile, String[] includedFolders, String[] visibleExtensions) {
        this.ignoredNames = ignoredFile;
        this.includedFolders = includedFolders;
        this.displayExtensions = visibleExtensions;
    }

    public DisplayState classify(File file) {
        if (file == null || !file.exists()) {
            return DisplayState.NoNeed;
        }

        String name = file.getName();
        String lowerCaseName = name.toLowerCase();
        if (ignoredNames != null && ignoredNames.length > 0) {
            // README_V*.txt files are hidden regardless of case, but only when an ignore list is
            // present.
            if (lowerCaseName.startsWith("readme_v") && lowerCaseName.endsWith(".txt")) {//README_V*.txt
                return DisplayState.NoNeed;
            }
            for (int i = 0; i < ignoredNames.length; i++) {
                if (name.equalsIgnoreCase(ignoredNames[i])) {
                    return DisplayState.NoNeed;
                }
            }
        }

        if (includedFolders != null) {
            for (int i = 0; i < includedFolders.length; i++) {
                // Checked before the directory test, so a folder listed here is never NeedDisplay
                // even though it is a directory.
                if (name.equalsIgnoreCase(includedFolders[i])) {
                    //不显示但包含
                    return DisplayState.NoDisplayButInclude;
                }
            }
        }

        if (file.isDirectory()) {
            return DisplayState.NeedDisplay;
        } else if (displayExtensions != null && displayExtensions.length > 0) {
            for (String suffix : displayExtensions) {
                // Matched against the lower-cased name, e.g. "Book.TXT" matches the suffix ".txt".
                if (lowerCaseName.endsWith(suffix)) {
                    return DisplayState.NeedDisplay;
                }
            }
        }
        return DisplayState.NoNeed;
    }
}
