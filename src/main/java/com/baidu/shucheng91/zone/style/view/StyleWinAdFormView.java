/*
 * Shows a form's items as a paged banner in a TimerPagerLayout. onBindData builds the pager
 * through buildPager: it collects each StyleForm1 title, creates the pager and a
 * StyleWinAdPagerAdapter, restores the page saved under "item_page" in the StyleView state, and
 * starts timed paging when autoTurn is on and there are two or more items. The banner height is
 * 120dp when the first item's canNotChange is set and 135dp otherwise. Later data goes through
 * onDataBound to updateForm, which refills the existing adapter and pager, or binds from scratch
 * when no pager exists yet.
 */
package com.baidu.shucheng91.zone.style.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.netprotocol.FormEntity;
import com.baidu.netprotocol.NdDataConst;
import com.baidu.shucheng91.common.view.IndicatorStyle;
import com.baidu.shucheng91.common.view.OnPagerChangedListener;
import com.baidu.shucheng91.common.view.OnSingleTouchListener;
import com.baidu.shucheng91.common.view.TimerPagerLayout;
import com.baidu.shucheng91.util.AppUtils;

import java.util.ArrayList;

public class StyleWinAdFormView extends FormView {
    /**
     * Becomes true once any item has a non-empty title; only clearHolders resets it, not
     * buildPager.
     */
    private boolean hasTitle = false;

    protected ArrayList<FormEntity.StyleForm> items = null;
    protected StyleWinAdPagerAdapter adapter = null;
    /**
     * autoTurn is on by default, but autoTurnPeriod stays 0 until setAutoTurnNext is called.
     */
    protected boolean autoTurn = true;
    private int autoTurnPeriod;
    protected int startIndex = 0;
    protected int selectedIndex = 0;
    protected IndicatorStyle floatMode = IndicatorStyle.FLOAT;

    /**
     * One slot per item, in the same order as items; a slot stays null when its item is not a
     * StyleForm1.
     */
    String[] titles;

    TimerPagerLayout pagerLayout;

    public StyleWinAdFormView(Context context) {
        super(context);
    }

    public StyleWinAdFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Enum<?> getType() {
        return NdDataConst.FormStyle.WIN_AD;
    }

    /**
     * 是否自动滑动
     *
     * @param enable 开关
     * @param period 滑动间隔
     */
    public void setAutoTurnNext(boolean enable, int period) {
        this.autoTurn = enable;
        this.autoTurnPeriod = period;
    }

    @Override
    public <E> void onBindData(E data, Bundle args) {
        super.onBindData(data, args);
        // titleLocked is reset before the build. Java evaluates buildView before
        // createLayoutParams, so the height uses the value that buildPager set from the first
        // item.
        titleLocked = false;
        setItemListView(buildView(data, args), createLayoutParams(titleLocked));
    }

