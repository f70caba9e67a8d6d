/*
 * Builds a horizontal row of tab buttons from an array of TabItem inside a LinearLayout child,
 * with optional ImageView dividers between neighbours and an optional thumb ImageView drawn behind
 * the row that slides to the chosen tab. setTabs has to run before the per-tab setters, which
 * return early while tabViews is null; settings such as topMargin and tabHeight are read only
 * while setTabs builds the row. Selection goes through TabClickListener, either via the click
 * listener that setOnTabChangeListener installs or by calling one directly. moveThumbTo then
 * animates the thumb or posts delayed messages to handler. setColorFilter pushes skin filtering
 * through SkinColorFilter to the tabs and thumb, and a static flag shared by every instance makes
 * the thumb snap back into place on the next attach after any detach.
 */
package com.baidu.shucheng91.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.skin.ColorFilterTarget;
import com.baidu.shucheng91.skin.SkinColorFilter;

import java.util.HashSet;

public class TabGroup extends FrameLayout implements ColorFilterTarget {

    /**
     * Static, so it is shared by every TabGroup: any instance's detach sets it, and the next
     * attach of any instance restores that instance's thumb and clears it.
     */
    private static boolean needsReposition = false;

    /**
     * Stored by setClickAgainListener and left package-visible; no method of this class reads it.
     */
    OnTabSelectedListener clickAgainListener;

    private LinearLayout tabLayout;
    /**
     * Parallel arrays: tabViews[i] is built from tabs[i], and dividers[i] sits between tab i and
     * tab i+1. dividers is allocated only when there are two or more tabs.
     */
    private TabItem[] tabs;
    private ImageView[] dividers;
    private View[] tabViews;
    private TextStyle tabMode;

    /**
     * Smallest screen side divided by the number of visible tabs; used as the thumb width and as
     * the fallback thumb offset (tabWidth * index). On a 1080x1920 screen with 4 tabs, one hidden,
     * it is 1080 / 3 = 360.
     */
    private int tabWidth;
    /**
     * Set only by setTabTextSize(int); refreshTabs gives it to the selected CAPTION tab and gives
     * it minus 2 to the others.
     */
    private int tabTextSize;
    /**
     * Read only when createTabLayout runs, so it must be set before setTabs to have any effect;
     * the same holds for tabHeight, which overrides the divider height when above 0.
     */
    private int topMargin = 0;
    private int tabHeight = 0;

    private boolean needSkinChange = true;

    /**
     * Recreated empty on each setTabs; isTabDisabled consults it, and moveThumbTo and
     * restoreThumbPosition skip any index it contains.
     */
    private HashSet<Integer> disabledTabs;
    ImageView thumb;

    /**
     * X offset where the thumb's last animation ended; it is the start point of the next
     * animation.
     */
    private int indicatorX;
    /**
     * Number of tab views that are not VISIBLE, subtracted from the tab count in computeTabWidth;
     * setTabs resets it to 0.
     */
    private int hiddenTabCount;
    /**
     * When false, the next moveThumbTo runs with a 0 ms duration; moveThumbTo sets it back to true
     * after each move.
     */
    private boolean animated;

    /**
     * -1 means the thumb has not been placed, so a move to any index counts as a change.
     */
    int thumbIndex = -1;
    int selectedIndex;

    /**
     * moveThumbTo posts message 1000 (tab index in arg1) and message 1020 to it, both 210 ms late,
     * when the thumb moves left.
     */
    Handler handler = new TabGroupHandler(this);
    boolean pending;
    long timestamp;
    /**
     * When non-null, each tab view gets a TabClickListener as its click listener.
     */
    TabSelectionAdapter tabChangeListener;
    boolean tabsEnabled = true;

    public TabGroup(Context context) {
        super(context);
        init(context, null, 0);
    }

    public TabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TabGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Only read by createTabLayout, so call it before setTabs.
     */
    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public void setTabs(TabItem... tabItems) {
        setTabs(TextStyle.NORMAL, tabItems);
    }

