/*
 * Base for views that show one data object, usually a FormEntity, inside a style layout, and that
 * FormViewPool can reuse. bind chooses between two paths. A full refresh stores the data, clears
 * holders and runs onBindData then onDataBound. A light pass only runs onDataBound and relayouts.
 * append, set, shove and removeItems edit the stored entity's dataItemList in place and record the
 * kind of edit in updateMode, with appendPosition or removeCount, for subclasses; a full refresh
 * with data, or a light bind pass, resets them to NONE and END. release walks the child tree and
 * releases nested FormViews.
 */
package com.baidu.shucheng91.zone.style.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorFilter;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.netprotocol.FormEntity;
import com.baidu.netprotocol.FormEntity.StyleForm;
import com.baidu.netprotocol.NdDataConst.FormStyle;
import com.baidu.netprotocol.NdDataConst.HeroAreaType;
import com.baidu.netprotocol.NdDataConst.MockType;
import com.baidu.shucheng91.common.view.PagerLayout;
import com.baidu.shucheng91.common.view.ViewUtils;
import com.baidu.shucheng91.skin.ColorFilterTarget;
import com.baidu.shucheng91.zone.style.StyleHelper;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;

public abstract class FormView extends SuperStyleView implements ColorFilterTarget {

    private Bundle dataBundle;

    private boolean bound;

    private View itemListView;

    /**
     * Object stored by the last full bind; the edit methods act on it only when it is a
     * FormEntity, and toString and both type-matching methods read it.
     */
    private Object data;

    /**
     * Emptied by clearHolders on every full bind and recreated by refresh if it is null.
     */
    private ArrayList<ViewWrapper> holders;

    protected boolean sameData;

    protected int tabIndex;

    protected int curTabIndex;

    protected StylePagingListener styleLayoutMoreListener;

    protected StylePagingObserver styleViewMoreListener;

    protected StyleUpdateMode updateMode = StyleUpdateMode.NONE;

    /**
     * Count passed to the last removeItems call, stored even when nothing was removed.
     */
    protected int removeCount;

    protected ScrollEdge appendPosition = ScrollEdge.END;

    private void initState(Context c) {
        holders = new ArrayList<ViewWrapper>();
    }

    private void initViews(Context c) {
    }

    public FormView(Context context) {
        this(context, null);
    }

