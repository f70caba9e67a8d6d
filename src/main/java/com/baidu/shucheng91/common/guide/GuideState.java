/*
 * Keeps app-wide guide state in the SYSTEM_SETTING preferences. On first use the singleton loads
 * whether the stored guide version matches the current version resource. markGuideShown writes the
 * current version, so later loads report that no guide is needed. The preferences and their editor
 * are fetched lazily and then reused.
 */
package com.baidu.shucheng91.common.guide;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;

/**
 * 引导界面状态类
 *
 */
public final class GuideState {

    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    private volatile static GuideState instance = null;

    /**
     * 是否有新的引导界面被显示
     */
    private boolean needGuide;


    private SharedPreferences prefs;

    private SharedPreferences.Editor editor;

    /**
     * 书架扫描码是否显示
     */
    private boolean showShelfCode = true;

    private GuideState() {
        loadState();
    }


    /**
     * 获取单例
     *
     * @return 引导状态单例
     */
    public static GuideState getInstance() {
        if (instance == null) {
            synchronized (GuideState.class) {
                if (instance == null) {
                    instance = new GuideState();
                }
            }
        }
        return instance;
    }


    /**
     * 将引导界面显示标识更新成最新的版本号
     */
    public void markGuideShown() {
        needGuide = false;
        SharedPreferences.Editor edit = getEditor();
        edit.putString("code_guide", ApplicationInit.appContext.getString(R.string.version));
        edit.commit();
    }

    /**
     * 判断用户是否为新安装或新版本，需要显示新功能的引导界面
     *
     * @return true如果是新安装用户
     */
    public boolean isNeedGuide() {
        return needGuide;
    }


    /**
     * 从配置中加载状态
     */
    private void loadState() {
        showShelfCode = getPrefs().getBoolean("shelf_code_is_show", true);
        // True whenever the stored guide version differs from the app's version string, so a
        // version change makes the guide needed again until markGuideShown records it.
        needGuide = !ApplicationInit.appContext.getString(R.string.version).equals(getPrefs().getString("code_guide", ""));
    }


    private SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = ApplicationInit.appContext.getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    private SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = getPrefs().edit();
        }
        return editor;
    }
}