    /**
     * Drops the old row, recomputes tabWidth for the new tab count before building views, then
     * adds a fresh row as a child. The new views get no click listeners, so setOnTabChangeListener
     * must be called again after this to wire them.
     */
    public void setTabs(TextStyle tabStyle, TabItem... tabItems) {
        this.tabMode = tabStyle;
        if (tabLayout != null && indexOfChild(tabLayout) != -1) {
            removeView(tabLayout);
        }
        tabs = tabItems;
        hiddenTabCount = 0;
        // Must follow the assignment of tabs and the reset of hiddenTabCount, since
        // computeTabWidth reads both.
        updateThumbWidth();
        tabLayout = createTabLayout();

        if (disabledTabs != null) {
            disabledTabs.clear();
            disabledTabs = null;
        }
        disabledTabs = new HashSet<Integer>(tabItems.length);
    }

    public void setNeedTabSkinChange(boolean needSkinChange) {
        this.needSkinChange = needSkinChange;
    }

    /**
     * Hides or shows a tab and the divider to its right; the last tab has no divider, hence the
     * index check. The hidden count is then rebuilt over all tabs and the thumb resized: with 4
     * tabs, hiding index 1 makes the width screenMin / 3.
     */
    public void setTabVisibility(int tabIndex, int visibility) {
        if (getTabCount() <= 0 || tabIndex < 0 || tabViews.length <= tabIndex)
            return;

        tabViews[tabIndex].setVisibility(visibility);
        if (tabIndex < tabViews.length - 1) {
            dividers[tabIndex].setVisibility(visibility);
        }

        hiddenTabCount = 0;
        View[] views = tabViews;
        for (View view : views) {
            if (view != null && view.getVisibility() != VISIBLE) {
                hiddenTabCount++;
            }
        }
        updateThumbWidth();
    }

    /**
     * Text tabs (Button) get the drawable on the given side; icon-only tabs (ImageButton) get
     * their image replaced, and position is ignored. A tabId of 0 or less changes nothing.
     */
    public void setTabCompoundDrawable(int tabIndex, TabSide position, int tabId) {
        if (getTabCount() <= 0 || tabIndex < 0 || tabViews.length <= tabIndex || tabId <= 0)
            return;

        if (tabViews[tabIndex] instanceof Button) {
            applyCompoundDrawable((Button) tabViews[tabIndex], position, tabId);
        } else if (tabViews[tabIndex] instanceof ImageButton) {
            ((ImageButton) tabViews[tabIndex]).setImageResource(tabId);
            if (needSkinChange) {
                SkinColorFilter.getInstance().applyToImageView(tabViews[tabIndex], false);
            }
        }
    }

    /**
     * Size is in sp. It is also copied into the item's TabLayoutParams so the stored value matches
     * what the button shows; icon-only tabs are left alone.
     */
    public void setTabTextSize(int tabIndex, int textSize) {
        if (textSize <= 0 || getTabCount() <= 0 || tabIndex < 0 || tabViews.length <= tabIndex)
            return;

        if (tabViews[tabIndex] instanceof Button) {
            ((Button) tabViews[tabIndex]).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            if (tabs[tabIndex].layoutParams != null) {
                tabs[tabIndex].layoutParams.textSize = textSize;
            }
        }
    }

    /**
     * Records the size after applying it, because refreshTabs reapplies tabTextSize (and
     * tabTextSize - 2) on each selection in CAPTION mode.
     */
    public void setTabTextSize(int textSize) {
        if (textSize <= 0 || getTabCount() <= 0)
            return;

        for (int i = 0; i < tabViews.length; i++) {
            setTabTextSize(i, textSize);
        }
        tabTextSize = textSize;
    }

