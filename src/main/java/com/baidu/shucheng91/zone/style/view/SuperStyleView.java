/*
 * Base FrameLayout for style views. It holds shared collaborators injected through setters (view
 * pool, data and drawable loaders, bitmap cache, click and state listeners), a Bundle of per-view
 * state, and hit-testing helpers. Every successful state write updates stateBundle and then passes
 * the whole bundle to onItemStateChangedListener. findChildAt and hitTest find the topmost visible
 * child under a point, which subclasses use in findViewAt. findViewAt, release and setColorFilter
 * do nothing here and are left for subclasses.
 */
package com.baidu.shucheng91.zone.style.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.netprotocol.FormEntity;
import com.baidu.netprotocol.NdDataConst;
import com.baidu.shucheng91.common.imagecache.DataLoader;
import com.baidu.shucheng91.common.imagecache.DrawableLoader;
import com.baidu.shucheng91.zone.style.BitmapCache;
import com.baidu.shucheng91.zone.style.FormViewPool;

import java.io.Serializable;

/**
 * 样式控件基类
 */
public class SuperStyleView extends FrameLayout {
    /**
     * onlyOne, hasNext and modelCode are set from outside; hasNext decides which "more" listener
     * StyleTopTxtFormView notifies.
     */
    protected boolean onlyOne;
    protected boolean hasNext;
    protected int modelCode;
    protected FormViewPool styleViewBuilder; //控件创建工具
    protected DataLoader dataPullover; //数据加载工具
    protected BitmapCache styleDrawableObserver;
    protected DrawableLoader drawablePullover;//图片加载工具
    protected StyleResultListener onItemStateChangedListener;
    protected StyleActionListener onStyleClickListener;
    protected Bundle arguments; //初始化参数集
    /**
     * Created in the constructor; ensureStateBundle may replace it with a caller's bundle.
     */
    protected Bundle stateBundle; //子项视图操作暂存
    private String stateKey;
    private boolean recycled;
    /**
     * One Rect shared by all hitTest calls; each call overwrites it.
     */
    private Rect hitRect;
    /**
     * Returns null for a null or non-VISIBLE parent, and the parent itself when it is not a
     * ViewGroup. Children are scanned from last to first, so the last-added visible child whose
     * hit rect contains the point wins. x and y must be in the parent's coordinates, since
     * getHitRect reports child bounds in those coordinates.
     */
    protected final View findChildAt(View parent, int x, int y) {
        View target = null;
        if (null != parent && parent.getVisibility() == View.VISIBLE) {
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                for (int i = group.getChildCount() - 1; i >= 0; i--) {
                    View child = group.getChildAt(i);
                    if (hitTest(child, x, y)) {
                        target = child;
                        break;
                    }
                }
            } else {
                target = parent;
            }
        }
        return target;
    }

    /**
     * Views that are INVISIBLE or GONE never count as hit.
     */
    protected final boolean hitTest(View view, int x, int y) {
        boolean isHit = false;
        if (null != view && view.getVisibility() == View.VISIBLE) {
            view.getHitRect(hitRect);
            isHit = hitRect.contains(x, y);
        }
        return isHit;
    }

    public void setOnlyOne(boolean onlyOne) {
        this.onlyOne = onlyOne;
    }

    public void setModelCode(int modelCode) {
        this.modelCode = modelCode;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public String getStateKey() {
        return stateKey;
    }

    public void setStateKey(String stateKey) {
        this.stateKey = stateKey;
    }

    public boolean isRecycled() {
        return recycled;
    }

    public void setRecycledFlag() {
        this.recycled = true;
    }

    public SuperStyleView(Context context) {
        this(context, null);
    }

    public SuperStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initState must run first so that hitRect and stateBundle exist before any hit test or
        // state call.
        initState(context);
        initViews(context);
    }

    private void initViews(Context context) {
    }

    private void initState(Context context) {
        hitRect = new Rect();
        stateBundle = new Bundle();
        modelCode = 0;
    }

    public boolean isArgumentsEmpty() {
        return null == arguments || arguments.isEmpty();
    }

    public void setArguments(Bundle args) {
        this.arguments = args;
    }

    /**
     * A non-null argument becomes the state bundle itself, so later writes go into the caller's
     * object. With null, the current bundle is kept, or a new one is made if none exists.
     */
    public Bundle ensureStateBundle(Bundle nBundle) {
        if (null != nBundle) {
            stateBundle = nBundle;
        }
        if (null == stateBundle) {
            stateBundle = new Bundle();
        }
        return stateBundle;
    }

    /**
     * Returns defValue when there is no bundle or the key is absent.
     */
    public final int getStateInt(String key, int defValue) {
        int state = defValue;
        if (null != stateBundle) {
            state = stateBundle.getInt(key, defValue);
        }
        return state;
    }

    /**
     * The listener receives the whole bundle, not just the changed key.
     */
    public final void putStateInt(String key, int value) {
        if (null != stateBundle) {
            stateBundle.putInt(key, value);
        }
        if (null != onItemStateChangedListener) {
            onItemStateChangedListener.onResult(stateBundle);
        }
    }

    public final boolean getStateBoolean(String key, boolean defValue) {
        boolean state = defValue;
        if (null != stateBundle) {
            state = stateBundle.getBoolean(key, defValue);
        }
        return state;
    }

    public final void putStateBoolean(String key, boolean value) {
        if (null != stateBundle) {
            stateBundle.putBoolean(key, value);
        }
        if (null != onItemStateChangedListener) {
            onItemStateChangedListener.onResult(stateBundle);
        }
    }

    public final void putStateSerializable(String key, Serializable value) {
        putStateSerializableOverwrite(key, value, true);
    }

    /**
     * With overwrite false an existing key keeps its value and the listener is not called; for a
     * new key the value is written either way. putStateSerializable always overwrites.
     */
    public final void putStateSerializableOverwrite(String key, Serializable value, boolean overwrite) {
        if (null != stateBundle && (!stateBundle.containsKey(key) || overwrite)) {
            stateBundle.putSerializable(key, value);

            if (null != onItemStateChangedListener) {
                onItemStateChangedListener.onResult(stateBundle);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = super.onInterceptTouchEvent(ev);
        return result;
    }

    protected View findViewAt(int x, int y) {
        return null;
    }

    public void setColorFilter(ColorFilter paramColorFilter) {
    }

    /**
     * Replaces any click listener already on the view with one carrying this view, the form data
     * and the style. A null view is returned unchanged.
     */
    protected View bindClick(View view, NdDataConst.FormStyle style, FormEntity.StyleForm styleForm) {
        if (null != view) {
            view.setOnClickListener(new StyleFormClickListener(this, styleForm, style, view));
        }
        return view;
    }

    public void release() {
    }

    public void setStyleViewBuilder(FormViewPool styleViewBuilder) {
        this.styleViewBuilder = styleViewBuilder;
    }

    public void setDataPullover(DataLoader dataPullover) {
        this.dataPullover = dataPullover;
    }

    public void setStyleDrawableObserver(BitmapCache memoryCache) {
        this.styleDrawableObserver = memoryCache;
    }

    public void setDrawablePullover(DrawableLoader drawablePullover) {
        this.drawablePullover = drawablePullover;
    }

    public void setOnStyleClickListener(StyleActionListener onStyleClickListener) {
        this.onStyleClickListener = onStyleClickListener;
    }

    public void setOnItemStateChangedListener(StyleResultListener onItemStateChangedListener) {
        this.onItemStateChangedListener = onItemStateChangedListener;
    }

    @Override
    public void setVisibility(int visibility) {
        // super.setVisibility runs only when the visibility actually changes.
        if (getVisibility() == visibility) {
            return;
        }
        super.setVisibility(visibility);
    }
}
