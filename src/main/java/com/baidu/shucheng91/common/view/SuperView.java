/*
 * A View base that implements ColorFilterTarget with an empty setColorFilter, so a subclass such
 * as ScaleBar gets skin colour filters only by overriding it; every constructor funnels into the
 * three-argument one.
 */
package com.baidu.shucheng91.common.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.shucheng91.skin.ColorFilterTarget;

public class SuperView extends View implements ColorFilterTarget
{
    public SuperView(Context context)
    {
        this(context, null);
    }
    
    public SuperView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public SuperView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    /**
     * 默认不处理ColorFilter, 由子类自行应用
     */
    @Override
    public void setColorFilter(ColorFilter cf)
    {
    }
}