    /**
     * Only Button tabs are styled; the style is mirrored into the item's TabLayoutParams like the
     * text size.
     */
    public void setTabTextStyle(int tabIndex, FontStyle fontStyle) {
        if (fontStyle == null || getTabCount() <= 0 || tabIndex < 0 || tabViews.length <= tabIndex || tabViews[tabIndex] == null)
            return;

        if (tabViews[tabIndex] instanceof Button) {
            applyTextStyle((Button) tabViews[tabIndex], fontStyle);
            if (tabs[tabIndex].layoutParams != null) {
                tabs[tabIndex].layoutParams.fontStyle = fontStyle;
            }
        }
    }

    public void setTabTextStyle(FontStyle fontStyle) {
        if (fontStyle == null || getTabCount() <= 0)
            return;

        for (int i = 0; i < tabViews.length; i++) {
            setTabTextStyle(i, fontStyle);
        }
    }

    public void setTabTitleColorStateListResource(int tabIndex, int tabTitleResId) {
        setTabTitleColorStateList(tabIndex, getResources().getColorStateList(tabTitleResId));
    }

    /**
     * Any out-of-range index, null list or icon-only tab is ignored silently.
     */
    public void setTabTitleColorStateList(int tabIndex, ColorStateList tabTitleColorStateList) {
        if (tabTitleColorStateList != null
                && getTabCount() > 0
                && tabIndex >= 0
                && tabIndex < tabViews.length
                && tabViews[tabIndex] != null)
            if (tabViews[tabIndex] instanceof Button) {
                ((Button) tabViews[tabIndex]).setTextColor(tabTitleColorStateList);
            }
    }

    public void setTabTitleColorStateList(ColorStateList tabTitleColorStateList) {
        if (tabTitleColorStateList == null || getTabCount() <= 0)
            return;

        for (int i = 0; i < tabViews.length; i++) {
            setTabTitleColorStateList(i, tabTitleColorStateList);
        }
    }

    public void setTabTitleColorStateListResource(int tabTitleResId) {
        setTabTitleColorStateList(getResources().getColorStateList(tabTitleResId));
    }

    public void setTabBackgroundResource(int tabIndex, int tabBgResId) {
        if (getTabCount() <= 0 || tabIndex < 0 || tabViews.length <= tabIndex || tabViews[tabIndex] == null)
            return;

        tabViews[tabIndex].setBackgroundResource(tabBgResId);
    }

    /**
     * In CAPTION_SPECIAL mode the end tabs get rounded selectors and only middle tabs get
     * tabBgResId. With 3 tabs: 0 gets the left selector, 1 gets tabBgResId, 2 gets the right one;
     * a single tab gets the selector rounded on both ends.
     */
    public void setTabBackgroundResource(int tabBgResId) {
        if (getTabCount() <= 0)
            return;

        int len = tabViews.length;
        for (int i = 0; i < len; i++) {
            if (tabMode == TextStyle.CAPTION_SPECIAL) {
                if (i == 0 && i == len - 1) {
                    setTabBackgroundResource(i, R.drawable.caption_radius_selector);
                } else if (i == 0) {
                    setTabBackgroundResource(i, R.drawable.caption_left_radiu_selector);
                } else if (i == len - 1) {
                    setTabBackgroundResource(i, R.drawable.caption_right_radiu_selector);
                } else {
                    setTabBackgroundResource(i, tabBgResId);
                }
            } else {
                setTabBackgroundResource(i, tabBgResId);
            }
        }
    }

    /**
     * Passes the setting on to each existing tab view; views built by a later setTabs do not
     * inherit it.
     */
    @Override
    public void setSoundEffectsEnabled(boolean soundEffectsEnabled) {
        super.setSoundEffectsEnabled(soundEffectsEnabled);
        if (tabViews != null && tabViews.length > 0) {
            int len = tabViews.length;
            for (int index = 0; index < len; index++) {
                if (tabViews[index] != null) {
                    tabViews[index].setSoundEffectsEnabled(soundEffectsEnabled);
                }
            }
        }
    }