    public FormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState(context);
        initViews(context);
    }

    public Activity getActivity() {
        Context c = getContext();
        return c != null && (c instanceof Activity) ? (Activity) c : null;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void setCurTabIndex(int curTabIndex) {
        this.curTabIndex = curTabIndex;
    }

    public abstract Enum<?> getType();

    /**
     * A full refresh runs when the data differs (see isSameData), the style view is the first one,
     * the view has no children or no height yet, or a subclass asks through needsRebind; example:
     * binding an equal entity to a laid-out, populated view takes the light path.
     */
    public <E> void bind(E data, Bundle dataBundle) {
        sameData = isSameData(data);
        if (!sameData || isStyleViewReady() || getChildCount() <= 0 || getHeight() <= 0 || needsRebind()) {
            this.data = data;
            this.dataBundle = dataBundle;

            clearHolders();
            refresh(true);
        } else {
            // On the light path this.data is not replaced, so the stored object stays the earlier,
            // equal one while onDataBound receives the new one.
            onDataBound(data, dataBundle);
            requestLayout();
            updateMode = StyleUpdateMode.NONE;
            appendPosition = ScrollEdge.END;
        }
    }

    public void refresh(boolean isUpdateData) {
        if (isUpdateData) {
            // Without stored data neither hook runs and updateMode is left unchanged.
            if (data == null) {
                return;
            }
            if (holders == null) {
                holders = new ArrayList<ViewWrapper>();
            }
            // bound is cleared right before its check, so every refresh(true) with data calls
            // onBindData and then onDataBound.
            bound = false;
            if (!bound) {
                onBindData(data, dataBundle);
                bound = true;
            }
            onDataBound(data, dataBundle);
            updateMode = StyleUpdateMode.NONE;
            appendPosition = ScrollEdge.END;
        } else {
            super.requestLayout();
        }
    }

    protected <E> void onBindData(E data, Bundle dataBundle) {
    }

    public <E> void onDataBound(E data, Bundle dataBundle) {
    }

    /**
     * All children are removed first, so a null view, a view that already has a parent or null
     * params leave this view empty, while itemListView still points at v.
     */
    protected final void setItemListView(View v, FrameLayout.LayoutParams layoutParams) {
        itemListView = v;
        removeAllViews();
        if (v == null || v.getParent() != null || layoutParams == null) return;
        // A plain FrameLayout is not added itself but handed to ViewUtils.moveChildren with this
        // view, and layoutParams go unused; a PagerLayout is added normally.
        if (v instanceof FrameLayout && !(v instanceof PagerLayout)) {
            ViewUtils.moveChildren(this, (FrameLayout) v);
        } else {
            addView(v, layoutParams);
        }
    }

    public View getItemListView() {
        return itemListView;
    }

    public void append(FormEntity data, ScrollEdge position) {
        append(data, position, false);
    }

    public void append(FormEntity dataAppend, ScrollEdge position, boolean updateInfo) {
        // Mode and position are recorded before the checks, so even an append that changes nothing
        // reports APPEND.
        updateMode = StyleUpdateMode.APPEND;
        appendPosition = position;
        if (dataAppend == null || data == null //
                || !(dataAppend instanceof FormEntity) || !(data instanceof FormEntity)) {
            return;
        }
        FormEntity // 旧数据
                old = (FormEntity) data;
        if (updateInfo) {
            dataAppend.cloneFieldsTo(old, false);
        }
        if (old.dataItemList == null) {
            old.dataItemList = new ArrayList<>();
        }
        if (dataAppend.dataItemList == null || dataAppend.dataItemList.isEmpty()) {
            return;
        }
        // Example: stored [a, b] with new [c] gives [c, a, b] for FRIST and [a, b, c] for any
        // other edge.
        if (position == ScrollEdge.FRIST) {
            old.dataItemList.addAll(0, dataAppend.dataItemList);
        } else {
            old.dataItemList.addAll(dataAppend.dataItemList);
        }
    }

    public void set(FormEntity dataSet) {
        // The stored item list ends up holding exactly dataSet's items; a null or empty dataSet
        // leaves it empty.
        updateMode = StyleUpdateMode.SET;
        if (dataSet != null && data != null) {
            if ((dataSet instanceof FormEntity) && (data instanceof FormEntity)) {
                FormEntity old = (FormEntity) data;
                if (old.dataItemList == null) {
                    old.dataItemList = new ArrayList<>();
                } else {
                    old.dataItemList.clear();
                }
                if (dataSet.dataItemList == null || dataSet.dataItemList.isEmpty()) {
                    return;
                }
                old.dataItemList.addAll(dataSet.dataItemList);
            }
        } else if (dataSet == null && data != null) {
            FormEntity old = (FormEntity) data;
            if (old.dataItemList != null) old.dataItemList.clear();
        }
    }

    /**
     * Slides a window: as many items as dataShove brings are dropped from the front, then the new
     * ones go to the end, so [a, b, c, d] shoved with [e, f] becomes [c, d, e, f] and [a] becomes
     * [e, f]; an empty dataShove changes nothing and a null one clears the list.
     */
    public void shove(FormEntity dataShove) {
        updateMode = StyleUpdateMode.SHOVE;
        if (dataShove != null && data != null) {
            if (!(dataShove instanceof FormEntity) || !(data instanceof FormEntity)
                    || dataShove.dataItemList == null //
                    || dataShove.dataItemList.isEmpty()) {
                return;
            }
            FormEntity old = (FormEntity) data;
            if (old.dataItemList == null) {
                old.dataItemList = new ArrayList<>();
            } else {
                int j = dataShove.dataItemList.size();
                for (int i = 0; i < j && !old.dataItemList.isEmpty(); i++) {
                    old.dataItemList.remove(0);
                }
            }
            old.dataItemList.addAll(dataShove.dataItemList);
        } else if (dataShove == null && data != null) {
            FormEntity old = (FormEntity) data;
            if (old.dataItemList != null) old.dataItemList.clear();
        }
    }

    /**
     * Drops count items from the front, stopping when the list runs out: count 2 on [a, b, c]
     * leaves [c] and count 5 leaves an empty list; a count of zero or less changes nothing but is
     * still recorded.
     */
    public void removeItems(int count) {
        updateMode = StyleUpdateMode.REMOVE;
        removeCount = count;

        if (data == null || count <= 0) return;
        if (!(data instanceof FormEntity)) return;

        FormEntity old = (FormEntity) data;
        if (old.dataItemList == null) {
            old.dataItemList = new ArrayList<>();
        } else {
            int j = count;
            for (int i = 0; i < j && !old.dataItemList.isEmpty(); i++) {
                old.dataItemList.remove(0);
            }
        }

    }

    public Object get() {
        return data;
    }

    public void setChildViewDriver(ViewGroup layoutParent, int childIndex, int driverViewResId, int visibility) {
        if (layoutParent == null || driverViewResId <= 0) return;

        // A childIndex outside the children makes getChildAt return null, so the call does
        // nothing.
        View childLayout = layoutParent.getChildAt(childIndex);
        if (childLayout == null) return;

        View vDriver = childLayout.findViewById(driverViewResId);
        vDriver.setVisibility(visibility);
    }

    public StyleLayout getStyleLayout() {
        return styleView != null ? styleView.getStyleLayout() : null;
    }

    @Override
    public View findViewAt(int x, int y) {
        return findChildAt(itemListView, x, y);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (holders == null || holders.isEmpty()) {
            return;
        }
        ViewWrapper bh;
        for (int i = 0; i < holders.size(); i++) {
            try {
                bh = holders.get(i);
            } catch (Exception e) {
                Logger.log("**** holder count changed ****");
            }
        }
    }

    @Override
    public void setOnStyleClickListener(StyleActionListener listener) {
        onStyleClickListener = listener;
    }

    @Override
    protected View bindClick(View target, FormStyle styleForm, StyleForm divideType) {
        return setClickListener(target, styleForm, divideType, null);
    }

    protected View setClickListener(View target, //
                                    FormStyle styleForm, StyleForm divideType, Bundle data) {
        return setClickListener(target, styleForm, divideType, data, null);
    }

    protected View setClickListener(View target, //
                                    FormStyle styleForm, StyleForm divideType, Bundle data, View.OnClickListener l) {
        if (target == null) {
            return target;
        }
        target.setOnClickListener(new FormViewClickListener(this, target, styleForm, divideType, data, l));
        return target;
    }

    protected boolean needsRebind() {
        return false;
    }

    /**
     * Equal when both are null, the same reference, or equal by equals on the stored object; bind
     * uses this to choose its path.
     */
    public <E> boolean isSameData(E data) {
        return data == null && this.data == null //
                || this.data == data || this.data != null && data != null && this.data.equals(data);
    }

    public boolean isStyleViewReady() {
        return styleView != null && styleView.isFirstStyleView();
    }

    /**
     * Compared by identity against StyleHelper's mock type for the stored data;
     * MockTypeFormMatcher calls this only for OPT_WIDGET_BUTTON views.
     */
    public boolean matchesMockType(MockType mockType) {
        return StyleHelper.getMockType(data) == mockType;
    }

    public boolean matchesHeroAreaType(HeroAreaType heroAreaType) {
        return StyleHelper.getHeroAreaType(data) == heroAreaType;
    }

    /**
     * Set from outside through setStyleView; isStyleViewReady and getStyleLayout read it, and a
     * null value makes isStyleViewReady false.
     */
    StyleView styleView;

    public StyleView getStyleView() {
        return styleView;
    }

    public void setStyleView(StyleView styleView) {
        this.styleView = styleView;
    }

    public void setOnStyleLayoutMoreListener(StylePagingListener listener) {
        styleLayoutMoreListener = listener;
    }

    public void setOnStyleViewMoreListener(StylePagingObserver listener) {
        styleViewMoreListener = listener;
    }

    public void clearHolders() {
        if (holders != null) {
            holders.clear();
        }
    }

    @Override
    public void release() {
        super.release();
        dispatchRecycle(this, true);
    }

    /**
     * isRoot keeps the starting view from calling its own release again, which would recurse
     * without end; each nested FormView's release walks its own subtree, so the descent stops at
     * it.
     */
    private void dispatchRecycle(View v, boolean isRoot) {
        if (v != null) {
            if (v instanceof FormView && !isRoot) {
                ((FormView) v).release();
            } else if (v instanceof ViewGroup) {
                ViewGroup vs = (ViewGroup) v;
                for (int i = 0, j = vs.getChildCount(); i < j; i++) {
                    View child = vs.getChildAt(i);
                    dispatchRecycle(child, false);
                }
            }
        }
    }

    @Override
    public String toString() {
        return data != null ? data.toString() : super.toString();
    }

}
