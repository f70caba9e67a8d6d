/*
 * Base activity whose final onCreate fixes the setup order for every subclass: cache resources and
 * base context, then initView, initData and the optional onAfterCreate hook.
 */
package com.baidu.shucheng91.common;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.baidu.shucheng.ui.frame.BaseActivity;

/**
 * 基类
 *
 */
public abstract class MagazineBaseActivity extends BaseActivity {
    protected Resources resources;
    protected Context baseContext;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached before initView so the subclass view and data steps can use these fields.
        resources = getResources();
        baseContext = getBaseContext();

        initView(savedInstanceState);
        initData(savedInstanceState);
        onAfterCreate(savedInstanceState);
    }

    protected void onAfterCreate(Bundle savedInstanceState) {

    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData(Bundle savedInstanceState);

}
