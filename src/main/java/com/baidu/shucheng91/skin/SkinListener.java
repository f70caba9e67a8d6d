package com.baidu.shucheng91.skin;

/**
 * 皮肤监听器
 */
public interface SkinListener {
    /**
     * 回收监听事件
     */
    public void onRecycle();

    /**
     * 清除监听事件
     */
    public void onClear();
}