    /**
     * Read only in createTabLayout, where a value above 0 replaces MATCH_PARENT as the divider
     * height.
     */
    public void setPyhTabHeight(int tabHeight) {
        this.tabHeight = tabHeight;
    }

    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        return super.invalidateChildInParent(location, dirty);
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * An id of 0 removes and forgets the thumb. Any other id creates the thumb once (added as a
     * child, invisible, tabWidth wide) and sets its image. The tab row is brought to the front so
     * the thumb draws behind the tabs.
     */
    public void setThumbDrawableResource(int thumbResId) {
        if (thumbResId == 0) {
            if (thumb != null && indexOfChild(thumb) != -1) {
                removeView(thumb);
            }
            thumb = null;
        } else {
            if (thumb == null) {
                thumb = createThumb(getContext());
            }
            thumb.setImageDrawable(thumbResId != 0 ? getResources().getDrawable(thumbResId) : null);
            if (tabLayout != null) {
                tabLayout.bringToFront();
            }
        }
    }

    /**
     * Only whether cf is null matters: null clears skin filtering and non-null applies it through
     * SkinColorFilter. ImageButton tabs take the ImageView branch. The thumb is filtered even when
     * needSkinChange is false.
     */
    @Override
    public void setColorFilter(ColorFilter cf) {
        boolean resetColor = cf == null;
        if (tabViews != null && tabViews.length > 0) {
            View[] views = tabViews;
            for (View view : views) {
                if (view != null && needSkinChange) {
                    if (view instanceof ImageView) {
                        SkinColorFilter.getInstance().applyToImageView(view, resetColor);
                    } else if (view instanceof Button) {
                        SkinColorFilter.getInstance().applyToCompoundDrawables(view, resetColor);
                        SkinColorFilter.getInstance().applyToView(view, resetColor);
                    }
                }
            }
        }

        if (thumb != null) {
            SkinColorFilter.getInstance().applyToDrawable(thumb.getDrawable(), resetColor);
            thumb.invalidate();
        }
    }

    /**
     * Dividers start GONE (see createDivider), so this is how they are shown. A positive id shows
     * every divider with that image, and 0 or less hides them all.
     */
    public void setTabDividerResource(int dividerResId) {
        if (dividers != null && dividers.length > 0) {
            ImageView[] views = dividers;
            for (ImageView view : views) {
                if (view != null) {
                    if (dividerResId > 0) {
                        view.setImageResource(dividerResId);
                        view.setVisibility(VISIBLE);
                    } else {
                        view.setVisibility(GONE);
                    }
                }
            }
        }
    }

    /**
     * Needs both a positive id and a positive width to show dividers; otherwise all are hidden.
     */
    public void setTabDividerResource(int dividerResId, int dividerWidth) {
        if (dividers != null && dividers.length > 0) {
            ImageView[] views = dividers;
            for (ImageView view : views) {
                if (view != null) {
                    if (dividerResId > 0 && dividerWidth > 0) {
                        view.getLayoutParams().width = dividerWidth;
                        view.setImageResource(dividerResId);
                        view.setVisibility(VISIBLE);
                    } else {
                        view.setVisibility(GONE);
                    }
                }
            }
        }
    }

    /**
     * The cast holds because createTabLayout adds each view with its item's TabLayoutParams; the
     * int weight is stored as a float.
     */
    public void setTabParams(int tabIndex, int width, int height, int weight) {
        if (getTabCount() <= 0 || tabIndex < 0 || tabViews.length <= tabIndex || tabViews[tabIndex] == null)
            return;

        TabLayoutParams layoutParams = (TabLayoutParams) tabViews[tabIndex].getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.weight = weight;
        requestLayout();
        invalidate();
    }

    public void setTabParams(int width, int height, int weight) {
        if (getTabCount() > 0) {
            int len = tabViews.length;
            for (int i = 0; i < len; i++) {
                setTabParams(i, width, height, weight);
            }
        }
    }

