/*
 * Keeps the app's own record of open BaseActivity instances as a stack with a separate count,
 * shared through the instance that getInstance returns. Most lookups build a helper operation from
 * this stack and the shared instance and return its trimToLimit result cast to BaseActivity.
 * remove and finishAll walk the list from the top down and lower count with each removal. Static
 * helpers ask ActivityManager for the frontmost task to tell whether this package is in front.
 */
package com.baidu.shucheng91.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.ApplicationInit;
import com.lib.process.ProcessCleaner;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.List;
import java.util.Stack;

public class ActivityStack {
    /* package */int count = 0;

    /* package */Stack<BaseActivity> activities = new Stack<BaseActivity>();

    ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return StackHolder.instance;
    }

    /**
     * Empties the list and zeroes count together so the two stay matched.
     */
    public void clear() {
        if (activities != null) {
            activities.clear();
        }
        count = 0;
    }

    public BaseActivity getPrevious() {
        return (BaseActivity) new ActivityStackPool(this, ActivityStack.getInstance()).trimToLimit();
    }

    public BaseActivity getAdjacent(BaseActivity activity) {
        return (BaseActivity) new RemoveActivityOperation(this, ActivityStack.getInstance(),
                activity).trimToLimit();
    }

    public boolean containsMatch(ActivityFilter filter) {
        return find(filter) != null;
    }

    public BaseActivity getTopActivity() {
        return (BaseActivity) new TopActivityOperation(this, ActivityStack.getInstance()).trimToLimit();
    }

    public BaseActivity find(ActivityFilter matcher) {
        return (BaseActivity) new FindActivityOperation(this, ActivityStack.getInstance(),
                matcher).trimToLimit();
    }

    public BaseActivity getAt(int index) {
        return (BaseActivity) new ActivityAtOffsetOperation(this, ActivityStack.getInstance(),
                index).trimToLimit();
    }

    public BaseActivity getRoot() {
        return (BaseActivity) new TopUnfinishedActivityOperation(this,
                ActivityStack.getInstance()).trimToLimit();
    }

    public BaseActivity getSibling(BaseActivity activity) {
        return (BaseActivity) new PushActivityOperation(this, ActivityStack.getInstance(),
                activity).trimToLimit();
    }

    public int getCount() {
        return count;
    }

    /**
     * Logs simple class names from the last index down, e.g. A, B, C pushed in that order log as
     * [C, B, A]; null entries are skipped and an empty stack logs nothing.
     */
    public void dumpStack() {
        if (activities == null || activities.size() <= 0) {
            return;
        }
        StringBuilder sb = new StringBuilder("[");
        for (int index = activities.size() - 1; index >= 0; index--) {
            BaseActivity baseActivity = activities.get(index);
            if (baseActivity != null) {
                sb.append(baseActivity.getClass().getSimpleName());
                if (index > 0) {
                    sb.append(", ");
                }
            }
        }
        Logger.debug(sb.append("]"));
    }

    /* package */final BaseActivity remove(BaseActivity activity) {
        // Removes the topmost entry that is the same object (identity, not equals) and returns it;
        // a null argument, a zero count or no match gives null.
        if ((count <= 0) || (activity == null)) {
            return null;
        }
        // Scanning from count - 1 downward finds the latest occurrence first, so an activity
        // pushed twice loses only its upper copy.
        for (int index = count - 1; index >= 0; index--) {
            BaseActivity baseActivity = null;
            if ((activities == null) || activities.isEmpty()) {
                baseActivity = null;
            } else {
                baseActivity = activities.get(index);
            }
            if ((baseActivity == null) || (baseActivity != activity)) {
                continue;
            }
            if (activities != null) {
                activities.remove(index);
                --count;
            }
            return baseActivity;
        }
        return null;
    }

    /**
     * Compares the package of the top task's top activity with ApplicationInit.packageName; no
     * task info gives false.
     */
    public static boolean isAppInForeground() {
        ActivityManager.RunningTaskInfo topTask = getTopTask();
        if (topTask == null) {
            return false;
        }
        final String packageName = topTask.topActivity.getPackageName();
        if (ApplicationInit.packageName.equals(packageName)) {
            return true;
        }
        return false;
    }

    /**
     * 获取Task信息
     */
    public static ActivityManager.RunningTaskInfo getTopTask() {
        final List<ActivityManager.RunningTaskInfo> tasks = getRunningTasks2(1);
        if (tasks == null || tasks.isEmpty()) {
            return null;
        }
        return tasks.get(0);
    }

    /**
     * 获取栈信息
     */
    public static List<ActivityManager.RunningTaskInfo> getRunningTasks2(int num) {
        // A non-positive num returns null without querying ActivityManager.
        if (num > 0) {
            return ((ActivityManager) ApplicationInit.appContext.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(num);
        }
        return null;
    }

    /**
     * With entries, pops each from the top down and finishes it, leaving count at zero; with none,
     * the process is cleaned up and killed.
     */
    public void finishAll() {
        if (count > 0) {
            for (int index = count - 1; index >= 0; index--) {
                BaseActivity baseActivity = null;
                if ((activities == null) || activities.isEmpty()) {
                    baseActivity = null;
                } else {
                    baseActivity = activities.get(index);
                }
                if (activities != null) {
                    activities.remove(index);
                    --count;
                }
                if (baseActivity != null) {
                    baseActivity.finish();
                }
            }
        } else {
            // Cleanup comes first because killProcess ends this process and nothing after it runs.
            ProcessCleaner.onKillProcess(ApplicationInit.appContext);
            Process.killProcess(Process.myPid());
        }
    }
}
