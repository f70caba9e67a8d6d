/*
 * Builds and drives a scrollable "style" block: a vertical shell holding an optional top spacer, a
 * tab bar, a content frame with one FormView per form entity, a load-more footer and a divider.
 * bindStyleData is the main entry: it clears the previous forms, resets tab and paging state,
 * creates a FormView for each FormEntity in the group, and then rebuilds the tab bar from the
 * entities' captions and button captions. The selected tab index lives in stateBundle under
 * "item_tabindex", and each tab gets its own nested Bundle inside stateBundle, so selection and
 * per-tab state are saved together. Touch dispatch hit-tests through the tab bar and the visible
 * FormView to choose one pressedView, which gets the pressed state and is handed to the attached
 * StyleListView. Paging updates arrive through updateLoadMoreButton, which decides the footer's
 * text and visibility.
 */
package com.baidu.shucheng91.zone.style.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netprotocol.FormEntity;
import com.baidu.netprotocol.NdDataConst;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.common.ScreenSize;
import com.baidu.shucheng91.common.view.OnTabSelectedListener;
import com.baidu.shucheng91.common.view.TabGroup;
import com.baidu.shucheng91.common.view.TabItem;
import com.baidu.shucheng91.common.view.TabSelectionAdapter;
import com.baidu.shucheng91.common.view.TextStyle;
import com.baidu.shucheng91.common.view.ViewUtils;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.skin.SkinColorFilter;
import com.baidu.shucheng91.zone.ndaction.NdActionData2;
import com.baidu.shucheng91.zone.style.FormGroup;
import com.baidu.shucheng91.zone.style.FormLoader;
import com.baidu.shucheng91.zone.style.FormPagination;
import com.baidu.shucheng91.zone.style.PageListener;

import java.util.ArrayList;

/**
 * The shell and its children are built once in the constructor, while the form views inside
 * contentLayout are dropped and rebuilt on every successful bindStyleData.
 */
public class StyleView extends SuperStyleView {

    /**
     * Created in initState; its pending loads are cancelled by both resetTabs and release.
     */
    FormLoader styleManager;
    /**
     * Paging state for the current tab; resetTabs sets it back to null on every rebind.
     */
    FormPagination pageState;
    /**
     * 正在刷新，标签栏不可用
     */
    boolean styleLoading;

    /**
     * 是否是新版本
     */
    private boolean newStyle = true;
    /**
     * Last non-null group passed to bindStyleData; tab items, the focused entity and the
     * "readajax" marking are all read from it.
     */
    FormGroup styleData;

    /**
     * Stacks every FormView in the same frame; only one is meant to be visible, and getCurrentView
     * picks the first visible child.
     */
    FrameLayout contentLayout;
    /**
     * 加载更多
     */
    private View footerView;
    /**
     * 加载更多按钮
     */
    TextView loadMoreButton;
    /**
     * 加载更多的
     */
    View loadMoreBar;

    /**
     * Indexed by position in styleData.forms; a slot stays null when its entity is null or the
     * builder returns no view.
     */
    private FormView[] formViews;
    /**
     * 标签栏
     */
    private View topBar;
    /**
     * Combined with topPaddingWrap in updateTopPaddingView to size the spacer above the tab bar.
     */
    private int topPadding;
    private int topPaddingWrap;
    private View topPaddingView;

    private View footerDivider;
    /**
     * 包装视图。
     */
    private View shellView;

    /**
     * Receives the current pressed view through setMotionView whenever the pressed state changes.
     */
    private StyleListView styleListView;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP when the finger is lifted over a different view
     * than the one first pressed.
     */
    protected boolean touchActive;
    /**
     * View under the finger at the last ACTION_DOWN; dispatchSetPressed forwards press changes to
     * it and clears it when the press ends.
     */
    private View pressedView;
    /**
     * Passed into every FormView's bind context under "view_page_support_damping".
     */
    private boolean viewPageDampingSupport;

    PageListener styleChangeListener = new LoadStateListener(this);

    /**
     * Text size handed to TabGroup.setTabTextSize; buildTabItems switches it between 19 and a
     * value computed for two-line captions.
     */
    private int topBarTextSize;

    /**
     * Tab bar height in pixels, taken from a dimension resource; buildTabItems may replace it with
     * the taller two-line variant.
     */
    private int topBarHeight;

    public void setStyleListView(StyleListView styleListView) {
        this.styleListView = styleListView;
    }

    public StyleListView getStyleListView() {
        return styleListView;
    }

    private StylePagingListener layoutMoreListener;
    /**
     * 分页回调接口
     */
    public void setOnStyleLayoutMoreListener(StylePagingListener layoutMoreListener) {
        this.layoutMoreListener = layoutMoreListener;
    }
    /**
     * 设置页面支持阻尼
     */
    public void setViewPageDampingSupport(boolean viewPageDampingSupport) {
        this.viewPageDampingSupport = viewPageDampingSupport;
    }

    public StyleView(Context context) {
        this(context, null);
    }

