/*
 * Builds the view for a TOP_TXT form: a vertical layout of text rows, each row holding rowCol
 * cells. onBindData passes either a whole FormEntity or a single StyleForm to buildView, and
 * setItemListView installs the result. createFormView adds an optional caption header and then the
 * grid, each cell inflated by createItemView from the style_top_txt layout with its dividers and
 * click listeners. When the server reports more records than were delivered, it stores a
 * FormPagination in pageInfo; onDataBound hands pageInfo to a "more" listener, and clearHolders
 * drops it so a later build can create a new one. findViewAt walks contentLayout with hit tests to
 * find the view under a point, using a different rule for multi-column grids, single-record forms
 * and plain lists.
 */
package com.baidu.shucheng91.zone.style.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netprotocol.FormEntity;
import com.baidu.netprotocol.NdDataConst;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.ndaction.NdActionData2;
import com.baidu.shucheng91.zone.style.FormPagination;

/**
 * 带置顶的文字多行显示
 */
public class StyleTopTxtFormView extends FormView {

    public StyleTopTxtFormView(Context context) {
        super(context);
    }

    public StyleTopTxtFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getType() {
        return NdDataConst.FormStyle.TOP_TXT;
    }

    @Override
    public <E> void onBindData(E data, Bundle args) {
        // buildView returns null for null data or for any type other than FormEntity and
        // StyleForm, and that null is still passed on to setItemListView.
        super.onBindData(data, args);
        View view = buildView(data, args);
        setItemListView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void clearHolders() {
        super.clearHolders();
        // createFormView only creates a FormPagination while pageInfo is null, so without this
        // reset a rebind would keep the old pagination.
        pageInfo = null;
    }

    @Override
    public <E> void onDataBound(E data, Bundle args) {
        // Listeners hear nothing unless this view's tab is the current one; hasNext picks which
        // listener is told. "More" is enabled only when createFormView made a pagination, that is,
        // when recordCount exceeded the delivered item count.
        if (tabIndex == curTabIndex) {
            if (hasNext) {
                if (null != styleViewMoreListener) {
                    styleViewMoreListener.onDataLoaded(pageInfo);
                    styleViewMoreListener.setMoreEnabled(pageInfo != null);
                }
            } else {
                if (null != styleLayoutMoreListener) {
                    styleLayoutMoreListener.onDataLoaded(pageInfo);
                    styleLayoutMoreListener.setMoreEnabled(pageInfo != null);
                }
            }
        }
    }

    /**
     * 创建子视图
     */
    private <E> View buildView(E entity, Bundle args) {
        // A FormEntity builds the whole grid and a bare StyleForm builds a single cell; null and
        // any other type give null.
        View view = null;
        if (null != entity) {
            if (entity instanceof FormEntity) {
                FormEntity formEntity = (FormEntity) entity;
                view = createFormView(formEntity, args);
            } else if (entity instanceof FormEntity.StyleForm) {
                FormEntity.StyleForm styleForm = (FormEntity.StyleForm) entity;
                view = createFromStyleForm(styleForm, args);
            }
        }
        return view;
    }

    /**
     * contentLayout and formEntity are kept after the build so findViewAt can search the built
     * tree and choose its rule; pageInfo stays null unless more records exist than were delivered.
     */
    private LinearLayout contentLayout;
    private FormPagination pageInfo;
    private FormEntity formEntity;

    /**
     * 创建表单视图
     */
    public View createFormView(FormEntity formEntity, Bundle args) {
        // Stored before any validation, so findViewAt uses this entity even when no rows were
        // built for it.
        this.formEntity = formEntity;

        // Each call starts a fresh vertical root layout and drops any layout built before.
        contentLayout = null;
        if (null == contentLayout) {
            contentLayout = new LinearLayout(this.getContext());
            contentLayout.setOrientation(LinearLayout.VERTICAL);
        }
        // Rows are built only for a TOP_TXT entity with at least one item; otherwise the empty
        // root layout is returned.
        if (null != formEntity && formEntity.style == NdDataConst.FormStyle.TOP_TXT && null != formEntity.dataItemList && !formEntity.dataItemList.isEmpty()) {
            int rowCol = 1;
            int count;
            int tabIndex = 0;
            boolean isEnd = false;
            boolean hasCaption = false;
            // With null args the last row gets no divider, the tab index is 0 and no caption is
            // drawn. The caption depends only on whether the "formtype" key is present, not on its
            // value.
            if (args != null) {
                isEnd = args.getBoolean("tag_show_end_driver", false);
                tabIndex = args.getInt("item_sub_tab_index", 0);
                hasCaption = args.containsKey("formtype");
            }

            // Header is a 36dp-high horizontal strip: a 5dp red stripe, the caption text with a
            // 7.5dp left margin, then a repeating divider line below it.
            if (hasCaption && !TextUtils.isEmpty(formEntity.caption)) {
                //add caption
                LinearLayout title = new LinearLayout(this.getContext());
                title.setOrientation(LinearLayout.HORIZONTAL);
                title.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dipToPx(36f));
                contentLayout.addView(title, titleParams);

                //left red stripe
                LinearLayout redStripe = new LinearLayout(this.getContext());
                redStripe.setBackgroundResource(R.color.red1);
                title.addView(redStripe, new LinearLayout.LayoutParams(AppUtils.dipToPx(5f), LayoutParams.MATCH_PARENT));

                //caption
                TextView captionView = new TextView(this.getContext());
                captionView.setGravity(Gravity.CENTER_VERTICAL);
                captionView.setTextColor(getResources().getColor(R.color.black6));
                captionView.setTextSize(14f);
                captionView.setSingleLine(true);
                captionView.setText(formEntity.caption);
                LinearLayout.LayoutParams captionLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                captionLayoutParams.leftMargin = AppUtils.dipToPx(7.5f);

                title.addView(captionView, captionLayoutParams);

                //title divider
                LinearLayout titleDivider = new LinearLayout(this.getContext());
                titleDivider.setBackgroundResource(R.drawable.line_rank_style_repeat);
                contentLayout.addView(titleDivider, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }

            int recordCount = formEntity.recordCount;
            int realCount = formEntity.dataItemList.size();
            // Pagination starts at page 1 with the delivered count as page size; for example
            // recordCount 20 with 5 items gives pageSize 5 and recordNum 20. An existing pageInfo
            // is kept until clearHolders resets it.
            if (recordCount > realCount && pageInfo == null) {
                this.pageInfo = new FormPagination();
                pageInfo.tabIndex = tabIndex;
                pageInfo.pageIndex = 1;
                pageInfo.pageSize = realCount;
                pageInfo.recordNum = formEntity.recordCount;
                pageInfo.listButtonAction = formEntity.listButtonAction;
                pageInfo.formView = this;
            }

            // A rowCol of zero or less falls back to one column.
            if (formEntity.rowCol > 0) {
                rowCol = formEntity.rowCol;
            }
            // Ceiling division: 7 items with rowCol 3 gives 7 % 3 = 1, so count = 2 + 1 = 3 rows,
            // the last row holding one item and two empty cells.
            if (realCount % rowCol == 0) {
                count = realCount / rowCol;
            } else {
                count = (realCount / rowCol) + 1;
            }
            // These three LayoutParams objects are shared by every row, separator and cell added
            // below.
            LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams divLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            int position;
            for (int row = 0; row < count; row++) {
                LinearLayout rowLayout = new LinearLayout(this.getContext());
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setGravity(Gravity.CENTER_VERTICAL);
                // Reset only per row, so a placeholder cell takes hasSort and showType from the
                // last real item before it in the same row.
                boolean hasSort = false;
                int showType = 0;
                for (int col = 0; col < rowCol; col++) {
                    FormEntity.StyleForm formTag;
                    View itemView = null;
                    boolean hasItem = false;
                    View div;

                    // Flat index of the cell; for example row 2, col 1 with rowCol 3 gives 7.
                    // Positions past the list, null entries and entries that are not StyleForm3
                    // become empty placeholders.
                    position = row * rowCol + col;
                    if (position < realCount && null != (formTag = formEntity.dataItemList.get(position)) && formTag instanceof FormEntity.StyleForm3) {
                        FormEntity.StyleForm3 form3 = (FormEntity.StyleForm3) formTag;
                        hasSort = form3.hasSort;
                        showType = form3.showType;
                        itemView = createItemView(position, form3);
                        if (null != itemView) {
                            hasItem = true;
                            // The whole cell gets the click only when there is no right link; with
                            // a rightHref, createItemView binds the left label and the right panel
                            // separately instead.
                            if (TextUtils.isEmpty(form3.rightHref)) {
                                bindClick(itemView, formEntity.style, form3);
                            }
                        }
                    }
                    // A placeholder is an empty LinearLayout, so every row still holds rowCol
                    // cells.
                    if (null == itemView) {
                        itemView = new LinearLayout(this.getContext());
                        hasItem = false;
                    }
                    // showType 1 uses the notice background and sets 12dp side margins on the
                    // shared item params; any other value uses the default item background.
                    if (showType == 1) {
                        int larger = AppUtils.dipToPx(12f);
                        itemLayoutParams.setMargins(larger, 0, larger, 0);
                        itemView.setBackgroundResource(R.drawable.bg_style_notice_item_selector);
                    } else {
                        itemView.setBackgroundResource(R.drawable.bg_other_style_item_selector);
                    }
                    // Every cell, placeholders included, is tagged as enabled; findViewAt stops
                    // its descent at such a tag.
                    FlagHolder flag = new FlagHolder(true);
                    itemView.setTag(flag);

                    // The bottom divider shows on every row except the last, and on the last too
                    // when isEnd is set; for example count 3 with isEnd false shows it on rows 0
                    // and 1. Its margins are 40dp left and 21dp right with a sort badge, otherwise
                    // 23dp on both sides.
                    if (row != count - 1 || isEnd) {
                        div = itemView.findViewById(R.id.driver);
                        // empty placeholder cells have no divider view
                        if (div != null) {
                            div.setVisibility(View.VISIBLE);
                            if (hasSort) {
                                int dmargin = AppUtils.dipToPx(40f);
                                int dmargin_right = AppUtils.dipToPx(21f);
                                ((LinearLayout.LayoutParams) div.getLayoutParams()).setMargins(dmargin, 0, dmargin_right, 0);
                            } else {
                                int dmargin = AppUtils.dipToPx(23f);
                                ((LinearLayout.LayoutParams) div.getLayoutParams()).setMargins(dmargin, 0, dmargin, 0);
                            }
                        }
                    }

                    rowLayout.addView(itemView, itemLayoutParams);
                    // A vertical separator goes between cells but not after the last one. Next to
                    // a placeholder it is INVISIBLE, so it still takes its space.
                    if (col != rowCol - 1) {
                        div = new LinearLayout(this.getContext());
                        div.setBackgroundResource(R.drawable.line_row_style_repeat);
                        div.setVisibility(hasItem ? View.VISIBLE : View.INVISIBLE);
                        rowLayout.addView(div, divLayoutParams);
                    }
                }
                contentLayout.addView(rowLayout, rowLayoutParams);
            }
        }
        return contentLayout;
    }

    /**
     * data_index from args sets the sort badge position, and a missing key reads as 0. args is
     * read before any check, so it must not be null.
     */
    public View createFromStyleForm(FormEntity.StyleForm styleForm, Bundle args) {
        View view = null;
        int index = args.getInt("data_index");
        if (null != styleForm && styleForm instanceof FormEntity.StyleForm3) {
            FormEntity.StyleForm3 styleForm3 = (FormEntity.StyleForm3) styleForm;
            view = createItemView(index, styleForm3);
        }
        return view;
    }

    /**
     * 创建子项视图
     *
     * @param index     索引
     * @param styleForm 数据
     * @return 子项视图
     */
    private View createItemView(int index, FormEntity.StyleForm3 styleForm) {
        // index sets the sort badge number and colour. Inner padding is 21dp with a badge; without
        // one it is 23dp, or 23 − 12 = 11dp for showType 1 cells, which already carry 12dp side
        // margins from createFormView.
        View view = null;
        if (null != styleForm) {
            view = View.inflate(getContext(), R.layout.style_top_txt, null);
            bindSortIndex(view, R.id.sort, index, styleForm.hasSort);
            bindIcon(view, R.id.icon_left, styleForm.leftIcon);
            bindTopText(view, R.id.sty_label_left, styleForm.left, styleForm.leftHref);
            bindIcon(view, R.id.icon_right, styleForm.rightIcon);
            // The right label is never given an href, so the searchbook layout in bindTopText only
            // ever applies to the left label.
            bindTopText(view, R.id.sty_label_right, styleForm.right, null);
            if(styleForm.hasSort){
            	int left = AppUtils.dipToPx(21f);
            	view.findViewById(R.id.panel_top_txt).setPadding(left, 0, left, 0);
            }else{
            	int left = AppUtils.dipToPx((float) (23 - (styleForm.showType == 1 ? 12 : 0)));
            	view.findViewById(R.id.panel_top_txt).setPadding(left, 0, left, 0);
            }
            // With only a left link, the whole panel opens it. A view holds one click listener, so
            // LeftHrefClickListener replaces the one bindClick just set.
            if (!TextUtils.isEmpty(styleForm.leftHref) && TextUtils.isEmpty(styleForm.rightHref)) {
                bindClick(view.findViewById(R.id.panel_top_txt), styleForm.getFormStyle(), styleForm);
                view.findViewById(R.id.panel_top_txt).setOnClickListener(new LeftHrefClickListener(this, styleForm));
            }
            // With a right link, the left label keeps the StyleFormClickListener from bindClick,
            // while the right panel's listener is replaced by RightHrefClickListener.
            if (!TextUtils.isEmpty(styleForm.rightHref)) {
                bindClick(view.findViewById(R.id.sty_label_left), styleForm.getFormStyle(), styleForm);
                bindClick(view.findViewById(R.id.panel_txt_right), styleForm.getFormStyle(), styleForm);
                view.findViewById(R.id.panel_txt_right).setOnClickListener(new RightHrefClickListener(this, styleForm));
            }
        }
        return view;
    }

    /**
     * 绑定排序索引
     *
     * @param viewLayout view
     * @param resId      索引填充视图id
     * @param index      索引
     * @param hasSort    是否有排序索引，没有则隐藏
     */
    private void bindSortIndex(View viewLayout, int resId, int index, boolean hasSort) {
        // Badges go red, yellow and blue for the first three places and gray for the rest, and the
        // text is index + 1; for example index 4 shows "5" on gray. The badge is filled in even
        // when hasSort hides it.
        if (null == viewLayout || resId == 0)
            return;
        TextView textView = ((TextView) (viewLayout.findViewById(resId)));
        if (index == 0) {
            textView.setBackgroundResource(R.drawable.icon_sort_red);
        } else if (index == 1) {
            textView.setBackgroundResource(R.drawable.icon_sort_yellow);
        } else if (index == 2) {
            textView.setBackgroundResource(R.drawable.icon_sort_blue);
        } else {
            textView.setBackgroundResource(R.drawable.icon_sort_gray);
        }
        textView.setText(String.valueOf(index + 1));
        textView.setVisibility(hasSort ? View.VISIBLE : View.GONE);
    }

    /**
     * 填充文字
     *
     * @param viewLayout view
     * @param resId      填充视图id
     * @param txt        文本
     * @param href       链接
     */
    private void bindTopText(View viewLayout, int resId, String txt, String href) {
    	if (null == viewLayout || resId == 0)
    		return;
    	// The href is parsed only to detect the "searchbook" type. For that type the panel and
    	// label lose their padding and are centred, and the label becomes wrap_content with weight
    	// 0 and at most 5 ems.
    	TextView textView = (TextView) (viewLayout.findViewById(resId));
    	if (!TextUtils.isEmpty(href)) {
    		NdActionData2 data = NdActionData2.parse(href);
    		if (data != null && "searchbook".equals(data.getType())) {
    			//站内搜索链接特殊处理
    			View itemView = viewLayout.findViewById(R.id.panel_top_txt);
    			if (itemView != null) {
    				itemView.setPadding(0, 0, 0, 0);
    				if (itemView instanceof LinearLayout) {
    					((LinearLayout)itemView).setGravity(Gravity.CENTER);
    				}
    			}
    			ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
    			if (layoutParams != null && layoutParams instanceof LinearLayout.LayoutParams) {
    				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
    				params.height = LayoutParams.WRAP_CONTENT;
    				params.width = LayoutParams.WRAP_CONTENT;
    				params.gravity = Gravity.CENTER;
    				params.weight = 0;
    				textView.setLayoutParams(params);
    				textView.setMaxEms(5);
    			}
    			textView.setPadding(0, 0, 0, 0);
    			textView.setGravity(Gravity.CENTER);
    		}
    	}
    	// Text is trimmed before display; a null or empty text hides the label entirely (GONE).
    	if (!TextUtils.isEmpty(txt)) {
    		textView.setText(txt.trim());
    	} else {
    		textView.setVisibility(View.GONE);
    	}
    }

    /**
     * 填充图片
     *
     * @param viewLayout view
     * @param resId      填充视图id
     * @param srCode     资源uri
     */
    private void bindIcon(View viewLayout, int resId, String srCode) {
        // Without a drawablePullover no icon is bound at all; otherwise each icon is sized to an
        // 18dp square before loading srCode.
        if (null == viewLayout || resId == 0)
            return;
        if (null != drawablePullover) {
            IconView iconView = ((IconView) (viewLayout.findViewById(resId)));
            if (null != iconView) {
                iconView.setDrawablePullover(drawablePullover);
                int shape = AppUtils.dipToPx(18f);
                iconView.setIconShape(shape, shape, true);
                iconView.setIcon(srCode);
            }
        }
    }

    /**
     * With no bound entity the result is null. For grids with more than one column, the search
     * descends from contentLayout, shifting x and y by each visited view's left and top so that
     * every hit test uses that view's own coordinates, and it stops at the first enabled cell. A
     * single-record form returns its right panel if the point is on it, or else the whole layout.
     * Any other form returns the row or header directly under the point, without shifting
     * coordinates.
     */
    @Override
    public View findViewAt(int x, int y) {
        View targetView = null;
        if (null != formEntity) {
            if (formEntity.rowCol > 1) {
                targetView = contentLayout;
                while (null != targetView && targetView instanceof ViewGroup) {
                    x -= targetView.getLeft();
                    y -= targetView.getTop();
                    targetView = findChildAt(targetView, x, y);
                    if (null != targetView) {
                        Object tag = targetView.getTag();
                        if (null != tag && tag instanceof FlagHolder && ((FlagHolder) tag).enabled) {
                            break;
                        }
                    }
                }
            } else if (formEntity.recordCount == 1) {
                View sub = findChildAt(this.contentLayout, x, y);
                while (null != sub && sub instanceof ViewGroup) {
                    x -= sub.getLeft();
                    y -= sub.getTop();
                    sub = findChildAt(sub, x, y);
                    if (null != sub && sub.getId() == R.id.panel_txt_right) {
                        targetView = sub;
                        break;
                    }
                }
                if (null == targetView) {
                    targetView = contentLayout;
                }
            } else {
                targetView = findChildAt(this.contentLayout, x, y);
            }
        }
        return targetView;
    }
}
