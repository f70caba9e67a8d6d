/*
 * Hosts a PagerView with a page indicator and, when a title is wanted, a one-line title bar, and
 * arranges them in one of two layouts. The constructor creates the pager and the indicator without
 * attaching them. setIndicatorStyle(FLOAT) then adds them directly to this frame, while LINEARITY
 * stacks the pager above the indicator in a vertical LinearLayout. setStyleType swaps the
 * indicator class and clears the style, so setIndicatorStyle must be called afterwards to attach
 * the new indicator. setAdapter feeds both the indicator and the pager, and each requestLayout
 * hides the indicator unless there are at least two pages.
 */
package com.baidu.shucheng91.common.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.common.widget.CircleFlowIndicator;
import com.baidu.shucheng91.common.widget.ViewFlowListener;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.skin.ColorFilterTarget;
import com.baidu.shucheng91.skin.SkinColorFilter;

public class PagerLayout extends FrameLayout implements ColorFilterTarget {
	//视图
	private TextView titleView;
	private PagerView pagerView;
	private LinearLayout indicatorContainer;
	/**
	 * Either a CircleFlowIndicator (ADVANCED) or a PagerIndicator; setAdapter and setColorFilter
	 * cast it according to styleType, so the two must stay in step.
	 */
	View indicator;
	//数据
	protected PagerAdapter adapter;
	int currentItem;
	private IndicatorStyle indicatorStyle;
	IndicatorType styleType;
	
	//监听器
	OnPagerChangedListener pagerChangedListener;
	/**
	 * Handed to the pager in createPagerView; PagerView keeps it in its own field rather than
	 * registering it with the base class.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new IndicatorPageListener(this);
	//通知indicator变化的监听器
	private ViewFlowListener viewFlowListener = new FlowViewListener(this);
	
	private boolean showTitle;
	private int smallPadding;
	private int largePadding;
	private DisplayMetrics displayMetrics;
	/**
	 * Bottom margin given to the indicator whenever it is added to a layout; starts at 0 and
	 * changes only through setFloatBottomMargin while in FLOAT style.
	 */
	private int floatBottomMargin;
	
