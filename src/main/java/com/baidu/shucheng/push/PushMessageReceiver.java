package com.baidu.shucheng.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.util.List;

/**
 * Bind results and notification clicks are passed on to this app as a package-scoped broadcast.
 * The remaining callbacks only log.
 */
public class PushMessageReceiver extends FrontiaPushMessageReceiver implements PushConfig {

    /**
     * 绑定结果的回调，将绑定信息以广播发出。
     *
     * @param context   上下文
     * @param errorCode 绑定接口返回值
     * @param appid     应用id
     * @param userId    应用user id
     * @param channelId 应用channel id
     * @param requestId 请求id
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        String responseString = "errorCode: " + errorCode
                + "; appId: " + appid + "; userId: " + userId + "; channelId: "
                + channelId + "; requestId: " + requestId;
        Log.i("onBind", responseString);

        // setPackage limits delivery to receivers inside this app, so the push ids are not
        // broadcast to other apps.
        Intent intent = new Intent();
        intent.setAction("com.baidu.shucheng.push.action.PUSH");
        intent.setPackage(context.getPackageName());
        // push_type 0 marks a bind result. errorCode and requestId are only logged and are not put
        // in the broadcast.
        intent.putExtra("push_type", 0);
        intent.putExtra("push_app_id", appid);
        intent.putExtra("push_user_id", userId);
        intent.putExtra("push_channel_id", channelId);
        context.sendBroadcast(intent);
    }

    /**
     * 接收透传消息的函数。
     *
     * @param context             上下文
     * @param message             推送的消息
     * @param customContentString 自定义内容
     */
    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        // Pass-through messages are only logged; nothing is broadcast for them.
        String messageString = "message: " + message + "; customContentString: " + customContentString;
        Log.i("onMessage", messageString);
    }

    /**
     * 接收通知点击的函数，将通知内容以广播发出。
     *
     * @param context             上下文
     * @param title               推送的通知的标题
     * @param description         推送的通知的描述
     * @param customContentString 自定义内容
     */
    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        String notifyString = "title: " + title + "; description: " + description
                + "; customContentString: " + customContentString;
        Log.i("onNotificationClicked", notifyString);

        Intent intent = new Intent();
        intent.setAction("com.baidu.shucheng.push.action.PUSH");
        intent.setPackage(context.getPackageName());
        // push_type 1 marks a notification click. Title, description and custom content are
        // forwarded as they arrive, including null.
        intent.putExtra("push_type", 1);
        intent.putExtra("push_title", title);
        intent.putExtra("push_description", description);
        intent.putExtra("push_custom_content", customContentString);
        context.sendBroadcast(intent);
    }

    /**
     * setTags() 的回调函数。
     *
     * @param context     上下文
     * @param errorCode   错误码
     * @param successTags 设置成功的tag
     * @param failTags    设置失败的tag
     * @param requestId   请求id
     */
    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> successTags, List<String> failTags, String requestId) {
        String responseString = "errorCode: " + errorCode + "; requestId: " + requestId;
        Log.i("onSetTags", responseString);
    }

    /**
     * delTags() 的回调函数。
     *
     * @param context     上下文
     * @param errorCode   错误码
     * @param successTags 成功删除的tag
     * @param failTags    删除失败的tag
     * @param requestId   请求id
     */
    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> successTags, List<String> failTags, String requestId) {
        String responseString = "errorCode: " + errorCode + "; requestId: " + requestId;
        Log.i("onDelTags", responseString);
    }

    /**
     * listTags() 的回调函数。
     *
     * @param context   上下文
     * @param errorCode 错误码
     * @param tags      当前应用设置的所有tag
     * @param requestId 请求id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
        String responseString = "errorCode: " + errorCode + "; requestId: " + requestId;
        Log.i("onListTags", responseString);
    }

    /**
     * 解绑定的回调函数。
     *
     * @param context   上下文
     * @param errorCode 错误码
     * @param requestId 请求id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "errorCode: " + errorCode + "; requestId: " + requestId;
        Log.i("onUnbind", responseString);
    }
}
