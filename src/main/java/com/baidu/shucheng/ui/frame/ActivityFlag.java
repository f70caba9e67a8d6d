/*
 * Pairs a BaseActivity with a mutable boolean so both can travel together as one Message payload.
 * ActivityMessageHandler reads the flag as the screen-on state.
 */
package com.baidu.shucheng.ui.frame;

class ActivityFlag {
    final BaseActivity activity;
    public boolean flag;

    public ActivityFlag(BaseActivity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

}