    public void setTabPadding(int left, int top, int right, int bottom) {
        if (getTabCount() > 0) {
            int len = tabViews.length;
            for (int i = 0; i < len; i++) {
                setTabPadding(i, left, top, right, bottom);
            }
        }
    }

    /**
     * -1 keeps that side's current padding; setTabPadding(0, -1, 10, -1, -1) changes only the top
     * of tab 0.
     */
    public void setTabPadding(int tabIndex, int left,int top, int right, int bottom) {
        if (getTabCount() <= 0 || tabIndex < 0 || tabViews.length <= tabIndex || tabViews[tabIndex] == null)
            return;

        tabViews[tabIndex].setPadding(left == -1 ? tabViews[tabIndex].getPaddingLeft() : left,
                top == -1 ? tabViews[tabIndex].getPaddingTop() : top,
                right == -1 ? tabViews[tabIndex].getPaddingRight() : right,
                bottom == -1 ? tabViews[tabIndex].getPaddingBottom() : bottom);
    }

    public void setTabMargin(int left, int top, int right ,int bottom) {
        if (getTabCount() > 0) {
            int len = tabViews.length;
            for (int i = 0; i < len; i++) {
                setTabMargin(i, left, top, right, bottom);
            }
        }
    }
    /**
     * Unlike setTabPadding, -1 here means a margin of 0, not "keep the current value".
     */
    public void setTabMargin(int tabIndex, int left, int top, int right, int bottom) {
        if (getTabCount() <= 0 || tabIndex < 0 || tabViews.length <= tabIndex || tabViews[tabIndex] == null)
            return;

        TabLayoutParams layoutParams = (TabLayoutParams) tabViews[tabIndex].getLayoutParams();
        layoutParams.leftMargin = left == -1 ? 0 : left;
        layoutParams.topMargin =  top == -1 ? 0 : top;
        layoutParams.rightMargin = right == -1 ? 0 : right;
        layoutParams.bottomMargin =  bottom == -1 ? 0 : bottom;
        requestLayout();
        invalidate();
    }

    /**
     * Counts every slot, including hidden tabs and null slots left for null items.
     */
    public int getTabCount() {
        return tabViews != null ? tabViews.length : 0;
    }

    public void setTabCompoundPadding(int padding) {
        if (getTabCount() > 0) {
            View[] views = tabViews;
            for (View view : views) {
                if (view != null && view instanceof Button) {
                    ((Button) view).setCompoundDrawablePadding(padding);
                }
            }
        }
    }

    public void setSelectedTabIndex(int tabIndex) {
        setSelectedTabIndex(tabIndex, true);
    }

    /**
     * Defaults to selecting by performClick.
     */
    public void setSelectedTabIndex(int tabIndex, boolean animate) {
        setSelectedTabIndex(tabIndex, true, animate);
    }

    /**
     * The animate flag is stored in animated for moveThumbTo to read. performClick only selects if
     * setOnTabChangeListener has installed a click listener. With performClick false, a
     * TabClickListener is called directly, so selection proceeds even without one.
     */
    public void setSelectedTabIndex(int tabIndex, boolean performClick, boolean animate) {
        if (getTabCount() <= 0
                || tabIndex < 0
                || tabViews.length <= tabIndex
                || tabViews[tabIndex] == null)
            return;

        animated = animate;
        // Makes the invisible thumb from createThumb visible the first time an animated selection
        // happens.
        if (animated && thumb != null && thumb.getVisibility() != VISIBLE) {
            thumb.setVisibility(View.VISIBLE);
        }

        if (performClick) {
            tabViews[tabIndex].performClick();
        } else {
            new TabClickListener(this, false).onClick(tabViews[tabIndex]);
        }
    }

    public int getSelectedTabIndex() {
        return selectedIndex;
    }

