/*
 * Dialog button handler that dismisses the dialog. When the owning activity is the MainActivity,
 * it also switches that activity to its home page through showHomePage(true); for any other
 * activity it only dismisses.
 */
package com.baidu.shucheng.ui.frame;

import android.content.DialogInterface;

import com.baidu.shucheng.ui.main.MainActivity;

class MainActivityDismissListener implements
        DialogInterface.OnClickListener {
    final BaseActivity activity;

    MainActivityDismissListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            BaseActivity activity2 = activity;
            if (activity2 != null
                    && activity2 instanceof MainActivity) {
                ((MainActivity) activity2).showHomePage(true);
            }
        }
}
