/*
 * Handles chapter-name results from its OnlineBookHandler parent. Message 10000 writes one chapter
 * name into a jump-goal label and into the activity's intent; jumpNextChapter decides which end is
 * used. All other messages go to the parent.
 */
package com.baidu.shucheng91.bookread.text;

import android.app.Activity;
import android.os.Message;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.bookread.ndb.chapter.online.OnlineBookHandler;

import java.util.List;

/**
 * TextViewerActivity内用于处理相邻章节数据加载的Handler类。
 */
class JumpGoalHandler extends OnlineBookHandler {
    /**
     * 内部持有的TextViewerActivity实例。
     */
    final TextViewerActivity activity;

    /**
     * 创建直接持有指定实例的Handler类对象。
     * @param activity TextViewerActivity实例。
     * @param targetActivity 传给父类的Activity实例。
     */
    JumpGoalHandler(TextViewerActivity activity, Activity targetActivity) {
        super(targetActivity);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 10000: {
            List<String> list = this.getChapterNames();
            // An empty list leaves the labels and extras unchanged.
            if (list.size() > 0) {
                // The next chapter takes the first name and the previous chapter takes the last.
                // Example: names [A, B, C] give A in jumpgoal_end as next_chapter, or C in
                // jumpgoal_head as previous_chapter.
                if (activity.jumpNextChapter) {
                    ((TextView) activity.findViewById(R.id.jumpgoal_end)).setText(list
                            .get(0));
                    activity.getIntent().putExtra("next_chapter",
                            list.get(0));
                } else {
                    ((TextView) activity.findViewById(R.id.jumpgoal_head))
                            .setText(list.get(list.size() - 1));
                    activity.getIntent().putExtra("previous_chapter",
                            list.get(list.size() - 1));
                }
            }
            break;
        }
        default:
            super.handleMessage(msg);
            break;
        }
    }
}
