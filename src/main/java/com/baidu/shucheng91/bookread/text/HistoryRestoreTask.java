/*
 * Saves the activity's last reading progress when there is one, then adds an online favorite.
 */
package com.baidu.shucheng91.bookread.text;

import com.nd.android.pandareaderlib.util.Logger;

class HistoryRestoreTask implements Runnable {
    // 外部Activity引用
    final ViewerActivity activity;

    /**
     * 构造函数
     * @param activity 绑定的ViewerActivity实例
     */
    HistoryRestoreTask(ViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Catches Throwable, so any failure is only logged at debug level and never leaves run. If
        // the save throws, addOnlineFavorite is skipped.
        try {
            ReadHistory last = activity.getReadHistory();
            if (last != null) {
                // 保存阅读进度
                activity.saveReadProgress(last.path, last.time, last.progress, last.position);
                Logger.info("history: " + last.time + " ," + last.position);
            }
            activity.addOnlineFavorite();
        } catch (Throwable e) {
            // 捕获并记录异常
            Logger.debug(e);
        }
    }
}