	/***
	 * 给PagerView设置点击监听器
	 * @param listener
	 */
	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		if (pagerView != null) {
			pagerView.setOnSingleTouchListener(listener);
		}
	}

	public PagerLayout(Context context) {
		this(context, null);
	}

	public PagerLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0, false);
	}

	public PagerLayout(Context context, AttributeSet attrs, int defStyle, boolean showTitle) {
		super(context, attrs, defStyle);
		// showTitle must be set before initViews, which picks the indicator height from it, and
		// both views must exist before setIndicatorStyle, which only attaches views that are
		// non-null.
		this.showTitle = showTitle;
		initDefaults();
		initViews();
		setIndicatorStyle(IndicatorStyle.FLOAT);
	}

	private void initDefaults() {
		currentItem = 0;
		displayMetrics = getResources().getDisplayMetrics();
		// Title paddings of 4dp and 7dp converted to pixels and truncated; at density 2.0 they are
		// 8 px and 14 px.
		smallPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics);
		largePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, displayMetrics);
		floatBottomMargin = 0;
	}

	private void initViews() {
		createPagerView();
		if (showTitle) {
			// With a title, the indicator is given the same 26dp height as the title bar that
			// FLOAT style creates.
			createIndicator(AppUtils.dipToPx(26.0F));
		} else {
			createIndicator(0);
		}
	}

	private void createPagerView() {
		pagerView = new PagerView(getContext());
		pagerView.setId(android.R.id.content);
		pagerView.setOnPageChangeListener(pageChangeListener);
	}

	private void createTitleView(int titleHeight) {
		titleView = new TextView(getContext());
		titleView.setTextSize(15);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setTextColor(getResources().getColor(R.color.white));
		titleView.setBackgroundColor(getResources().getColor(R.color.black7));
		//添加至布局
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM;
		params.height = titleHeight;
		addView(titleView, params);
	}

	private void createIndicator(int titleHeight) {
		// An existing indicator is detached from whichever parent the current style used: the
		// vertical container in LINEARITY, otherwise this frame.
		if (indicator != null) {
			if (indicatorStyle == IndicatorStyle.LINEARITY) {
				if (indicatorContainer != null && indicatorContainer.indexOfChild(indicator) != -1) {
					indicatorContainer.removeViewInLayout(indicator);
				}
			} else {
				removeViewInLayout(indicator);
			}
		}
		if (styleType == IndicatorType.ADVANCED) {
			indicator = new CircleFlowIndicator(getContext());
		} else {
			indicator = new PagerIndicator(getContext(), titleHeight);
		}
		// Applies the skin's color filter to the newly made indicator.
		SkinColorFilter.getInstance().applyToView(indicator, false);
	}

	public void setStyleType(IndicatorType type) {
		styleType = type;
		// The replacement is built with title height 0 even when a title is shown, and it is not
		// attached here.
		createIndicator(0);
		// Clearing the style makes the next setIndicatorStyle call take its change branch, which
		// attaches the new indicator in either layout.
		indicatorStyle = null;
	}
	/****
	 * 设置PagerLayout的布局方式
	 * @param indicatorStyle
	 */
	public void setIndicatorStyle(IndicatorStyle indicatorStyle) {
		if (this.indicatorStyle != indicatorStyle) {
			if (indicatorStyle == IndicatorStyle.LINEARITY) {
				// Coming from FLOAT or from no style, every child of the frame is removed before
				// the pager and indicator are regrouped in the container; the title is not
				// re-added in this style.
				if (this.indicatorStyle == null || this.indicatorStyle == IndicatorStyle.FLOAT) {
					//切换布局时，去掉PagerLayout中的所有子View
					removeAllViewsInLayout();
				}
				
				if (indicatorContainer == null) {
					indicatorContainer = new LinearLayout(getContext());
					indicatorContainer.setOrientation(LinearLayout.VERTICAL);
				}
				if (indexOfChild(indicatorContainer) == -1) {
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
					addView(indicatorContainer, params);
				}
				
				if (pagerView != null && indicatorContainer.indexOfChild(pagerView) == -1) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					// Weight 1 lets the pager take all the height left over after the indicator's
					// wrap-content row.
					params.weight = 1.0F;
					indicatorContainer.addView(pagerView, params);
				}
				
				if (indicator != null && indicatorContainer.indexOfChild(indicator) == -1) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.CENTER;
					params.bottomMargin = floatBottomMargin;
					indicatorContainer.addView(indicator, params);
				}
			} else {
				// Leaving LINEARITY, or a style cleared by setStyleType, empties and detaches the
				// container so the pager and indicator can be re-added directly to this frame.
				if ((this.indicatorStyle == null || this.indicatorStyle == IndicatorStyle.LINEARITY) && indicatorContainer != null) {
					indicatorContainer.removeAllViewsInLayout();
					removeViewInLayout(indicatorContainer);
				}
				
				if (pagerView != null && indexOfChild(pagerView) == -1) {
					addView(pagerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				}
				// The title view is created once and attached again on each switch to FLOAT.
				if (showTitle) {
					if (titleView == null) {
						createTitleView(AppUtils.dipToPx(26.0F));
					} else if (indexOfChild(titleView) == -1) {
						addView(titleView);
					}
				}
				// Added last, so the frame draws it above the pager and the title.
				if (indicator != null && indexOfChild(indicator) == -1) {
					LayoutParams params = new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
					params.bottomMargin = floatBottomMargin;
					addView(indicator, params);
				}
			}
			this.indicatorStyle = indicatorStyle;
		}
		// Runs even when the style is unchanged, so the indicator visibility rule in requestLayout
		// is applied again.
		requestLayout();
	}
	
	@Override
	public void requestLayout() {
		super.requestLayout();
		if (indicator != null) {
			// The indicator is shown only when there are two or more pages, and it is rechecked on
			// every layout request.
			indicator.setVisibility(getCount() > 1 ? View.VISIBLE : View.GONE);
		}
	}

	public void setFloatBottomMargin(int margin) {
		// In LINEARITY the call is ignored; the value stored here is still used the next time the
		// indicator is added to either layout.
		if (indicatorStyle == IndicatorStyle.FLOAT) {
			floatBottomMargin = margin;
			if (indicator != null && indexOfChild(indicator) != -1) {
				ViewGroup.LayoutParams params = indicator.getLayoutParams();
				if (params != null && params instanceof FrameLayout.LayoutParams) {
					FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams) params;
					fParams.bottomMargin = floatBottomMargin;
					indicator.setLayoutParams(fParams);
				}
			}
		}
	}
	
	public void showNextPage() {
		// Steps from the pager's raw position, which is the wrapper's position and not the real
		// page index; PagerView drops the move while a finger is down and a tap listener is set.
		pagerView.setCurrentItem(pagerView.getCurrentItem() + 1, true);
	}
	
	public void setOnPagerChangedListener(OnPagerChangedListener change) {
		this.pagerChangedListener = change;
	}
	/****
	 * 设置PagerLayout的数据源
	 * @param adapter
	 */
	public void setAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
		// Resets the tracked position to the first page before the indicator is updated.
		currentItem = 0;
		if (styleType == IndicatorType.ADVANCED) {
			((CircleFlowIndicator) indicator).setGetViewFlowListener(viewFlowListener);
		} else {
			PagerIndicator indi = (PagerIndicator)indicator;
			indi.setCount(getCount());
			indi.setIndex(currentItem);
		}
		indicator.setVisibility(getCount() > 1 ? View.VISIBLE : View.GONE);
		pagerView.setAdapter(adapter);
		if (titleView != null && indicator instanceof PagerIndicator) {
			PagerIndicator indi = (PagerIndicator)indicator;
			int count = getCount();
			// The right padding reserves room for the dots drawn over the title: for 3 pages at
			// density 1.0 it is 3*2*4 + 4*7 = 52 px.
			int indiPadding = count * 2 * smallPadding + (count + 1) * largePadding;
			// Past the indicator's maximum dot count, the space is instead sized for text such as
			// "12/12", measured with a default Paint, plus 7dp on each side.
			if (count > indi.getMaxCount()) {
				String string = count + "/" + count;
				Paint paint = new Paint();
				float left = paint.measureText(string);
				float right = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, displayMetrics) * 2;
				indiPadding = (int) (left + right);
			}
			titleView.setPadding(largePadding, smallPadding, indiPadding, smallPadding);
			// Moves the indicator to the right, into the space just reserved in the title.
			indi.setIndicatorLocation(IndicatorLocation.right);
		}
	}
	/***
	 * 设置PagerView显示的页面
	 * @param item
	 */
	public void setCurrentItem(int item) {
		currentItem = item;
		// The item is passed on as a raw pager position and is not translated through the adapter
		// wrapper.
		pagerView.setCurrentItem(currentItem, true);
	}

	public PagerView getPagerView() {
		return pagerView;
	}

	public View getIndicator() {
		return this.indicator;
	}

	public int getCount() {
		// Counts the pages of the caller's adapter rather than the pager's wrapper, so it is 0
		// until setAdapter is called.
		return adapter != null ? adapter.getCount() : 0;
	}

	public void setTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
			titleView.invalidate();
		}
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		if (indicator != null) {
			if (styleType == IndicatorType.ADVANCED) {
				((CircleFlowIndicator)indicator).setColorFilter(cf);
			} else {
				((PagerIndicator)indicator).setColorFilter(cf);
			}
		}
		if (pagerView != null) {
			PagerAdapter adapter = pagerView.getAdapter();
			if (adapter != null) {
				// Signals the pager's wrapper adapter after the filter change, giving the pages a
				// chance to restyle.
				adapter.notifyDataSetChanged();
			}
		}
	}

}