    protected FrameLayout.LayoutParams createLayoutParams(boolean titleLocked) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        float f;
        // The dp height is converted to pixels and rounded by adding 0.5 before truncating; for
        // example, at density 2, 135dp gives 270.0 + 0.5, which becomes 270.
        f = titleLocked ? 120f : 135f;
        layoutParams.height = (int) (AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                f) + 0.5);
        return layoutParams;
    }

    @Override
    public <E> void onDataBound(E data, Bundle args) {
        // The refilled list goes to the pager built earlier; without one, updateForm would bind.
        if (null != pagerLayout && data instanceof FormEntity) {
            updateForm((FormEntity) data, args);
        }
    }

    /**
     * 创建子视图
     */
    private <E> View buildView(E entity, Bundle args) {
        View view = null;
        if (null != entity) {
            if (entity instanceof FormEntity) {
                FormEntity formEntity = (FormEntity) entity;
                view = buildPager(formEntity, args);
            }
        }

        return view;
    }

    @Override
    public void clearHolders() {
        super.clearHolders();
        if (pagerLayout != null) {
            // Titles are cleared so the next buildPager recomputes them from the new items.
            pagerLayout.createPagerView();
        }
        hasTitle = false;
        titles = null;
    }

    private void initPager(Bundle args) {
        // Creates a new pager on each call. buildPager fills titles before calling this, so the
        // first title is shown only when some item has a title.
        this.pagerLayout = new TimerPagerLayout(getContext(), null, 0, false);
        pagerLayout.setOnPagerChangedListener(pagerChangeListener);
        pagerLayout.setOnSingleTouchListener(touchListener);
        pagerLayout.setFloatBottomMargin(AppUtils.dipToPx(2.5f));
        if (hasTitle && null != titles && titles.length > 0) {
            pagerLayout.setTitle(titles[0]);
        }
    }

    /**
     * Both listeners are created with the view itself and attached to each pager that initPager
     * builds.
     */
    private OnPagerChangedListener pagerChangeListener = new PageTitleListener(this);

    private OnSingleTouchListener touchListener = new WinAdItemSelectListener(this);

    private void initAdapter() {
        adapter = new StyleWinAdPagerAdapter(this);
    }

    private View buildPager(FormEntity formEntity, Bundle args) {
        // Accepts WIN_AD and READ_PROGRESS forms with a non-empty list. Otherwise the current
        // pagerLayout is returned unchanged, which is null before the first successful build.
        if (null != formEntity && null != formEntity.dataItemList && !formEntity.dataItemList.isEmpty() && (formEntity.style == NdDataConst.FormStyle.WIN_AD || NdDataConst.FormStyle.READ_PROGRESS == formEntity.style)) {
            items = formEntity.dataItemList;
            int realCount = items.size();
            titles = new String[realCount];
            for (int i = 0; i < realCount; i++) {
                FormEntity.StyleForm item = items.get(i);
                if (null != item && item instanceof FormEntity.StyleForm1) {
                    FormEntity.StyleForm1 form1 = (FormEntity.StyleForm1) item;
                    // Only the first item decides titleLocked; if it is not a StyleForm1,
                    // titleLocked stays false.
                    if (i == 0) {
                        titleLocked = form1.canNotChange;
                    }
                    titles[i] = form1.title;
                    if (!TextUtils.isEmpty(form1.title) && !hasTitle) {
                        hasTitle = true;
                    }
                }
            }
            initPager(args);
            initAdapter();
            adapter.setForms(items);
            pagerLayout.setAdapter(adapter);

            StyleView styleView = getStyleView();
            if (null != styleView) {
                // A saved page of 0 is skipped, which leaves the pager's current item unchanged.
                int cached = styleView.getStateInt("item_page", 0);
                if (cached != 0) {
                    pagerLayout.setCurrentItem(cached);
                }
            }
            // Timed paging is set up only when there are at least two items.
            if (autoTurn && realCount > 1) {
                pagerLayout.setPeriod(autoTurnPeriod);
                pagerLayout.initViews();
            }
        }
        return pagerLayout;
    }

    private boolean titleLocked;

    public void updateForm(FormEntity formEntity, Bundle args) {
        if (null != formEntity && null != formEntity.dataItemList && !formEntity.dataItemList.isEmpty() && (formEntity.style == NdDataConst.FormStyle.WIN_AD || NdDataConst.FormStyle.READ_PROGRESS == formEntity.style)) {
            if (null != pagerLayout && null != adapter) {
                // The order is: clear the adapter cache, swap in the new list, re-run initViews
                // when auto-paging applies, then attach the adapter again.
                adapter.clearCache();
                items = formEntity.dataItemList;
                int realCount = items.size();
                adapter.setForms(formEntity.dataItemList);
                if (autoTurn && realCount > 1) {
                    pagerLayout.initViews();
                }
                pagerLayout.setAdapter(adapter);
            } else {
                // With no pager or adapter yet, the inherited bind builds the view from scratch.
                bind(formEntity, args);
            }
            // Runs after either branch, provided an adapter exists.
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }

    }

    public void pausePager() {
        if (null != pagerLayout) {
            pagerLayout.initDefaults();
        }
    }

    public void resumePager() {
        if (null != pagerLayout) {
            pagerLayout.initViews();
        }
    }

    @Override
    public void release() {
        super.release();
        // items is the same list object as the bound form's dataItemList, so clearing it also
        // empties that form's list.
        if (null != items) {
            items.clear();
            items = null;
        }

        if (null != pagerLayout) {
            pagerLayout.createPagerView();
        }
    }
}