    /**
     * A null listener removes click listeners from all current tabs. Only the views that exist now
     * are wired, so call it after setTabs.
     */
    public void setOnTabChangeListener(TabSelectionAdapter listener) {
        tabChangeListener = listener;
        if (getTabCount() > 0) {
            for (View view : tabViews) {
                if (view != null) {
                    view.setOnClickListener(listener != null ? new TabClickListener(this, true) : null);
                }
            }
        }
    }

    public void setClickAgainListener(OnTabSelectedListener onTabSelectedListener) {
        clickAgainListener = onTabSelectedListener;
    }

    /**
     * tabs is still null here, so computeTabWidth divides by 4: a 1080 px wide portrait screen
     * gives 270.
     */
    private void init(Context context, AttributeSet attribute, int defStyle) {
        animated = true;
        selectedIndex = 0;
        tabWidth = computeTabWidth(context);
    }

    private ImageView createThumb(Context context) {
        ImageView thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
        thumbView.setVisibility(View.INVISIBLE);

        // Height -1 is MATCH_PARENT, so the thumb fills the group's height and is one tab wide.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(tabWidth, -1);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(thumbView, layoutParams);
        return thumbView;
    }

    /**
     * Resizes an existing thumb whenever the tab count or the hidden count changes.
     */
    private void updateThumbWidth() {
        tabWidth = computeTabWidth(getContext());
        if (thumb != null) {
            thumb.getLayoutParams().width = tabWidth;
            thumb.requestLayout();
        }
    }

    /**
     * Adds the row as a child before filling it. A null TabItem gets neither a view nor a divider,
     * leaving a null slot, which is why the setters check tabViews[i] for null. Items without
     * params get defaults that stay on the TabItem, and all dividers share one LayoutParams
     * object.
     */
    private LinearLayout createTabLayout() {
        LinearLayout llView = new LinearLayout(getContext());
        llView.setGravity(Gravity.CENTER_VERTICAL);
        llView.setOrientation(LinearLayout.HORIZONTAL);

        android.widget.FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.topMargin = topMargin;
        addView(llView, layoutParams);
        if (tabs != null && tabs.length > 0) {
            tabViews = new View[tabs.length];
            if (tabs.length > 1) {
                dividers = new ImageView[tabs.length - 1];
            }
            LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (tabHeight > 0) {
                dividerLayoutParams.height = tabHeight;
            }
            for (int i = 0; i < tabs.length; i++) {
                if (tabs[i] != null) {
                    if (tabs[i].layoutParams == null) {
                        tabs[i].layoutParams = createDefaultParams();
                    }
                    tabViews[i] = createTabView(i);
                    llView.addView(tabViews[i], tabs[i].layoutParams);

                    if (i < tabs.length - 1) {
                        dividers[i] = createDivider();
                        llView.addView(dividers[i], dividerLayoutParams);
                    }
                }
            }
        }
        return llView;
    }