    public StyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState(context);
        initViews(context);
    }

    /**
     * Returns 0 before any forms are created and after release, which nulls the array.
     */
    public int getFormViewCount() {
        return formViews == null ? 0 : formViews.length;
    }

    public boolean isNewStyle() {
        return newStyle;
    }

    public void setNewStyle(boolean newStyle) {
        this.newStyle = newStyle;
    }

    /**
     * Returns null when there are no forms or the index is at or past the end.
     */
    public FormView getFormView(int i) {
        if (formViews == null || i >= formViews.length) {
            return null;
        }
        return formViews[i];
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Masking with ACTION_MASK drops the pointer index bits, so multi-touch events compare as
        // their base action.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // The hit test runs before dispatch so the pressed view matches where the finger is, not
        // where children later route the event.
        View view = findViewAt((int) ev.getX(), (int) ev.getY());
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchActive = true;
                // A view still pressed from an earlier gesture is released before the new one is
                // remembered, so two children never show pressed together.
                if (pressedView != null && pressedView != view && pressedView.isPressed()) {
                    pressedView.setPressed(false);
                }
                pressedView = view;
                // View.setPressed calls dispatchSetPressed, which is what actually presses
                // pressedView and reports it to styleListView.
                setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
                // Lifting over a different view marks the touch inactive, so the gesture does not
                // count as a tap on the original view.
                if (pressedView != null && pressedView != view) {
                    this.touchActive = false;
                }
                break;
        }
        // Children get the event only after the press bookkeeping above, and the release below
        // runs only after they have handled it.
        boolean dispatched = super.dispatchTouchEvent(ev);
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // On up or cancel the remembered view loses its pressed look, but the reference
                // itself is kept until dispatchSetPressed(false) clears it.
                if (pressedView != null) {
                    pressedView.setPressed(false);
                }
                break;
            default:
                break;
        }
        return dispatched;
    }

    /**
     * 获取指定坐标下的视图对象，考虑到performPress和pressed效果
     */
    @Override
    protected View findViewAt(int x, int y) {
        // The tab bar is tested first; a hit on the TabGroup descends two levels to reach the view
        // inside a single tab.
        View view = super.findChildAt(topBar, x, y);
        if (view != null && view instanceof TabGroup) {
            view = super.findChildAt(view, x, y);
            view = super.findChildAt(view, x, y);
        }
        if (view == null) {
            // Content coordinates start below the tab bar, so its height is subtracted when the
            // bar is shown; with a 100 px bar, a touch at y=150 becomes y=50 inside the form.
            y -= (topBar != null && topBar.getVisibility() != View.GONE ? topBarHeight : 0);
            View currentView = getCurrentView();
            if (currentView != null) {
                // A FormView resolves the exact child itself; any other visible child is returned
                // whole.
                if (currentView instanceof FormView) {
                    FormView formView = (FormView) currentView;
                    view = formView.findViewAt(x, y);
                } else {
                    view = currentView;
                }
            }
        }
        return view;
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        // Setting the press to false also forgets pressedView, so the next gesture starts with no
        // remembered view.
        if (pressedView != null) {
            pressedView.setPressed(pressed);
            if (!pressed) {
                pressedView = null;
            }
        }
        // The list view is told even when pressedView has just become null, which lets it drop its
        // own reference.
        if (styleListView != null) {
            styleListView.setMotionView(pressedView);
        }
    }

    public boolean isFirstStyleView() {
        // Reads a flag from the saved state, with false as the default; bindStyleData writes false
        // on each successful bind.
        return getStateBoolean("is_styleview_frist", false);
    }

    public int getTapBarHeight() {
        return topBarHeight;
    }

    // utils

    private View getCurrentView() {
        // Returns the first visible child of the content frame, or null when there is no frame or
        // every child is hidden.
        View view = null;
        if (contentLayout != null) {
            int childCount = contentLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = contentLayout.getChildAt(i);
                if (childAt.getVisibility() == View.VISIBLE) {
                    view = childAt;
                    break;
                }
            }
        }
        return view;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The tab bar is recolored through SkinColorFilter rather than with the given filter; only
        // the form views receive the argument.
        if (topBar != null) {
            SkinColorFilter.getInstance().applyToColorFilterView(topBar.findViewById(R.id.top_tab_group), false);
            SkinColorFilter.getInstance().applyToView(topBar.findViewById(R.id.top_label_right), false);
        }
        if (formViews != null && formViews.length > 0) {
            for (FormView formView : formViews) {
                if (formView != null) {
                    formView.setColorFilter(colorFilter);
                }
            }
        }
    }

    public void setShellViewVisibility(int visibility) {
        if (shellView != null) {
            shellView.setVisibility(visibility);
        }
    }

    public View getShellView() {
        return shellView;
    }

    /**
     * Order matters here: clearForms must run before createForms so the old views are removed and
     * recycled, styleLoading is cleared before updateTopBar because that method does nothing while
     * loading, and markReadAjaxTabs runs first so the adjusted record counts are already in the
     * entities when they are bound.
     */
    public void bindStyleData(FormGroup data) {
        if (data != null) {
            this.styleData = data;
            clearForms();
            // 标签状态重置
            styleLoading = false;
            markReadAjaxTabs();
            resetTabs();
            createForms(styleData);
            updateTopBar(styleData);
            updateTopPaddingView();

            //设置 第一次进入了这个页面
            putStateBoolean("is_styleview_frist", false);
        } else {
            // A null group only hides the shell; the previously bound data and views stay in
            // place.
            setShellViewVisibility(View.GONE);
        }
    }

    /**
     * 是否有标签内相关阅读
     */
    private void markReadAjaxTabs() {
        // Scans TOP_IMG forms whose tab button action parses to type "readajax", compared
        // case-insensitively; nothing happens when there is no group or no forms.
        if (styleData == null || styleData.forms == null || styleData.forms.isEmpty()) {
            return;
        }

        ArrayList<FormEntity> arrayList = styleData.forms;
        for (FormEntity formEntity : arrayList) {
            if (formEntity != null && formEntity.style == NdDataConst.FormStyle.TOP_IMG
                    && !TextUtils.isEmpty(formEntity.tabButtonAction)) {
                NdActionData2 actionData2 = NdActionData2.parse(formEntity.tabButtonAction);
                if (actionData2 != null && "readajax".equalsIgnoreCase(actionData2.getType())) {
                    // Matching forms get their record count set to 4, and the view state records
                    // "specify_type" = 1.
                    formEntity.recordCount = 4;
                    putStateInt("specify_type", 1);
                    putStateInt("specify_type", 1);
                }
            }
        }
    }

    public FormGroup getStyleFromMeta() {
        return styleData;
    }

    @Override
    public void release() {
        // Cancels pending loads and releases every form view, then nulls the array so
        // getFormViewCount reports 0.
        super.release();
        if (styleManager != null) {
            styleManager.cancelAll();
        }
        if (formViews != null && formViews.length > 0) {
            for (FormView formView : formViews) {
                if (formView != null) {
                    formView.release();
                }
            }
            formViews = null;
        }
    }

    // init

    private void initState(Context context) {
        // Sets the defaults used before any data arrives: a fresh loader, the single-line bar
        // height and text size 19.
        styleManager = FormLoader.create();
        topBarHeight = (int) getResources().getDimension(R.dimen.syt_top_bar_height);
        topBarTextSize = 19;
    }

    /**
     * 初始化视图
     */
    private void initViews(Context context) {
        // Children are added to a vertical LinearLayout, so their order here is their order on
        // screen: spacer, tab bar, content, footer, divider.
        LinearLayout shellLayout = new LinearLayout(context);
        shellLayout.setOrientation(LinearLayout.VERTICAL);
        shellView = shellLayout;

        // top_padding, 只在第一栏专题起作用
        topPaddingView = new FrameLayout(getContext());
        // The 10 dp height is only a starting value; updateTopPaddingView overwrites it when the
        // spacer is shown.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(10.0F));
        shellLayout.addView(topPaddingView, layoutParams);
        // The spacer starts hidden and is shown only for the first item position.
        topPaddingView.setVisibility(GONE);

        // Inflated with no parent, so the layout params are supplied when it is added to the
        // shell.
        topBar = View.inflate(getContext(), R.layout.style_panel_top_bar, null);
        shellLayout.addView(topBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        contentLayout = new FrameLayout(context);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        shellLayout.addView(contentLayout, layoutParams);

        // The footer's button and progress bar are looked up once here and toggled by setMoreFun
        // and updateLoadMoreButton.
        footerView = View.inflate(getContext(), R.layout.style_footer, null);
        loadMoreButton = (TextView) footerView.findViewById(R.id.btn_load_more);
        loadMoreBar = footerView.findViewById(R.id.bar_load_more);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        shellLayout.addView(footerView, layoutParams);

        // footerDivider
        footerDivider = new FrameLayout(context);
        // A 2 px tall strip drawn with a repeating line drawable.
        footerDivider.setBackgroundResource(R.drawable.line_rank_style_repeat);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                2);
        shellLayout.addView(footerDivider, layoutParams);

        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The shell is added as this view's child, so every other view built here sits inside it.
        addView(shellLayout, frameLayoutParams);
    }

    /**
     * 设置加载更多按钮事件
     */
    final void setMoreFun(boolean hasFun) {
        // Passing false detaches the click listener, so the button stays visible but does nothing.
        if (loadMoreButton != null) {
            loadMoreButton.setOnClickListener(hasFun ? moreClickListener : null);
        }
    }

    /**
     * Shared listener instance, attached and detached by setMoreFun.
     */
    private View.OnClickListener moreClickListener = new MoreClickListener(this);

    /**
     * Decides the footer from the paging state. Specify mode always shows it with the "read more"
     * text. Otherwise it hides once every record has been fetched: pageIndex 2 and pageSize 20
     * cover 40 records, so recordNum 35 hides the footer and recordNum 50 shows it. A null state
     * hides it.
     */
    void updateLoadMoreButton(final FormPagination pageStatus) {
        if (pageStatus != null) {
            if (pageStatus.isSpecify) {
                if (loadMoreButton != null) {
                    loadMoreButton.setText(R.string.style_read_more);
                }
                if (footerView != null) {
                    footerView.setVisibility(View.VISIBLE);
                }
            } else {
                if (loadMoreButton != null) {
                    loadMoreButton.setText(R.string.style_load_more);
                }
                if (pageStatus.pageIndex * pageStatus.pageSize >= pageStatus.recordNum) {
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                } else {
                    if (footerView != null) {
                        footerView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            if (footerView != null) {
                footerView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Skips the call when the visibility is already the same.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
        }
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    /**
     * The spacer shows only when "item_position" is 0; a missing key defaults to -1 and keeps it
     * hidden. Its height is topPadding minus 3 dp plus topPaddingWrap, so with topPadding 60 px, 3
     * dp = 9 px and a wrap of 0, the spacer is 51 px.
     */
    private void updateTopPaddingView() {
        if (topPaddingView != null) {
            int visibility = View.GONE;
            if (stateBundle != null) {
                int itemPosition = stateBundle.getInt("item_position", -1);
                if (itemPosition == 0) {
                    visibility = View.VISIBLE;

                    ViewGroup.LayoutParams layoutParams = topPaddingView
                            .getLayoutParams();
                    int paddingHeight = (topPadding
                            - AppUtils.dipToPx(3.0F)
                            + topPaddingWrap);
                    if (layoutParams != null
                            && layoutParams.height != paddingHeight) {
                        layoutParams.height = paddingHeight;
                    }
                }
            }
            topPaddingView.setVisibility(visibility);
        }
    }

    public void setTopPaddingViewWarp(int topPaddingWrap) {
        this.topPaddingWrap = topPaddingWrap;
    }


    // //////标签栏////////////////////////////////////////////////

    private OnTabSelectedListener tabClickAgainListener= new NoopTabListener(this);


    /**
     * Rebuilds the tab bar for the current data and returns it; nothing changes while styleLoading
     * is true. The right labels report flags 2 and 4, which are OR-ed together, and the bar is
     * shown when any label has text or at least one tab exists. A centered focus form with no
     * labels gets the special caption styling; every other case gets the normal tabs plus
     * alignment and label visibility.
     */
    public View updateTopBar(FormGroup styleData) {
        int topVisibility = View.GONE;
        if (!styleLoading && topBar != null && styleData != null) {

            boolean singleTabLabelVisible = false;

            // Must run before the height is applied below, because building the items may change
            // topBarHeight and topBarTextSize.
            final TabItem[] tabItems = buildTabItems();
            FormEntity focusFormEntity = getLastTabEntity();

            int rightLabelVisible = bindRightLabel(focusFormEntity);

            int secondRightLabelVisible = bindNewRightLabel(focusFormEntity);

            // With both button captions set, the combined value is 2 | 4 = 6.
            rightLabelVisible |= secondRightLabelVisible;
            if (rightLabelVisible != 0) {
                singleTabLabelVisible = true;
            }

            if (tabItems != null && tabItems.length > 0) {
                singleTabLabelVisible = true;
            }
            TabGroup tabGroup = (TabGroup) topBar.findViewById(R.id.top_tab_group);
            ViewGroup.LayoutParams layoutParams = topBar.getLayoutParams();
            if (layoutParams != null) {
                // Reapplies the height in case buildTabItems switched between the one-line and
                // two-line bar.
                layoutParams.height = topBarHeight;
                topBar.setLayoutParams(layoutParams);
            }

            if (rightLabelVisible == 0 && focusFormEntity != null
                    && focusFormEntity.alignType == NdDataConst.AlignType.CENTER) {
                bindCaptionSpecialTabGroup(tabGroup, tabItems, getLastTabIndex(),
                        tabChangeListener, tabClickAgainListener);
            } else {
                bindTabGroup(tabGroup, tabItems, getLastTabIndex(),
                        tabChangeListener, tabClickAgainListener);
                setTabAlign(tabGroup, focusFormEntity == null ? NdDataConst.AlignType.LEFT : focusFormEntity.alignType);
                applyLabelVisibility(tabGroup, focusFormEntity == null ? NdDataConst.AlignType.LEFT : focusFormEntity.alignType, rightLabelVisible);
            }

            topVisibility = singleTabLabelVisible ? View.VISIBLE : View.GONE;
            topBar.setVisibility(topVisibility);
        }
        return topBar;
    }

    /**
     * Rebinds the right labels and alignment for the current focus form without rebuilding tabs or
     * changing the bar's height or visibility; skipped while loading.
     */
    final void refreshTabLabels(){
        if (!styleLoading && topBar != null) {
            FormEntity focusFormEntity = getLastTabEntity();
            int rightLabelVisible = bindRightLabel(focusFormEntity);
            int secondRightLabelVisible = bindNewRightLabel(focusFormEntity);

            TabGroup tabGroup = (TabGroup) topBar.findViewById(R.id.top_tab_group);
            setTabAlign(tabGroup, focusFormEntity == null ? NdDataConst.AlignType.LEFT : focusFormEntity.alignType);
            applyLabelVisibility(tabGroup, focusFormEntity == null ? NdDataConst.AlignType.LEFT : focusFormEntity.alignType, secondRightLabelVisible | rightLabelVisible);
        }
    }

    /**
     * Turns each non-empty caption into a TabItem; an entity with an empty caption adds no tab. A
     * caption of the form "text\rdigits" becomes a two-line tab on a taller bar, and any other
     * caption uses the one-line height and size 19. Every captioned entity overwrites topBarHeight
     * and topBarTextSize, so the last one decides both. Returns null when no tab was produced.
     */
    private TabItem[] buildTabItems() {
        final TabItem[] tabItems;
        final int count;
        if (styleData.forms != null && !styleData.forms.isEmpty() && (count = styleData.forms.size()) > 0) {
            ArrayList<TabItem> positionLists = new ArrayList<TabItem>(count);
            int position = -1;
            boolean isFindPosition = false;
            FormEntity formEntity;

            // stateBundle must be non-null here. The query flag makes sure the auto-selected tab
            // is chosen only once across rebuilds.
            isFindPosition = stateBundle.getBoolean("item_tabindex_query", false);
            for (int i = 0; i < count; i++) {
                formEntity = styleData.forms.get(i);

                if (formEntity == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(formEntity.caption)) {
                    // TextUtils.split treats "\r" as a regex, so a caption with one carriage
                    // return yields exactly two parts.
                    String[] splitArray = TextUtils.split(formEntity.caption, "\r");
                    if (splitArray != null && splitArray.length == 2 && !TextUtils.isEmpty(splitArray[1]) && TextUtils.isDigitsOnly(splitArray[1])) {
                        Resources resources = getResources();
                        topBarHeight = (int) resources.getDimension(R.dimen.syt_top_bar_height_2);
                        // Leaves 14 dp above and below the text. With a 150 px bar and 14 dp = 42
                        // px, textHeight is 66; at scaledDensity 3 the size becomes 66 / (2 × 3) =
                        // 11, so each of the two lines gets half the height.
                        int textHeight = topBarHeight - AppUtils.dipToPx(14.0F) * 2;
                        Resources res = getResources();
                        DisplayMetrics metrics = res.getDisplayMetrics();
                        topBarTextSize = (int) (textHeight / (2 * metrics.scaledDensity));
                        CharSequence caption = formEntity.caption.replace("\r", "\n");
                        // A count of "0" keeps the plain caption. Any other count highlights the
                        // numbers, and the first such tab becomes the stored selected index.
                        if (!splitArray[1].equals("0")) {
                            caption = ViewUtils.highlightNumbers(getContext(), caption);
                            if (!isFindPosition) {
                                position = i;
                                stateBundle.putInt("item_tabindex", position);
                                stateBundle.putBoolean("item_tabindex_query", true);
                                isFindPosition = true;
                            }
                        }
                        positionLists.add(new TabItem(caption));
                    } else {
                        Resources resources = getResources();
                        topBarHeight = (int) resources.getDimension(R.dimen.syt_top_bar_height);
                        topBarTextSize = 19;
                        positionLists.add(new TabItem(formEntity.caption));
                    }
                }
            }

            if (!positionLists.isEmpty()) {
                // The array is sized to the collected tabs, so skipped captions leave no null
                // slots.
                tabItems = positionLists.toArray(new TabItem[positionLists.size()]);
            } else {
                tabItems = null;
            }
        } else {
            tabItems = null;
        }
        return tabItems;
    }

    /**
     * 如果有按钮更多，显示文字按钮，并返回2
     */
    private int bindRightLabel(FormEntity focusFormEntity) {
        // Sets the text and a click listener whenever a focus form exists, even if the caption is
        // empty; it returns 2 only for non-empty text, so the caller can tell whether to show the
        // label.
        int singleTabLabelVisible = 0;
        if (focusFormEntity != null) {
            TextView labelTextView = (TextView) topBar
                    .findViewById(R.id.top_label_right);
            labelTextView.setText(focusFormEntity.tabButtonCaption);
            labelTextView.setOnClickListener(new TabButtonClickListener(this));
            if (!TextUtils.isEmpty(focusFormEntity.tabButtonCaption)) {
                singleTabLabelVisible = 2;
            }
        }
        return singleTabLabelVisible;
    }

    /**
     * 按钮更多2 如果有按钮更多2，显示文字按钮，并返回4
     */
    private int bindNewRightLabel(FormEntity focusFormEntity) {
        // Mirrors bindRightLabel for the second label, using flag 4 so both results can be OR-ed.
        int rightLabelVisible = 0;
        if (focusFormEntity != null) {
            TextView labelTextView = (TextView) topBar
                    .findViewById(R.id.top_new_label_right);
            labelTextView.setText(focusFormEntity.newTabButtonCaption);
            labelTextView.setOnClickListener(new NewTabButtonClickListener(this));
            if (!TextUtils.isEmpty(focusFormEntity.newTabButtonCaption)) {
                rightLabelVisible = 4;
            }
        }
        return rightLabelVisible;
    }

    /**
     * Left alignment gives a wrap-width group after a fixed-width left spacer. Center makes the
     * group fill the width with no spacer. Right gives the spacer weight 1, so it takes the free
     * space and pushes the tabs to the end. A null alignment is treated as left.
     */
    public void setTabAlign(TabGroup tabGroup, NdDataConst.AlignType alignType) {
        if (tabGroup != null) {
            Resources resources;
            if (alignType == null || alignType == NdDataConst.AlignType.LEFT) {
                setTabGroupWidth(tabGroup, ViewGroup.LayoutParams.WRAP_CONTENT);
                resources = getResources();
                int padding = (int) resources.getDimension(R.dimen.syt_padding_top_bar_left);
                setTabPaddingLeft(padding, 0);
            } else if (alignType == NdDataConst.AlignType.CENTER) {
                setTabGroupWidth(tabGroup, ViewGroup.LayoutParams.MATCH_PARENT);
                setTabPaddingLeft(0, 0);
            } else if (alignType == NdDataConst.AlignType.RIGHT) {
                setTabGroupWidth(tabGroup, ViewGroup.LayoutParams.WRAP_CONTENT);
                setTabPaddingLeft(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            }
        }
    }

    /**
     * The second label and its divider depend only on flag 4, checked through
     * NdDataConst.ShowRightLabel.is. The first label is shown only for left alignment. A centered
     * bar with a second label gives the tab group weight 1 and hides the space view, so the tabs
     * fill the room beside that label.
     */
    public void applyLabelVisibility(TabGroup tabGroup, NdDataConst.AlignType alignType, int rightLabelVisible) {
        if (tabGroup != null) {
            boolean isLeft, isRight, isCenter;
            isLeft = (alignType == null || alignType == NdDataConst.AlignType.LEFT);
            isCenter = (alignType != null && alignType == NdDataConst.AlignType.CENTER);
            isRight = (alignType != null && alignType == NdDataConst.AlignType.RIGHT);

            boolean showSecondRightLabel = false, showLine = false;
            if (rightLabelVisible != 0) {
                showSecondRightLabel = NdDataConst.ShowRightLabel.is(rightLabelVisible, 4);
            }
            if (isLeft) {
                topBar.findViewById(R.id.top_label_right).setVisibility(View.VISIBLE);
                topBar.findViewById(R.id.space).setVisibility(View.VISIBLE);
                setTabGroupWeight(tabGroup, 0);
            } else if (isCenter) {
                topBar.findViewById(R.id.top_label_right).setVisibility(View.GONE);
                topBar.findViewById(R.id.space).setVisibility(showSecondRightLabel ? View.GONE : View.VISIBLE);
                setTabGroupWeight(tabGroup, showSecondRightLabel ? 1 : 0);
            } else if (isRight) {
                topBar.findViewById(R.id.top_label_right).setVisibility(View.GONE);
                topBar.findViewById(R.id.space).setVisibility(View.VISIBLE);
                setTabGroupWeight(tabGroup, 0);
            }
            showLine = showSecondRightLabel;
            topBar.findViewById(R.id.divider).setVisibility(showLine ? View.VISIBLE : View.GONE);
            topBar.findViewById(R.id.top_new_label_right).setVisibility(showSecondRightLabel ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only changes the existing params object; nothing happens when the group has no layout params
     * yet.
     */
    private void setTabGroupWidth(TabGroup tabGroup, int value) {
        if (tabGroup != null) {
            ViewGroup.LayoutParams params = tabGroup.getLayoutParams();
            if (params != null) {
                params.width = value;
            }
        }
    }

    /**
     * The weight is applied only when the group sits in a LinearLayout, since only those params
     * carry a weight.
     */
    private void setTabGroupWeight(TabGroup tabGroup, int weight) {
        if (tabGroup != null) {
            ViewGroup.LayoutParams params = tabGroup.getLayoutParams();
            if (params != null && params instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) params;
                linearLayoutParams.weight = weight;
            }
        }
    }

    /**
     * Sizes the spacer view in front of the tabs; setTabAlign uses it to push the tabs left,
     * center or right.
     */
    private void setTabPaddingLeft(int widthSize, int weight) {
        if (topBar != null) {
            View view = topBar.findViewById(R.id.tap_tab_padding_left);
            if (view != null) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params != null && params instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
                    layoutParams.width = widthSize;
                    layoutParams.weight = weight;
                }
            }
        }
    }

    // 其它

    public void clearForms() {
        // Views are removed without an extra layout request, and the more listeners are detached
        // before the array is handed to the builder for recycling.
        if (contentLayout != null) {
            contentLayout.removeAllViewsInLayout();
        }
        if (formViews != null) {
            for (FormView formView : formViews) {
                if (formView != null) {
                    formView.setOnStyleViewMoreListener(null);
                    formView.setOnStyleLayoutMoreListener(null);
                }
            }
        }

        if (styleViewBuilder != null) {
            styleViewBuilder.recycle(formViews);
        }

        // Undoes the white background, padding and 55 dp height that bindCaptionSpecialTabGroup
        // may have applied, restoring a transparent bar at topBarHeight.
        if (topBar != null) {
            topBar.setBackgroundColor(getResources().getColor(R.color.transparent));
            topBar.setPadding(0, 0, 0, 0);
            ViewGroup.LayoutParams layoutParams = topBar.getLayoutParams();
            if(layoutParams != null && layoutParams instanceof LinearLayout.LayoutParams){
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)layoutParams;
                linearLayoutParams.height = topBarHeight;
                topBar.setLayoutParams(linearLayoutParams);
            }

            TabGroup tabGroup = (TabGroup) topBar.findViewById(R.id.top_tab_group);
            if(tabGroup != null){
                tabGroup.setBackgroundResource(R.color.transparent);
            }
        }
    }

    /**
     * 设置分隔线可见性
     */
    public void setDriverVisibility(FormGroup styleData, Bundle bundle) {
        // Both overloads hide the divider, whatever arguments they get.
        footerDivider.setVisibility(View.GONE);
    }

    public void setDriverVisibility(int visibility) {
        footerDivider.setVisibility(View.GONE);
    }

    /**
     * Drops paging state, cancels pending loads, hides the footer and resets the tab group's thumb
     * index, so the new data starts from a clean tab bar.
     */
    public void resetTabs() {
        if (pageState != null) {
            pageState = null;
        }
        if (styleManager != null) {
            styleManager.cancelAll();
        }
        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
        if (topBar != null) {
            TabGroup tabGroup = (TabGroup) topBar
                    .findViewById(R.id.top_tab_group);
            tabGroup.resetThumbIndex();
        }
    }

    private TabSelectionAdapter tabChangeListener = new TabSelectListener(this);

    /**
     * Needs both data and a view builder, and otherwise leaves the frame as it is. The array is
     * sized to forms.size() including null entities, so slot i always matches form i. Each view
     * gets its tab index, the selected index, shared listeners and observers, and a state key and
     * Bundle of its own. The state bundle is attached before bind, so bind can read any saved
     * per-tab state.
     */
    public View createForms(FormGroup styleData) {
        if (styleData != null && styleViewBuilder != null) {
            ArrayList<FormEntity> forms = styleData.forms;
            if (forms != null && !forms.isEmpty()) {
                final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;


                final int count = forms.size();
                final int position = getLastTabIndex();
                formViews = new FormView[count];
                FormEntity formEntity;
                FormView formView;
                for (int i = 0; i < count; i++) {
                    formEntity = forms.get(i);

                    if (formEntity == null) {
                        continue;
                    }
                    formView = styleViewBuilder.obtain(getContext(), formEntity, formEntity.style);

                    if (formView != null) {
                        formView.setStyleView(this);
                        formView.setTabIndex(i);
                        formView.setCurTabIndex(position);
                        formView.setHasNext(hasNext);
                        formView.setModelCode(modelCode);

                        // The single-form flag is passed on only when the group really has exactly
                        // one form.
                        formView.setOnlyOne(onlyOne && count == 1);
                        formView.setStateKey(stateKeyFor(i));
                        formView.setStyleViewBuilder(styleViewBuilder);
                        formView.setDataPullover(dataPullover);
                        formView.setDrawablePullover(drawablePullover);
                        formView.setStyleDrawableObserver(styleDrawableObserver);
                        formView.setOnStyleClickListener(onStyleClickListener);
                        formView.setOnItemStateChangedListener(onItemStateChangedListener);
                        formView.setOnStyleViewMoreListener(new ViewStateListener(this));
                        formView.setOnStyleLayoutMoreListener(layoutMoreListener);

                        formView.setArguments(arguments);
                        Bundle bundle = getTabBundle(i);
                        // Tells the form whether search arguments are present.
                        bundle.putBoolean("search_filter", !isArgumentsEmpty());
                        formView.ensureStateBundle(bundle);

                        Bundle context = new Bundle();
                        context.putInt("item_list_index", i);
                        context.putBoolean("view_page_support_damping",viewPageDampingSupport);
                        formView.bind(formEntity, context);

                        // Only the first PYH_CONTENT form while newStyle is set gets a full-screen
                        // height; clearing newStyle here means later ones use the normal
                        // wrap-content params.
                        if (newStyle && formEntity.style == NdDataConst.FormStyle.PYH_CONTENT) {
                            int screenHeight = ScreenSize.current().height;
                            contentLayout.addView(formView, new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT, screenHeight));
                            newStyle = false;
                        } else {
                            contentLayout.addView(formView, layoutParams);
                        }
                        // A group with one form always shows it; otherwise only the selected tab's
                        // form is visible.
                        formView.setVisibility(count == 1 || i == position ? View.VISIBLE
                                : View.GONE);
                    }
                    formViews[i] = formView;
                }
            }
        }
        return contentLayout;
    }

    /**
     * A state key of "abc" gives "abc, tabIndex=2" for tab 2.
     */
    private String stateKeyFor(int i) {
        return getStateKey() + ", tabIndex=" + i;
    }

    /**
     * 每个Tab都使用一个Bundle，互不干扰
     */
    public Bundle getTabBundle(int i) {
        // Returns tab i's own Bundle, stored inside stateBundle under tabBundleKey(i) and created
        // on first use, so tabs do not overwrite each other's state. The parent's
        // "item_sub_tab_index" and "item_position" are copied in on every call. Returns null when
        // there is no stateBundle.
        Bundle bundle = null;
        if (stateBundle != null) {
            String tabBundleKey = tabBundleKey(i);
            Parcelable parcelable = stateBundle.getParcelable(tabBundleKey);
            if (parcelable != null && parcelable instanceof Parcelable) {
                bundle = (Bundle) parcelable;
            }

            if (bundle == null) {
                bundle = new Bundle();
                stateBundle.putParcelable(tabBundleKey, bundle);
            }
            // Tab序号预定义
            bundle.putInt("item_sub_position", i);
            // 标记当前Tab位置
            bundle.putInt("item_sub_tab_index", stateBundle.getInt(
                    "item_sub_tab_index", 0));
            bundle.putInt("item_position", stateBundle.getInt("item_position",
                    0));
        }
        return bundle;
    }

    /**
     * Tab 3 gives the key "__STAB_3".
     */
    public String tabBundleKey(int i) {
        return "__STAB_" + i;
    }

    /**
     * 将Tab绑定到TabGroup上
     */
    public void bindTabGroup(TabGroup tabGroup, TabItem[] tabItems, int position, TabSelectionAdapter tabSelectionAdapter, OnTabSelectedListener clickAgainListener) {
        // Uses a default 8 dp margin on each side of the tab text.
        bindTabGroupWithMargin(tabGroup, tabItems, position,tabSelectionAdapter, clickAgainListener, AppUtils.dipToPx(8.0F));
    }

    /**
     * 将Tab绑定到TabGroup上，并且支持设置文字左右的间距
     */
    public void bindTabGroupWithMargin(TabGroup tabGroup, TabItem[] tabItems, int position, TabSelectionAdapter tabSelectionAdapter, OnTabSelectedListener clickAgainListener, int textMargin) {
        // Without tabs the group is left untouched.
        if (tabGroup == null || tabItems == null || tabItems.length <= 0) {
            return;
        }
        tabGroup.setTabs(TextStyle.CAPTION, tabItems);

        // Sound effects are turned off during setup and turned back on only if they were on to
        // begin with.
        boolean isSetSoundEffectsEnabled = tabGroup.isSoundEffectsEnabled();
        if (isSetSoundEffectsEnabled) {
            tabGroup.setSoundEffectsEnabled(false);
        }

        tabGroup.setTabTextSize(topBarTextSize);
        tabGroup.setTabTitleColorStateListResource(R.color.uniform_light_gray_black_selector);
        // Each tab is as tall as the bar, so a two-line bar also gives two-line tabs.
        tabGroup.setTabParams(ViewGroup.LayoutParams.WRAP_CONTENT, topBarHeight, 1);
        tabGroup.setTabMargin(textMargin, -1, textMargin, -1);
        tabGroup.setOnTabChangeListener(tabSelectionAdapter);
        tabGroup.setClickAgainListener(clickAgainListener);
        // A negative position falls back to tab 0.
        tabGroup.setSelectedTabIndex((position > tabItems.length || position < 0) ? 0 : position, false);

        if (isSetSoundEffectsEnabled) {
            tabGroup.setSoundEffectsEnabled(true);
        }
    }

    /**
     * Restyles the bar itself (white, padded, 55 dp tall) before checking for tabs, so the bar
     * keeps this look even when there are no items; clearForms resets it. The tabs use a fixed
     * size 17 and a 33 dp height instead of the bar's values.
     */
    public void bindCaptionSpecialTabGroup(TabGroup tabGroup, TabItem[] tabItems,
                                           int position, TabSelectionAdapter tabSelectionAdapter, OnTabSelectedListener clickAgainListener) {
        topBar.setBackgroundColor(getResources().getColor(R.color.white));
        int topBarPadding = AppUtils.dipToPx(17.0F);
        int topBarPadding2 = AppUtils.dipToPx(11.0F);
        topBar.setPadding(topBarPadding, topBarPadding2, topBarPadding, topBarPadding2);
        ViewGroup.LayoutParams layoutParams = topBar.getLayoutParams();
        if(layoutParams != null && layoutParams instanceof LinearLayout.LayoutParams){
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)layoutParams;
            linearLayoutParams.height = AppUtils.dipToPx(55.0F);
            topBar.setLayoutParams(linearLayoutParams);
        }
        if (tabGroup == null || tabItems == null || tabItems.length <= 0) {
            return;
        }
        tabGroup.setTabs(TextStyle.CAPTION_SPECIAL, tabItems);

        boolean isSetSoundEffectsEnabled = tabGroup.isSoundEffectsEnabled();
        if (isSetSoundEffectsEnabled) {
            tabGroup.setSoundEffectsEnabled(false);
        }
        tabGroup.setTabTextSize(17);
        tabGroup.setTabTitleColorStateListResource(R.color.caption_green_white_selector);
        tabGroup.setTabBackgroundResource(R.drawable.caption_center_selector);
        tabGroup.setTabParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dipToPx(33.0F), 1);
        tabGroup.setOnTabChangeListener(tabSelectionAdapter);
        tabGroup.setClickAgainListener(clickAgainListener);
        tabGroup.setSelectedTabIndex((position > tabItems.length || position < 0) ? 0 : position, false);

        if (isSetSoundEffectsEnabled) {
            tabGroup.setSoundEffectsEnabled(true);
        }
    }

    /**
     * Returns the form at the selected tab index, or null when there is no data or the index is
     * past the end of the list.
     */
    final FormEntity getLastTabEntity() {
        FormEntity formEntity = null;
        if (styleData != null) {
            int position = getLastTabIndex();
            final ArrayList<FormEntity> forms = styleData.forms;
            if (forms != null) {
                final int count = forms.size();
                if (count > 0 && position < count) {
                    formEntity = forms.get(position);
                }
            }
        }
        return formEntity;
    }

    /**
     * Reads the saved index, defaulting to 0. While "is_view_init" is set, the index is first
     * mapped through styleData.findFocusIndex, stored back, and the flag is cleared, so that
     * mapping happens only once.
     */
    private int getLastTabIndex() {
        int position = 0;
        if (stateBundle != null) {
            position = stateBundle.getInt("item_tabindex", 0);
            if (stateBundle.getBoolean("is_view_init") && styleData != null) {
                position = styleData.findFocusIndex(position);
                stateBundle.putInt("item_tabindex", position);
                stateBundle.putBoolean("is_view_init", false);
            }
        }
        return position;
    }

    /**
     * Returns the list view's parent when it is a StyleLayout; otherwise null.
     */
    public StyleLayout getStyleLayout() {
        if (styleListView != null) {
            ViewParent parent = styleListView.getParent();
            if (parent != null && parent instanceof StyleLayout) {
                return (StyleLayout) parent;
            }
        }
        return null;
    }

    /**
     * Static entry point that forwards a paging state to updateLoadMoreButton.
     */
    static void access$1700(StyleView styleView, FormPagination styleState) {
        styleView.updateLoadMoreButton(styleState);
    }

}
