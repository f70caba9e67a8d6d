/*
 * Searches the book for searchKeyword one match per thread run. The cursor is kept in the
 * activity's searchText, searchIndex and searchLocation fields, so the next run continues after
 * the previous hit. Text blocks are read from searchPosition. A hit posts message 102 with
 * location and index, 103 means no text is left, and 104 means searching was turned off.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Bundle;
import android.os.Message;

import com.baidu.shucheng91.util.LogUtils;

/**
 * TextViewerActivity内部开始文本搜索用线程类。
 */
class TextSearchThread extends Thread {
    /**
     * 内部持有的TextViewerActivity实例。
     */
    final TextViewerActivity activity;

    /**
     * 开始文本搜索线程。
     * 
     * @param activity
     *            需要被持有的TextViewerActivity实例。
     */
    TextSearchThread(TextViewerActivity activity) {
        super();
        this.activity = activity;
    }

    public void run() {
        while (true) {
            try {
                if (activity.searching) {
                    // A new block is read when the cursor is negative or past the end, or when
                    // there is no text yet. searchLocation is captured before readText is called.
                    if (activity.searchIndex < 0 || activity.searchText == null
                            || activity.searchIndex >= activity.searchText.length()) {
                        activity.searchLocation = activity.searchPosition.getOffset();
                        activity.searchText = activity.searchPosition.readText();
                        activity.searchIndex = 0;
                        if (activity.searchText == null) {
                            activity.uiHandler.sendEmptyMessage(103);
                            break;
                        }
                    }
                    activity.searchIndex = activity.searchText.indexOf(activity.searchKeyword, activity.searchIndex);

                    // No hit in this block: searchIndex is now -1, so the next pass reads the
                    // following block.
                    if (activity.searchIndex < 0) {
                        continue;
                    }
                    activity.searchHitCount++;
                    LogUtils.logInfo("find:" + activity.searchIndex + "," + activity.searchLocation);

                    Bundle data = new Bundle();

                    data.putLong("location", activity.searchLocation);
                    data.putInt("index", activity.searchIndex);

                    Message text = activity.uiHandler.obtainMessage();
                    text.what = 102;
                    text.setData(data);
                    text.sendToTarget();

                    // Moves past the match so it is not found again; e.g. a hit at 40 with a
                    // 3-character keyword resumes at 43.
                    activity.searchIndex += activity.searchKeyword.length();
                    // 每次只查找一个匹配项
                    break;
                } else if (activity.searching == false) {
                    activity.searchText = null;
                    activity.uiHandler.sendEmptyMessage(104);
                    break;
                }
            } catch (Exception e) {
                // Clearing searching means the next pass sends 104 and ends the thread.
                activity.searching = false;
                e.printStackTrace();
            }
        }
    }
}
