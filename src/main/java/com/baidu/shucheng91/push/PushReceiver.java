/*
 * Broadcast receiver for push events, told apart by the push_type extra. Type 0 saves the binding
 * ids and then queries the push status of all books; type 1 forwards the click intent with its
 * extras toward PushDispatchActivity. Any other value, or a missing extra, does nothing.
 */
package com.baidu.shucheng91.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.shucheng.ui.main.MainActivity;
import com.baidu.shucheng91.common.ActivityStack;

public class PushReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (intent.getIntExtra("push_type", -1) == 0) {
                bindPushInfo(intent);
                // Runs after the binding is saved, because the query returns early without one; a
                // null book id makes it a full query that replaces the cached map.
                PushBindManager.queryBookPushStatus(null);
            } else if (intent.getIntExtra("push_type", -1) == 1) {
                dispatchPushIntent(context, intent);
            }
        }
    }
    
    private void bindPushInfo(Intent intent) {
        if (intent != null) {
            PushBindManager.saveBindInfo(intent.getStringExtra("push_app_id"), intent.getStringExtra("push_user_id"), intent.getStringExtra("push_channel_id"));
        }
    }
    
    private void dispatchPushIntent(Context context, Intent intent) {
        // When an activity is on top, PushDispatchActivity is started from it; otherwise
        // MainActivity is started from the receiver's context, which needs FLAG_ACTIVITY_NEW_TASK
        // to start an activity.
        Activity bookShelfActivity = ActivityStack.getInstance().getTopActivity();
        if (bookShelfActivity != null) {
            Intent main = new Intent(bookShelfActivity, PushDispatchActivity.class);
            main.putExtras(intent);
            bookShelfActivity.startActivity(main);
        } else {
            Intent main = new Intent(context, MainActivity.class);
            main.putExtras(intent);
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(main);
        }
    }
}