    /**
     * An empty text yields an ImageButton showing tabId; otherwise a Button with text, size, style
     * and compound drawable. Text tabs need the item's layoutParams, which createTabLayout fills
     * in first. The view id is set to the position.
     */
    public View createTabView(int position) {
        View view;
        if (tabs == null || position < 0 || position >= tabs.length)
            return null;

        if (TextUtils.isEmpty(tabs[position].text)) {
            view = new ImageButton(getContext(), null, 0);
            ImageButton imageButton = (ImageButton) view;
            imageButton.setScaleType(ImageView.ScaleType.CENTER);
            imageButton.setImageResource(tabs[position].tabId);
        } else {
            view = new Button(getContext(), null, 0);
            Button textButton = (Button) view;
            if (tabMode == TextStyle.CAPTION) {
                textButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            } else {
                textButton.setGravity(Gravity.CENTER);
            }
            // Adds 2 sp of extra line spacing, converted to pixels, with a multiplier of 1.0.
            textButton.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2, getResources().getDisplayMetrics()), 1.0f);
            textButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabs[position].layoutParams.textSize);
            applyTextStyle(textButton, tabs[position].layoutParams.fontStyle);
            textButton.setText(tabs[position].text);
            applyCompoundDrawable(textButton, tabs[position].layoutParams.position, tabs[position].tabId);
        }
        view.setId(position);
        return view;
    }

    /**
     * Starts GONE; only setTabDividerResource makes it visible.
     */
    private ImageView createDivider() {
        ImageView dividerView = new ImageView(getContext());
        dividerView.setScaleType(ImageView.ScaleType.FIT_XY);
        dividerView.setVisibility(GONE);
        return dividerView;
    }

    /**
     * Passing a null typeface keeps the default family with the given style; any value without its
     * own case falls to NORMAL.
     */
    private void applyTextStyle(Button textButton, FontStyle fontStyle) {
        if (textButton == null || fontStyle == null)
            return;

        switch (fontStyle) {
            case BOLD:
                textButton.setTypeface(null, Typeface.BOLD);
                break;
            case ITALIC:
                textButton.setTypeface(null, Typeface.ITALIC);
                break;
            case BOLD_ITALIC:
                textButton.setTypeface(null, Typeface.BOLD_ITALIC);
                break;
            default:
                textButton.setTypeface(null, Typeface.NORMAL);
                break;
        }
    }

    /**
     * Null is treated as TOP, and the default branch covers TOP, so any side other than LEFT,
     * RIGHT or BOTTOM puts the drawable above the text. The case order in the switch does not
     * change this.
     */
    private void applyCompoundDrawable(Button textButton, TabSide position, int tabId) {
        if (tabId <= 0 || textButton == null)
            return;

        if (position == null) {
            position = TabSide.TOP;
        }

        switch (position) {
            case LEFT:
                textButton.setCompoundDrawablesWithIntrinsicBounds(tabId, 0, 0, 0);
                break;
            default:
                textButton.setCompoundDrawablesWithIntrinsicBounds(0, tabId, 0, 0);
                break;
            case RIGHT:
                textButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, tabId, 0);
                break;
            case BOTTOM:
                textButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, tabId);
                break;
        }
        if (needSkinChange) {
            SkinColorFilter.getInstance().applyToCompoundDrawables(textButton, false);
        }
    }

    /**
     * Marks only selectedIndex as selected. In CAPTION mode the selected tab gets tabTextSize and
     * a 2 dp bottom padding and the others get tabTextSize - 2 and 2.25 dp: with tabTextSize 16,
     * the selected tab is 16 sp and the rest 14 sp. The sizes are mirrored into each item's
     * params.
     */
    final void refreshTabs() {
        if (getTabCount() <= 0)
            return;

        for (int index = 0; index < tabViews.length; index++) {
            if (tabViews[index] != null) {
                tabViews[index].setSelected(index == selectedIndex);
                if (tabMode == TextStyle.CAPTION && tabViews[index] instanceof Button) {
                    if (index == selectedIndex) {
                        ((Button) tabViews[index]).setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
                        tabViews[index].setPadding(tabViews[index].getPaddingLeft(),
                                tabViews[index].getPaddingTop(),
                                tabViews[index].getPaddingRight(),
                                AppUtils.dipToPx(2.0f));
                        if (tabs[index].layoutParams != null) {
                            tabs[index].layoutParams.textSize = tabTextSize;
                        }
                    } else {
                        ((Button) tabViews[index]).setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize - 2);
                        tabViews[index].setPadding(tabViews[index].getPaddingLeft(),
                                tabViews[index].getPaddingTop(),
                                tabViews[index].getPaddingRight(),
                                AppUtils.dipToPx(2.25f));
                        if (tabs[index].layoutParams != null) {
                            tabs[index].layoutParams.textSize = tabTextSize - 2;
                        }
                    }
                }
            }
        }

        requestLayout();
        invalidate();
    }

    /**
     * Ignored when the index is unchanged, there is no thumb, or the tab is disabled. The target
     * is the tab's on-screen x, unless the index is 0 or that x is 0; then it is tabWidth * index
     * (index 2 with tabWidth 270 gives 540). Moving right animates from indicatorX over 200 ms (0
     * if animated is false) and keeps the end position. Otherwise messages go to handler.
     * thumbIndex and indicatorX change at once, before any animation ends.
     */
    void moveThumbTo(int index, boolean toRight) {
        if (index == thumbIndex || !hasThumb() || isTabDisabled(index))
            return;

        int[] location = new int[2];
        if (tabViews != null && index >= 0 && index < tabViews.length) {
            tabViews[index].getLocationOnScreen(location);
        }
        int newIndicatorX = location != null && index != 0 && location[0] != 0 ? location[0] : tabWidth * index;
        if (toRight) {
            TranslateAnimation animation = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE, indicatorX,
                    TranslateAnimation.ABSOLUTE, newIndicatorX,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f);
            animation.setFillAfter(true);
            animation.setDuration(animated ? 200 : 0);
            animation.setAnimationListener(new TabAnimationListener(this, index));
            thumb.startAnimation(animation);
        } else if (handler != null){
            handler.sendMessageDelayed(handler.obtainMessage(1000, index, 0, null), 210);
            handler.sendEmptyMessageDelayed(1020, 210);
        }
        thumbIndex = index;
        indicatorX = newIndicatorX;
        animated = true;
    }

    /**
     * Snaps the thumb to thumbIndex with a zero-length animation, using the same x rule as
     * moveThumbTo; indicatorX is not changed.
     */
    final void restoreThumbPosition() {
        if (!hasThumb() || isTabDisabled(thumbIndex))
            return;

        int[] location = new int[2];
        if (tabViews != null && thumbIndex >= 0 && thumbIndex < tabViews.length) {
            tabViews[thumbIndex].getLocationOnScreen(location);
        }

        int newIndicatorX = location != null && thumbIndex != 0 && location[0] != 0 ? location[0] : tabWidth * thumbIndex;
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, indicatorX,
                TranslateAnimation.ABSOLUTE, newIndicatorX,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        animation.setFillAfter(true);
        animation.setDuration(0);
        thumb.startAnimation(animation);
    }

    int adjustIndex(int index) {
        return index;
    }

    /**
     * Takes the smaller of the display's width and height so the value does not depend on
     * orientation. It uses getResources() rather than the passed context, and 4 tabs before
     * setTabs has run.
     */
    private int computeTabWidth(Context context) {
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        return (displayMetrics.widthPixels < displayMetrics.heightPixels ? displayMetrics.widthPixels : displayMetrics.heightPixels) / ((tabs == null ? 4 : tabs.length) - hiddenTabCount);
    }

    /**
     * Width MATCH_PARENT with weight 1 on every tab makes the tabs share the row in equal weights.
     */
    static TabLayoutParams createDefaultParams() {
        TabLayoutParams layoutParams = new TabLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.weight = 1;
        return layoutParams;
    }

    final boolean isTabDisabled(int index) {
        return disabledTabs != null && disabledTabs.contains(index);
    }

    final boolean hasThumb() {
        return thumb != null;
    }

    /**
     * True only when Build.MODEL starts with "HTC 802"; an empty or null model gives false.
     */
    final boolean isHtc802() {
        boolean isHtc = false;
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            isHtc = model.startsWith("HTC 802");
        }
        return isHtc;
    }

    /**
     * After this, the next moveThumbTo moves even to the index the thumb is already on.
     */
    public void resetThumbIndex() {
        thumbIndex = -1;
    }

    @Override
    protected void onAttachedToWindow() {
        // Runs before super.onAttachedToWindow. The flag is static, so the instance that restores
        // is the next one attached, which need not be the one that was detached.
        if (needsReposition) {
            restoreThumbPosition();
            needsReposition = false;
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!needsReposition) {
            needsReposition = true;
        }
        super.onDetachedFromWindow();
    }
}
