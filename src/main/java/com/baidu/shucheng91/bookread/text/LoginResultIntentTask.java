/*
 * Action callback that, once ActionGate allows the action, builds an intent from the stored
 * LoginResultCallback values and calls the activity's onActivityResult directly with result code
 * 0.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.Intent;

import com.baidu.shucheng91.zone.account.ActionCallback;

class LoginResultIntentTask extends ActionCallback {
    final LoginResultCallback task;

    LoginResultIntentTask(LoginResultCallback task) {
        this.task = task;
    }

    @Override
    public void onAllowed() {
        Intent i = new Intent();
        i.putExtra("request", "ro");
        i.putExtra("key_auto_scroll", task.autoScroll);
        i.putExtra("key_auto_playbook", task.playbook);
        i.putExtra("key_jump_state", task.jumpState);
        task.activity.onActivityResult(task.requestCode, 0, i);
    }
}
