/*
 * Holds touch tracking state for the reader panel. It keeps a 40dp threshold converted to pixels,
 * an enabled flag, a suspended flag, the last position, and a pending command code, argument and
 * Message. It only stores values; other code reads and writes them through the getters and
 * setters.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

import android.content.Context;
import android.os.Message;

public class TouchState {

    /**
     * 基础单位长度
     */
    private static int BASE_SIZE_DP = 40;

    /**
     * 对应的开始跟踪指令
     */
    private int pendingWhat = -1001;

    /**
     * 指令参数 默认值为0
     */
    private int pendingArg = 0;

    /**
     * 触摸阈值(px)
     */
    private int thresholdPx = 0;

    private boolean enabled;

    /**
     * 暂停滚动
     */
    private boolean suspended;

    private int lastPosition;

    /**
     * 待发送的消息
     */
    private Message pendingMessage;

    /**
     * 触摸状态计算
     * @param context Context的实例
     */
    public TouchState(Context context) {
        // With a null context the density is taken as 1, giving a 40px threshold. At density 2.75
        // it is (int)(110 + 0.5) = 110.
        float scale = (context != null) ?
                context.getResources().getDisplayMetrics().density : 1.0f;
        this.thresholdPx = (int) (BASE_SIZE_DP * scale + 0.5f);
    }

    /**
     * 获取触摸阈值(px)
     * @return 触摸阈值(px)
     */
    public int getThresholdPx() {
        return thresholdPx;
    }

    public int getPendingWhat() {
        return pendingWhat;
    }

    public void setPendingWhat(int pendingWhat) {
        this.pendingWhat = pendingWhat;
    }

    public void setPendingArg(int pendingArg) {
        this.pendingArg = pendingArg;
    }

    public int getPendingArg() {
        return pendingArg;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setPendingMessage(Message pendingMessage) {
        this.pendingMessage = pendingMessage;
    }

    public Message getPendingMessage() {
        return pendingMessage;
    }
}
